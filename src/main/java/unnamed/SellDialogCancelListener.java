/*
 * Closes the shared sell dialog on click. sellDialog must already have been created, or the call
 * throws NullPointerException.
 */
package unnamed;

import android.view.View;

public final class SellDialogCancelListener implements View.OnClickListener
{
  final PlaceActionDialogs dialogs;

  public SellDialogCancelListener(PlaceActionDialogs placeActionDialogs)
  {
    dialogs = placeActionDialogs;
  }

  @Override
  public void onClick(View v)
  {
    PlaceActionDialogs.sellDialog.dismiss();
  }
}
