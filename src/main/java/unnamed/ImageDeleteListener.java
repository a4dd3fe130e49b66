package unnamed;

/**
 * Told that the user confirmed a DeleteButton's delete.
 */
public interface ImageDeleteListener {
    public void onDelete();
}
