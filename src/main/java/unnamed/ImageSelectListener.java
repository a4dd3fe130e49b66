package unnamed;

/**
 * Told which image the user picked in a SelectImageDialog.
 */
public interface ImageSelectListener {
    public void onImageSelected(int index);
}
