/*
 * Handles the sell button. It reads the deadline and price, shows a confirmation in the shared
 * sellDialog slot, and on confirmation sends a CreateAuction request. The reply goes through
 * AuctionUpdateListener to a callback that closes the auction dialog when the code is 0. Invalid
 * input ends the click without any message.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class SellPriceClickListener implements Button.OnClickListener
{
  final PlaceActionDialogs dialogs;
  private final EditText text;

  public SellPriceClickListener(PlaceActionDialogs placeActionDialogs,
      EditText editText)
  {
    dialogs = placeActionDialogs;
    text = editText;
  }

  @Override
  public void onClick(View arg0)
  {
    CommonUtils.hideKeyboardForView(text);
    dialogs.deadline =
        DatePickerUtils.parseDate(dialogs.deadlineInput.getText().toString()
            .trim());
    // A parsed deadline of 0 is taken as no usable date, so the click stops here.
    if (dialogs.deadline != 0)
    {
      int price;
      try
      {
        // Any parse failure, such as empty or non-numeric text, returns silently.
        price = Integer.valueOf(text.getText().toString());
      } catch (Exception e1)
      {
        return;
      }
      final int intValue = price;
      final String placeId2 = dialogs.placeId;
      // While a confirmation is showing, further clicks stop here, so dialogs never stack.
      if (PlaceActionDialogs.sellDialog != null
          && PlaceActionDialogs.sellDialog.isShowing()) return;
      AlertDialog.Builder builder =
          new AlertDialog.Builder(dialogs.activity);
      View view =
          View.inflate(dialogs.activity, R.layout.dialog_alert, null);
      builder.setView(view);
      iDiTextView textView =
          (iDiTextView) view.findViewById(R.id.message);
      // With price 1500, the message is the first string, a space, 1500, a space, then the second
      // string.
      textView.setText(dialogs.activity.getString(R.string.alert_sell_place_1) + " "
          + intValue + " " + dialogs.activity.getString(R.string.alert_sell_place_2));
      Button buttonOk =
          (Button) view.findViewById(R.id.ok);
      buttonOk.setText(dialogs.activity.getString(R.string.confirm_seld));
      buttonOk.setOnClickListener(new Button.OnClickListener() {

        @Override
        public void onClick(View confirm)
        {
          // Price and place id were captured when the dialog was built, but dialogs.deadline is
          // read only now, then converted to ticks.
          PlaceActionDialogs.sellDialog.dismiss();
          Context context = dialogs.activity;
          long ticks = ImageTimeUtils.toTicks(dialogs.deadline);
          AuctionEntity auctionEntity = new AuctionEntity();
          auctionEntity.id = placeId2;
          auctionEntity.price = intValue;
          auctionEntity.deadline = ticks;
          AuctionCallback callback = new AuctionCallback() {

            @Override
            public void onResult(int result)
            {
              if (result == 0)
              {
                PlaceActionDialogs.auctionDialog.dismiss();
              }
            }
          };
          AuctionUpdateListener listener =
              new AuctionUpdateListener(callback, context,
                  placeId2, auctionEntity);
          // The progress indicator is shown before sending. AuctionUpdateListener receives the
          // server reply.
          CommonUtils.showProgress(context,
              context.getString(R.string.transaction_progress));
          ServerCall.sendRequest(context, "CreateAuction", auctionEntity,
              listener, ServerResponse.class);
        }
      });
      PlaceActionDialogs.sellDialog = builder.create();
      PlaceActionDialogs.sellDialog.show();
    }
  }
}
