/*
 * Caches a log row's view; only the field for its type is set.
 */
package unnamed;

import com.ixsavan.idi.custom.views.FeedItemLog;
import com.ixsavan.idi.custom.views.FeedItemLogNoThumb;

public final class ActivityLogViewHolder
{
	public FeedItemLog logView;
	public FeedItemLogNoThumb logNoThumbView;
}
