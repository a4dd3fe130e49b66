/*
 * Single-method contract: implementers supply refresh(), which takes no arguments and returns
 * nothing.
 */
package unnamed;

public interface Refreshable {
	public void refresh();
}
