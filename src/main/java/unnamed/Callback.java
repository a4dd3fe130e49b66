package unnamed;

/**
 * Told that the user confirmed the action a dialog asked about (BaseFragment.showActionDialog).
 */
public interface Callback {
    public void onConfirm();
}
