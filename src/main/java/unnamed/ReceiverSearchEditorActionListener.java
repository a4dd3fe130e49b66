/*
 * On the keyboard's Next action, opens a friend picker for choosing the transfer receiver,
 * throttled by the shared lastClickTime. A selection writes the friend's name into the field and
 * the id into transferredPlace, which must already be set before this runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavan.idi.entities.UserProfileEntity;

public final class ReceiverSearchEditorActionListener implements
    TextView.OnEditorActionListener
{
  final PlaceActionDialogs dialogs;
  private final EditText text;

  public ReceiverSearchEditorActionListener(
      PlaceActionDialogs placeActionDialogs,
      EditText editText)
  {
    dialogs = placeActionDialogs;
    text = editText;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
  {
    if (actionId == EditorInfo.IME_ACTION_NEXT)
    {
      // Uses less-than, so the picker opens at exactly one interval, unlike the deadline
      // listeners.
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
          dialogs.transferredPlace.receiverId = ((UserProfileEntity) objects[0]).id;
        }
      }, true, dialogs.userId);
      // Preselects the current receiver, or an empty id when none has been chosen yet.
      dialogs.receiverSearch
          .setSelectedId(dialogs.transferredPlace.receiverId == null ?
              "" : dialogs.transferredPlace.receiverId);
    }
    return false;
  }
}
