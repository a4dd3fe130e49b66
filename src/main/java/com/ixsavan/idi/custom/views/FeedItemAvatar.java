/*
 * Adds the avatar to a feed row: the factory uses the avatar layout, and initViews finds the
 * avatar after the parent's lookups so that FeedBase.bind fills it with the rest.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;

import com.ixsavan.idi.R;

public class FeedItemAvatar extends FeedItemNoAvatar {

    public static FeedItemAvatar createAvatar(Context context) {
        return new FeedItemAvatar(context, R.layout.feed_item_avatar);
    }

    public FeedItemAvatar(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initViews() {
        super.initViews();
        avatarImage = (AvatarRoundedImageView) findViewById(R.id.feed_item_avatar);
    }

    @Override
    public void bind(Cursor cursor) {
        super.bind(cursor);
    }
}
