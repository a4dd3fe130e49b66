package unnamed;

/**
 * Told by a load-more list or grid (iDiListviewLoadMore, iDiGridView) that its end was reached,
 * so the next page should be requested.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
