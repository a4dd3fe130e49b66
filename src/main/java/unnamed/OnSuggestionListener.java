package unnamed;

/**
 * Told by the custom SearchView when a row of its suggestion drop-down is tapped.
 */
public interface OnSuggestionListener {
    boolean onSuggestionClick(int position);
}
