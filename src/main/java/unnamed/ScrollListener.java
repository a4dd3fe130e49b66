package unnamed;

/**
 * Told by iDiScrollView (near the bottom) and iDiScrollViewLoadMore (on every scroll change) that
 * the view scrolled.
 */
public interface ScrollListener {
    public void onScroll();
}
