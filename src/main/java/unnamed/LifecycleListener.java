package unnamed;

/**
 * Method names end in 2, so an implementing Activity or Fragment does not override its own onStart
 * and similar.
 */
public interface LifecycleListener {
	public void onStart2();

	public void onStop2();

	public void onPause2();

	public void onResume2();
}
