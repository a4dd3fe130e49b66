/*
 * Opens the share dialog from the action menu. A new PlaceShareEntity is made for the current
 * place, then the user writes a message and picks friends through a FriendSelectDialog that
 * returns lists of ids and names. That picker opens either from the message field's Next action or
 * from a touch on the receiver field, both under the shared one-second throttle. Picked ids go
 * into sharedPlace.userIds and their names into the receiver field. The OK button passes the
 * entity to PlaceActions.sharePlace. The action menu is dismissed whether a new dialog is built or
 * one is already showing.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.PlaceShareEntity;

import java.util.ArrayList;
import java.util.List;

public final class ShareMenuClickListener implements Button.OnClickListener
{
  final PlaceActionDialogs dialogs;

  public ShareMenuClickListener(PlaceActionDialogs placeActionDialogs)
  {
    dialogs = placeActionDialogs;
  }

  @Override
  public void onClick(View v)
  {
    // If a share dialog is already showing, only the menu closes and no second dialog is built.
    if (PlaceActionDialogs.shareDialog != null
        && PlaceActionDialogs.shareDialog.isShowing())
    {
      PlaceActionDialogs.actionMenuDialog.dismiss();
      return;
    }
    // A new entity each time drops any recipients chosen for an earlier share.
    dialogs.sharedPlace = new PlaceShareEntity();
    dialogs.sharedPlace.id = dialogs.placeId;
    AlertDialog.Builder builder =
        new AlertDialog.Builder(dialogs.activity);
    View view =
        View.inflate(dialogs.activity, R.layout.dialog_share, null);
    builder.setView(view);
    iDiTextView txtPlaceName =
        (iDiTextView) view
            .findViewById(R.id.ds_place_name);
    txtPlaceName.setText(CommonUtils.capitalize(dialogs.placeName));
    final EditText edtMessage =
        (EditText) view.findViewById(R.id.ds_text);
    final EditText edtReceiver =
        (EditText) view
            .findViewById(R.id.ds_receiver);
    edtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        if (actionId == EditorInfo.IME_ACTION_NEXT)
        {
          if (System.currentTimeMillis() - dialogs.lastClickTime < dialogs.clickInterval)
          {
            return false;
          }
          dialogs.lastClickTime = System.currentTimeMillis();
          dialogs.shareSearch = new FriendSelectDialog(dialogs.activity, new FriendSelectListener()
          {

            @Override
            public void onSelected(final Object... objects)
            {
              // Joins the picked names with commas, so A, B and C give "A, B, C". One name gets no
              // separator, and an empty list leaves the field empty.
              String names = "";
              for (int i = 0; i < ((List<String>) objects[1]).size(); i++)
              {
                names += ((List<String>) objects[1]).get(i);
                if (i != ((List<String>) objects[1]).size() - 1)
                {
                  names += ", ";
                }
              }
              edtReceiver.setText(names);
              // objects[0] holds the matching ids, which become the recipients.
              dialogs.sharedPlace.userIds = (List<String>) objects[0];
            }
          }, false, dialogs.userId);
          // Preselects the recipients chosen so far, or none.
          dialogs.shareSearch
              .setSelectedIds(dialogs.sharedPlace.userIds == null ?
                  new ArrayList<String>()
                      : dialogs.sharedPlace.userIds);
        }

        return false;
      }
    });
    // Touch-down on the receiver field opens the same picker as the Next action, with the same
    // selection handling.
    edtReceiver.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View arg0, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          if (System.currentTimeMillis() - dialogs.lastClickTime < dialogs.clickInterval)
          {
            return false;
          }
          dialogs.lastClickTime = System.currentTimeMillis();
          dialogs.shareSearch = new FriendSelectDialog(dialogs.activity, new FriendSelectListener()
          {

            @Override
            public void onSelected(final Object... objects)
            {
              String names = "";
              for (int i = 0; i < ((List<String>) objects[1]).size(); i++)
              {
                names += ((List<String>) objects[1]).get(i);
                if (i != ((List<String>) objects[1]).size() - 1)
                {
                  names += ", ";
                }
              }
              edtReceiver.setText(names);
              dialogs.sharedPlace.userIds = (List<String>) objects[0];
            }
          }, false, dialogs.userId);
          dialogs.shareSearch
              .setSelectedIds(dialogs.sharedPlace.userIds == null ?
                  new ArrayList<String>()
                      : dialogs.sharedPlace.userIds);
        }
        return false;
      }
    });
    // The receiver field cannot take focus, so it cannot be typed into. Recipients change only
    // through the picker.
    edtReceiver.setFocusable(false);
    Button btOk =
        (Button) view.findViewById(R.id.ds_bt_dialog_transfer_ok);
    btOk.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v)
      {
        // At least one recipient is required; otherwise a toast appears and nothing is sent.
        if (dialogs.sharedPlace.userIds == null
            || dialogs.sharedPlace.userIds.size() == 0)
        {
          CommonUtils.showToastResource(dialogs.activity,
              R.string.alert_select_friend_none_share);
          return;
        }
        CommonUtils.hideKeyboardForView(edtMessage);
        // The message text is read only now, at send time.
        dialogs.sharedPlace.text = edtMessage.getText().toString();
        dialogs.sharedPlace.type = 0;
        // shareDialog is read from the static field at click time. By then it holds the dialog
        // created below.
        PlaceActions.sharePlace(dialogs.activity,
            dialogs.sharedPlace, PlaceActionDialogs.shareDialog);
      }
    });
    // Stored before showing, so the OK handler and dismissAll can reach it.
    PlaceActionDialogs.shareDialog = builder.create();
    PlaceActionDialogs.shareDialog.show();
    PlaceActionDialogs.actionMenuDialog.dismiss();
  }
}
