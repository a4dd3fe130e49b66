/*
 * Lists the four report reasons as checkable rows, each tied to one bit of the place's
 * reportStatus. Reason i is bit 2^i, giving 1, 2, 4 and 8. checkedStates keeps each row's state: 0
 * unchecked, 1 newly checked, 2 already reported and locked. Every getView call rebuilds its row
 * from this array. getSelectedFlags turns the newly checked rows into the bit mask that
 * ReportSubmitClickListener sends.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;

public final class ReportReasonAdapter extends BaseAdapter
{
  final PlaceReportDialog parentReport;
  int[] checkedStates;
  private String[] reasons;
  private LayoutInflater inflater;

  @Override
  public Object getItem(int pos)
  {
    return reasons[pos];
  }

  public ReportReasonAdapter(PlaceReportDialog placeReportDialog)
  {
    parentReport = placeReportDialog;
    reasons = new String[4];
    reasons[0] = parentReport.context.getString(R.string.report_wrong_address);
    reasons[1] = parentReport.context.getString(R.string.report_wrong_info);
    reasons[2] = parentReport.context.getString(R.string.report_was_existed);
    reasons[3] = parentReport.context.getString(R.string.report_was_closed);
    checkedStates = new int[reasons.length];
    // set status flags
    for (int i = 0; i < checkedStates.length; i++)
    {
      // Marks reasons whose bit is already set as reported. For example, reportStatus 6 gives
      // states 0, 2, 2, 0.
      if ((parentReport.placeDetail.reportStatus
          & (int) Math.pow(2, i)) == (int) Math.pow(2, i))
      {
        checkedStates[i] = 2;
      }
    }
    inflater =
        (LayoutInflater) parentReport.context.
            getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount()
  {
    return reasons.length;
  }

  @Override
  public long getItemId(int pos)
  {
    return pos;
  }

  /**
   * Only state 1 counts, so already reported reasons are never sent again. States 1, 2, 0, 1 give
   * 1 + 8 = 9, and nothing checked gives 0.
   */
  public int getSelectedFlags()
  {
    int flags = 0;
    for (int i = 0; i < reasons.length; i++)
    {
      if (checkedStates[i] == 1)
      {
        flags += (int)Math.pow(2, i);
      }
    }
    return flags;
  }

  @Override
  public View getView(final int position, View arg1, ViewGroup parent)
  {
    // A fresh row is inflated on each call; its checked look comes from checkedStates, not from a
    // reused view.
    final RelativeLayout layout =
        (RelativeLayout) inflater.inflate(R.layout.report_item, null);
    final CheckBox box =
        (CheckBox) layout.findViewById(R.id.report_item_checkbok);
    // Reported reasons are drawn in a separate text view, with the box checked.
    if (checkedStates[position] == 2)
    { // status = reported
      ((iDiTextView) layout.findViewById(R.id.report_item_tv_reported)).
          setText(reasons[position]);
      box.setChecked(true);
    }
    else
    { // status = not reported
      ((iDiTextView) layout.findViewById(R.id.report_item_tv)).
          setText(reasons[position]);
      box.setChecked(false);
    }
    layout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0)
      {
        // Taps toggle only between 0 and 1, so a row in state 2 ignores them.
        if (checkedStates[position] == 0)
        {
          box.setChecked(true);
          checkedStates[position] = 1;
        }
        else if (checkedStates[position] == 1)
        {
          box.setChecked(false);
          checkedStates[position] = 0;
        }
      }
    });
    return layout;
  }
}
