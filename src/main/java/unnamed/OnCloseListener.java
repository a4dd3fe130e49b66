package unnamed;

/**
 * Told by the custom SearchView when its close icon is tapped on an empty field.
 */
public interface OnCloseListener {
    void onClose();
}
