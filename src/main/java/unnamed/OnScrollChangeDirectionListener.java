package unnamed;

/**
 * What iDiGridView.setOnScrollChangeDirectionListener keeps; the grid calls nothing on it.
 */
public interface OnScrollChangeDirectionListener {
}
