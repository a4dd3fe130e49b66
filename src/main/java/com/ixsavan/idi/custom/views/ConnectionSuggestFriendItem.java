/*
 * Shows a suggested friend row: the parent item supplies the layout hook, view lookup and base
 * binding, and this subclass adds a description line whose text depends on the entity's
 * relationship value.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.FriendEntity;

public class ConnectionSuggestFriendItem extends ConnectionFriendItem {
    protected iDiTextView descText;
    public ConnectionSuggestFriendItem(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.suggest_friend_item_view;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        descText = (iDiTextView) findViewById(R.id.tv_list_friend_desc);
    }

    @Override
    public final void bind(FriendEntity friendEntity) {
        super.bind(friendEntity);
        // Bit 0x80, or a relationship of exactly 32 or 16, picks the count message (0x81 or 16
        // both match); otherwise bit 0x40 picks the fixed message, and when neither matches
        // descText keeps its old text.
        if ((friendEntity.relationship & 0x80) == 0x80 ||
                friendEntity.relationship == 32 ||
                friendEntity.relationship == 16) {
            descText.setText(String.format(getResources().getString(R.string.connection_suggest_uppin), friendEntity.friendCount));
        } else if ((friendEntity.relationship & 0x40) == 0x40) {
            descText.setText(R.string.connection_suggest_facebook);
        }
    }

    @Override
    protected final void updateActions() {
        super.updateActions();
    }

}
