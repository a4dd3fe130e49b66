/*
 * Feed row with no avatar: bind defers entirely to FeedBase and initViews finds nothing, so each
 * subclass looks up its own child views.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;

import com.ixsavan.idi.R;

public class FeedItemNoAvatar extends FeedBase {
	public static FeedItemNoAvatar create(Context context) {
		return new FeedItemNoAvatar(context, R.layout.feed_item_no_avatar);
	}

	public FeedItemNoAvatar(Context context, int resourceId) {
		super(context, resourceId);
	}

	@Override
	public void initViews() {
		// Do nothing
	}

	@Override
	public void bind(Cursor cur) {
		super.bind(cur);
	}
}
