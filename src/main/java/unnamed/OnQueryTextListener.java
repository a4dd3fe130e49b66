package unnamed;

/**
 * Told by the custom SearchView when the query is submitted from the keyboard.
 */
public interface OnQueryTextListener {
    boolean onQueryTextSubmit(String query);
}
