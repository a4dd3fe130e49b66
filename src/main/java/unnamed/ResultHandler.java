/*
 * Callback that takes a response string with a page number and a loadMore flag, and returns
 * nothing.
 */
package unnamed;

public interface ResultHandler {
	public void handleResult(String response, int page, boolean loadMore);
}
