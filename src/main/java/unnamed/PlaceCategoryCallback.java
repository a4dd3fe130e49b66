package unnamed;

/**
 * Told which place category the user picked in the category dialog.
 */
public interface PlaceCategoryCallback {
    public void onCategorySelected(int type);
}
