/*
 * Opens the deadline date picker on touch-down. It uses the same shared one-second throttle as the
 * editor-action listener, so a tap and a Next press together open only one picker.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class DeadlineTouchListener implements View.OnTouchListener
{
  final PlaceActionDialogs dialogs;

  public DeadlineTouchListener(PlaceActionDialogs placeActionDialogs)
  {
    dialogs = placeActionDialogs;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (System.currentTimeMillis() - dialogs.lastClickTime > dialogs.clickInterval)
      {
        DatePickerUtils.showDatePicker(dialogs.deadlineInput);
        dialogs.lastClickTime = System.currentTimeMillis();
      }
    }
    // Returning false leaves the touch unconsumed, so the field keeps its normal touch handling.
    return false;
  }
}
