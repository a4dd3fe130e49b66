/*
 * Callback contract that pairs delivery of a result with a query on whether the listener has
 * finished.
 */
package unnamed;

public interface ResultListener {
    public void onResult(Object result);

    public boolean isFinished();
}
