/*
 * Sends the place report when the submit button is pressed. The adapter's selected bits are stored
 * on the PlaceReportDialog first, because reportCallback adds that same value to reportStatus when
 * the server answers with success.
 */
package unnamed;

import android.view.View;

import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class ReportSubmitClickListener implements View.OnClickListener
{
  private final ReportReasonAdapter adapter;
  final PlaceReportDialog owner;

  public ReportSubmitClickListener(final PlaceReportDialog owner,
      ReportReasonAdapter adapter2)
  {
    this.owner = owner;
    adapter = adapter2;
  }

  @Override
  public void onClick(View bt)
  {
    owner.reportFlags = adapter.getSelectedFlags();
    final PlaceReportDialog finalReport = owner;
    final int iFlags = finalReport.reportFlags;
    CommonSerializable report = new CommonSerializable();
    report.id = finalReport.placeDetail.place.id;
    // The request carries the place id, type 4 and the bit mask as option. An empty selection is
    // sent as option 0.
    report.type = 4;
    report.option = iFlags;
    // With a null context nothing is sent.
    if (finalReport.context != null)
    {
      ServerCall.sendRequest(finalReport.context, "ReportThing", report,
          finalReport.reportCallback, ServerResponse.class);
    }
  }
}
