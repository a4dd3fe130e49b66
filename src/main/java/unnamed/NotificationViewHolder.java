/*
 * Caches, for one notification row view, the single typed view matching its type plus the parent,
 * which every bind call in NotificationAdapter passes on.
 */
package unnamed;

import android.view.ViewGroup;

import com.ixsavan.idi.custom.views.NotificationBase;
import com.ixsavan.idi.custom.views.NotificationItemAddFriend;
import com.ixsavan.idi.custom.views.NotificationItemEvent;
import com.ixsavan.idi.custom.views.NotificationItemTransfer;

final class NotificationViewHolder {
	NotificationItemAddFriend addFriendView;
	NotificationBase oneView;
	NotificationBase twoView;
	NotificationItemEvent eventView;
	ViewGroup parent;
	NotificationItemTransfer transferView;
}
