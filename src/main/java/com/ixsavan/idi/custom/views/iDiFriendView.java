/*
 * A list row that inflates list_friend into itself and shows a user's name, avatar and relation
 * button. bindUserProfile shows a profile with the button hidden. bindFriend stores the friend,
 * wires the button through updateRelation, and on tap opens the friend's profile after dismissing
 * any dialog. setDialog must come before binding for the name view to receive the dialog, and
 * setOwner must come before bindFriend for the visibility rule to see it.
 */
package com.ixsavan.idi.custom.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.buttons.RelationButton;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.UserProfileEntity;

import unnamed.FlagMapper;
import unnamed.FriendManager;
import unnamed.ProfileNavigator;
import unnamed.RelationActionListener;

public class iDiFriendView extends RelativeLayout {

    FriendEntity friend;

    private boolean owner = false;

    Dialog dialog;

    UserNameTextView nameView;
    RoundImageView avatarView;
    RelationButton relationButton;

    public iDiFriendView(Context context) {
        super(context);
        initViews();
    }

    public iDiFriendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public iDiFriendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_friend, this, true);

        nameView = (UserNameTextView) findViewById(R.id.tv_list_friend_name);
        avatarView = (RoundImageView)findViewById(R.id.iv_list_friend_avatar);
        relationButton = (RelationButton)findViewById(R.id.bt_list_friend_action);
    }

    public final void bindUserProfile(UserProfileEntity user) {
        nameView.setUserName(null, user.name, dialog);
        avatarView.setImageId(user.avatarId);
        relationButton.setVisibility(GONE);
    }

    public final void bindFriend(final FriendEntity f) {
        friend = f;
        nameView.setUserName(null, friend.name, dialog);
        avatarView.setImageId(friend.avatar);

        updateRelation();

        findViewById(R.id.user_view).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ProfileNavigator.openProfile(getContext(), f.id, f.name);
            }
        });
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public final void updateRelation() {
        // Rebinds the button to the current friend and installs a fresh listener each time. The
        // listener merges the new status into friend.relationship through FlagMapper and calls
        // this method again, so the button and the row's visibility follow each change. bindFriend
        // must run first, since friend is read here.
        relationButton.bind(friend);
        relationButton.setActionListener(new RelationActionListener() {

            @Override
            public void onAction(int relationStatus) {
                friend.relationship = FlagMapper.adjustFlags(relationStatus,
                        friend.relationship);
                updateRelation();
                // Status 4 also removes the friend through FriendManager, and status 1 records
                // them in the current user's info. Other statuses only update the flags.
                if (relationStatus == 4) {
                    FriendManager.deleteFriend(getContext(), friend.id);
                }else if(relationStatus == 1){
                    CurrentUserInfo.getUserInfo().addFriend(friend.id, friend.name, friend.avatar);
                }
            }
        });

        // For the owner, a row whose relationship has neither bit 1 nor bit 2 set is hidden:
        // relationship 4 hides it, while 2 keeps it. Nothing here makes the row visible again.
        if (owner && (friend.relationship & 1) != 1
                && (friend.relationship & 2) != 2) {
            setVisibility(GONE);
        }
    }

}
