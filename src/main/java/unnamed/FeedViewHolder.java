/*
 * Holds the one typed row view that FeedAdapter.newView created; the other three fields stay null
 * for that row.
 */
package unnamed;

import com.ixsavan.idi.custom.views.FeedItemAvatar;
import com.ixsavan.idi.custom.views.FeedItemEvent;
import com.ixsavan.idi.custom.views.FeedItemImage;
import com.ixsavan.idi.custom.views.FeedItemNoAvatar;

final class FeedViewHolder {
	FeedItemAvatar avatarView;
	FeedItemImage imageView;
	FeedItemEvent eventView;
	FeedItemNoAvatar noAvatarView;
}
