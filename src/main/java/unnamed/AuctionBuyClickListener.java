/*
 * Handles the confirm click of the auction price dialog. It checks the typed bid against the
 * shared PlaceActionDialogs state and passes an acceptable bid to AuctionManager.buyAuction. The
 * shared price dialog closes once the result code is 0.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.ixsavan.idi.R;

public final class AuctionBuyClickListener implements View.OnClickListener
{
  final PlaceActionDialogs dialogs;
  private final EditText text;

  public AuctionBuyClickListener(PlaceActionDialogs placeActionDialogs,
      EditText editText)
  {
    dialogs = placeActionDialogs;
    text = editText;
  }

  @Override
  public void onClick(View view)
  {
    // When a purchase is already in progress or the place is the user's own, the click only closes
    // the dialog.
    if ((dialogs.auction != null && dialogs.auction.buying) || dialogs.isOwnPlace)
    {
      PlaceActionDialogs.priceDialog.dismiss();
      return;
    }
    CommonUtils.hideKeyboardForView(text);
    try
    {
      // Empty or non-numeric input throws and is ignored by the empty catch. With no auction set,
      // a valid number also does nothing.
      int priceVal = Integer.parseInt(text.getText().toString());
      if (dialogs.auction != null)
      {
        // A bid equal to the asking price passes: with price 500, a bid of 450 shows the toast and
        // 500 starts the purchase.
        if (priceVal < dialogs.auction.price)
        {
          CommonUtils.showToastResource(dialogs.activity, R.string.alert_low_price_auction);
        }
        else
        AuctionManager.buyAuction(dialogs.activity, dialogs.placeId, priceVal, new AuctionCallback() {

          @Override
          public void onResult(int result)
          {
            if (result == 0)
            {
              PlaceActionDialogs.priceDialog.dismiss();
            }
          }
        });
      }
    } catch (NumberFormatException e) {}
  }
}
