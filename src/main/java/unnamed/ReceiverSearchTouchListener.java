/*
 * Opens the same receiver picker as the editor-action listener, but on touch-down. It shares the
 * one-second throttle, so a tap and a Next press do not open two pickers. A selection fills the
 * field with the friend's name and sets transferredPlace.receiverId.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixsavan.idi.entities.UserProfileEntity;

public final class ReceiverSearchTouchListener implements View.OnTouchListener
{
  final PlaceActionDialogs dialogs;
  private final EditText text;

  public ReceiverSearchTouchListener(PlaceActionDialogs placeActionDialogs,
      EditText editText)
  {
    dialogs = placeActionDialogs;
    text = editText;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      if (System.currentTimeMillis() - dialogs.lastClickTime < dialogs.clickInterval)
      {
        return false;
      }
      dialogs.lastClickTime = System.currentTimeMillis();
      dialogs.receiverSearch = new FriendSelectDialog(dialogs.activity, new FriendSelectListener()
      {

        @Override
        public void onSelected(final Object... objects)
        {
          text.setText(((UserProfileEntity) objects[0]).name);
          // objects[0] is cast to UserProfileEntity. transferredPlace must already exist, or this
          // throws.
          dialogs.transferredPlace.receiverId = ((UserProfileEntity) objects[0]).id;
        }
      }, true, dialogs.userId);
      // A null receiver id is passed to the picker as an empty string.
      dialogs.receiverSearch
          .setSelectedId(dialogs.transferredPlace.receiverId == null ?
              "" : dialogs.transferredPlace.receiverId);
    }
    // Returns false so the touch is not consumed.
    return false;
  }
}
