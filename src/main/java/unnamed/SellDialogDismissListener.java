/*
 * Dismisses the static sell dialog when clicked. That dialog must already exist, since a null one
 * would throw.
 */
package unnamed;

import android.view.View;

public final class SellDialogDismissListener implements View.OnClickListener
{
  final PlaceActionDialogs dialogs;

  public SellDialogDismissListener(PlaceActionDialogs placeActionDialogs)
  {
    dialogs = placeActionDialogs;
  }

  @Override
  public void onClick(View v)
  {
    PlaceActionDialogs.sellDialog.dismiss();
  }
}
