/*
 * Keeps the place detail and context for the report flow, together with the server callback that
 * finishes it. ReportSubmitClickListener stores the chosen reason bits in reportFlags before
 * sending. reportCallback later merges those bits into placeDetail.reportStatus.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class PlaceReportDialog
{
  public Context context;
  public static AlertDialog reportDialog;

  PlaceDetailEntityResponse placeDetail;
  int reportFlags;

  public PlaceReportDialog(final PlaceDetailEntityResponse detail,
      final Context ctx)
  {
    placeDetail = detail;
    context = ctx;
  }

  public static void dismissReportDialog()
  {
    if (reportDialog != null && reportDialog.isShowing())
    {
      reportDialog.dismiss();
    }
  }
  ResponseListener reportCallback = new ResponseListener() {

    @Override
    public void onResponse(ServerResponse response)
    {
      if (response != null)
      {
        if (response.errorCode == 0)
        {
          // Adding acts as a bitwise OR because the adapter only counts reasons not yet reported.
          // For example, status 5 plus new flags 2 gives 7.
          placeDetail.reportStatus += reportFlags;
          reportDialog.dismiss();
        }
        else
        {
          CommonUtils.handleErrorCode(context, response.errorCode);
        }
      }
      else
      {
        // A null response is reported as error code -1001.
        CommonUtils.handleErrorCode(context, -1001);
      }
    }
  };
}
