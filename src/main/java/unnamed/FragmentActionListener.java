package unnamed;

/**
 * Told which entry (menu item id or action code) the user picked in a MenuPresenter popup.
 */
public interface FragmentActionListener {
    public void onActionSelected(int action);
}
