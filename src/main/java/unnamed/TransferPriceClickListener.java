/*
 * Handles the transfer button. It parses the price, stores it on transferredPlace, and shows a
 * confirmation whose OK button sends a TransferPlace request through AuctionTransferListener. A
 * result code of 0 closes the transfer dialog. The confirmation uses the sellDialog slot in
 * PlaceActionDialogs, so it and a sell confirmation cannot be open together.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.PlaceTransferredEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class TransferPriceClickListener implements Button.OnClickListener
{
  final PlaceActionDialogs dialogs;
  private final EditText text;

  public TransferPriceClickListener(PlaceActionDialogs placeActionDialogs,
      EditText editText)
  {
    dialogs = placeActionDialogs;
    text = editText;
  }

  @Override
  public void onClick(View v)
  {
    CommonUtils.hideKeyboardForView(text);
    try
    {
      // Empty or non-numeric input jumps to the catch, which shows the invalid-price toast.
      int priceVal = Integer.parseInt(text.getText().toString());
      // The price is stored before confirmation, so it stays on the entity even if the user never
      // confirms.
      dialogs.transferredPlace.price = priceVal;
      String msg =
          dialogs.activity.getString(R.string.alert_sell_place_1) + " "
              + dialogs.transferredPlace.price + " "
              + dialogs.activity.getString(R.string.alert_sell_place_2);
      Callback confirm = new Callback() {

        @Override
        public void onConfirm()
        {
          Context context = dialogs.activity;
          PlaceTransferredEntity place = dialogs.transferredPlace;
          AuctionCallback auctionCallback = new AuctionCallback() {

            @Override
            public void onResult(int result)
            {
              if (result == 0)
              {
                PlaceActionDialogs.transferDialog.dismiss();
              }
            }
          };
          // Without a chosen receiver, confirming does nothing: no progress indicator is shown and
          // no request is sent.
          if (place.receiverId == null || place.receiverId.equals("")) return;
          AuctionTransferListener listener =
              new AuctionTransferListener(auctionCallback,
                  context, place);
          CommonUtils.showProgress(context,
              context.getString(R.string.transaction_progress));
          ServerCall.sendRequest(context, "TransferPlace", place, listener,
              ServerResponse.class);
        }
      };
      // If a confirmation is already showing, the click stops here.
      if (PlaceActionDialogs.sellDialog != null
          && PlaceActionDialogs.sellDialog.isShowing()) return;
      AlertDialog.Builder builder =
          new AlertDialog.Builder(dialogs.activity);
      View view =
          View.inflate(dialogs.activity, R.layout.dialog_alert, null);
      builder.setView(view);
      iDiTextView txtMessage =
          (iDiTextView) view.findViewById(R.id.message);
      txtMessage.setText(msg);
      Button btOk =
          (Button) view.findViewById(R.id.ok);
      btOk.setText(dialogs.activity.getString(R.string.confirm_seld));
      btOk.setOnClickListener(new Button.OnClickListener() {
        

        @Override
        public void onClick(View arg0)
        {
          // Closes the confirmation before running the transfer step.
          PlaceActionDialogs.sellDialog.dismiss();
          confirm.onConfirm();
        }
      });
      PlaceActionDialogs.sellDialog = builder.create();
      PlaceActionDialogs.sellDialog.show();
    } catch (NumberFormatException e)
    {
      CommonUtils.showToastResource(dialogs.activity, R.string.alert_price_invalid);
    }
  }
}
