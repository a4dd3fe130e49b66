package unnamed;

/**
 * Told which entry of a ChoiceDialog the user picked.
 */
public interface ItemSelectListener {
    public void onItemSelected(int index);
}
