/*
 * Friend list row. bind fills the name and avatar, then hands the friend to the RelationButton.
 * When the button reports an action, onAction updates the friend's relationship flags and rebinds
 * the button. It then deletes the friend for action 4 or adds them to the current user's friends
 * for action 1.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.buttons.RelationButton;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;

import unnamed.FlagMapper;
import unnamed.FriendManager;
import unnamed.RelationActionListener;

public class ConnectionFriendItem extends RelativeLayout implements RelationActionListener {

    public ConnectionFriendItem(Context context) {
        super(context);
        initViews();
    }

    protected UserNameTextView nameText;
    protected RoundImageView avatarImage;
    protected RelationButton actionButton;

    /**
     * Runs from the constructor, so a subclass overriding getLayoutResource must supply views with
     * these three ids.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutResource(), this, true);
        nameText = (UserNameTextView) findViewById(R.id.tv_list_friend_name); 
        avatarImage = (RoundImageView) findViewById(R.id.iv_list_friend_avatar);
        actionButton = (RelationButton) findViewById(R.id.bt_list_friend_action);
    }

    protected FriendEntity friend;

    /**
     * friend must be non-null, since its fields are read at once.
     */
    public void bind(FriendEntity friend) {
        this.friend = friend;
        nameText.setUserName(null, friend.name, null);
        avatarImage.setImageId(friend.avatar);
        updateActions();
    }

    /**
     * The button is rebound after every change, and this row is re-registered as its listener.
     */
    protected void updateActions() {
        actionButton.bind(friend);
        actionButton.setActionListener(this);
    }

    @Override
    public void onAction(int action) {
        // The flags are updated and the button refreshed before the side effect, so the row shows
        // the new relationship straight away. Other action codes only update the flags.
        friend.relationship = FlagMapper.adjustFlags(action,
                friend.relationship);
        updateActions();
        if (action == 4) {
            FriendManager.deleteFriend(getContext(), friend.id);
        } else if (action == 1) {
            CurrentUserInfo.getUserInfo().addFriend(friend.id, friend.name, friend.avatar);
        }
    }

    /**
     * Subclasses may substitute a layout that keeps the same view ids.
     */
    protected int getLayoutResource() {
        return com.ixsavan.idi.R.layout.list_friend;
    }

}
