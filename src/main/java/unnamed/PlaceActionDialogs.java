/*
 * Holds the per-place state that the dialog listeners read and write: the activity, place id and
 * name, auction, ownership flag, and the entities built for sharing and transfer. The dialogs are
 * static, so one of each exists across all instances and listeners reach them by class name.
 * dismissAll closes each of them except the action menu. lastClickTime and clickInterval form a
 * throttle shared by every listener that opens a picker.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.PlaceShareEntity;
import com.ixsavan.idi.entities.PlaceTransferredEntity;

@SuppressLint("ClickableViewAccessibility")
public final class PlaceActionDialogs
{

  public static AlertDialog actionMenuDialog;
  public static AlertDialog auctionDialog;
  static AlertDialog shareDialog;
  public static AlertDialog sellDialog;
  public static AlertDialog transferDialog;
  public static AlertDialog priceDialog;

  public Activity activity;
  public AuctionEntity auction;
  public boolean isOwnPlace;
  public EditText deadlineInput;
  public PlaceTransferredEntity transferredPlace;
  public String placeId;
  public String placeName;
  String userId;
  PlaceShareEntity sharedPlace;
  long deadline;
  FriendSelectDialog shareSearch;
  FriendSelectDialog receiverSearch;
  /**
   * Millisecond timestamp of the last picker opening. Each throttled listener compares against it
   * and updates it.
   */
  long lastClickTime;

  /**
   * Minimum gap, in milliseconds, between two picker openings.
   */
  long clickInterval = 1000;

  public PlaceActionDialogs(final Activity activity, final String placeId,
      final String placeName, final AuctionEntity auction,
      final String ownerId)
  {
    this.activity = activity;
    initialize(placeId, placeName, auction, ownerId);
  }

  public static void dismissAll()
  {
    if (auctionDialog != null && auctionDialog.isShowing())
    {
      auctionDialog.dismiss();
    }
    if (transferDialog != null && transferDialog.isShowing())
    {
      transferDialog.dismiss();
    }
    if (priceDialog != null && priceDialog.isShowing())
    {
      priceDialog.dismiss();
    }
    if (sellDialog != null && sellDialog.isShowing())
    {
      sellDialog.dismiss();
    }
    if (shareDialog != null && shareDialog.isShowing())
    {
      shareDialog.dismiss();
    }
  }

  /**
   * Can be called again to point an existing instance at another place. isOwnPlace is recomputed
   * from the owner id, which is also kept as userId.
   */
  public final void
      initialize(final String placeId, final String placeName,
          final AuctionEntity auction, final String ownerId)
  {
    this.placeId = placeId;
    this.placeName = placeName;
    this.auction = auction;
    this.isOwnPlace = CurrentUserInfo.isMe(ownerId);
    this.userId = ownerId;
  }
}
