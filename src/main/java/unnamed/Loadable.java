/*
 * Single-method contract: implementers supply load(), which takes no arguments and returns
 * nothing.
 */
package unnamed;

public interface Loadable {
	public void load();
}
