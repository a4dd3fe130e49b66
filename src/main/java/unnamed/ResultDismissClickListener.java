/*
 * Closes the shared action menu on click, but only when the supplied ResultListener exists and
 * reports isFinished; otherwise the click does nothing.
 */
package unnamed;

import android.view.View;

public final class ResultDismissClickListener implements View.OnClickListener
{
  final PlaceActionDialogs dialogs;
  private final ResultListener listener;

  public ResultDismissClickListener(PlaceActionDialogs placeActionDialogs,
      ResultListener resultListener)
  {
    dialogs = placeActionDialogs;
    listener = resultListener;
  }

  @Override
  public void onClick(View arg0)
  {
    if (listener != null && listener.isFinished())
    {
      PlaceActionDialogs.actionMenuDialog.dismiss();
    }
  }
}
