package unnamed;

/**
 * Told by SwitchView of a tap (the listener decides the new state) and of a slide that set it.
 */
public interface SwitchListener {
    void onSwitchClick();

    void onSwitchChanged(boolean on);
}
