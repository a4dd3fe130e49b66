/*
 * Opens the deadline date picker when the keyboard's Next action fires. It is throttled by the
 * lastClickTime shared with the other PlaceActionDialogs listeners.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class DeadlineEditorActionListener implements
    TextView.OnEditorActionListener
{
  final PlaceActionDialogs dialogs;

  public DeadlineEditorActionListener(PlaceActionDialogs placeActionDialogs)
  {
    dialogs = placeActionDialogs;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    if (actionId == EditorInfo.IME_ACTION_NEXT)
    {
      // Requires strictly more than clickInterval (1000 ms) since the last opening. Returning
      // false lets the editor still handle the action.
      if (System.currentTimeMillis() - dialogs.lastClickTime > dialogs.clickInterval)
      {
        DatePickerUtils.showDatePicker(dialogs.deadlineInput);
        dialogs.lastClickTime = System.currentTimeMillis();
      }
    }
    return false;
  }
}
