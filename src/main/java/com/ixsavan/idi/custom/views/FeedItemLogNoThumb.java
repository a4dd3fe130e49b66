/*
 * Shows one activity-log row from a cursor: a score badge whose background and sign follow the
 * score's sign, mention-formatted text, and a delete button that only the row's own user sees. The
 * view acts as its own click listener and its own delete listener. bind relies on the score view
 * and delete button that initViews looks up. Deleting removes the row through the content resolver
 * and then notifies the user's feed uri. Tapping a check-in row opens the check-in detail screen
 * for the row's feed id.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CheckInDetailFragment;
import com.ixsavan.idi.custom.views.buttons.DeleteButton;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.NewsFeedEntity;

import unnamed.ActivityLogContract;
import unnamed.CommonUtils;
import unnamed.ImageDeleteListener;

public class FeedItemLogNoThumb extends FeedItemNoAvatar implements ImageDeleteListener {
    protected ScaleTextView scoreView;
    private DeleteButton deleteButton;

    // Create for present view
    public static FeedItemLogNoThumb createLogNoThumb(Context context){
        return new FeedItemLogNoThumb(context,R.layout.feed_item_log_no_thumb);
    }

    public FeedItemLogNoThumb(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void initViews(){
        // The parent's initViews is empty, so the child views this row needs are all found here.
        super.initViews();
        this.setBackgroundResource(android.R.color.transparent);
        this.scoreView = (ScaleTextView) findViewById(R.id.feed_item_header_point);
        this.deleteButton = (DeleteButton) findViewById(R.id.feed_item_delete);
        this.actionType = -1;
    }

    @Override
    public void bind(Cursor cur){
        super.bind(cur);
        // getColumnIndex returns -1 when the cursor has no score column, so such rows show a score
        // of 0.
        int scIdx = cur.getColumnIndex("score");
        int score = 0;
        if (scIdx >= 0){
            score = cur.getInt(scIdx);
        }
        String number;
        // Only positive scores get an explicit sign: 5 becomes "+5", while -3 already prints as
        // "-3" and 0 prints as "0".
        if (score > 0){
            scoreView.setBackgroundResource(R.drawable.background_point_possitive);
            number = "+" +score;
        }else if (score < 0){
            scoreView.setBackgroundResource(R.drawable.background_point_negative);
            number = String.valueOf(score);
        }else{
            scoreView.setBackgroundResource(R.drawable.background_point_zero);
            number = String.valueOf(score);
        }
        scoreView.setText(number);

        // Set mention for text
        CommonUtils.setMentionText(this.text, this.mentionText);

        //// Register on click listener
        this.setOnClickListener(this);
        
        // Only the user's own log offers delete (DeleteActivity, delete type 1).
        deleteButton.configure(R.style.iDiFooterText, feedId, 0, R.string.delete, this, 1, R.drawable.idi_ic_delete_comment1);
        // Visibility is set on every bind, to either VISIBLE or GONE, so a reused row never keeps
        // the button state from an earlier bind.
        deleteButton.setVisibility(userId.equals(CurrentUserInfo.getUserInfo().getId()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDelete() {
        // The list watches the user's log uri, so it is told after the row goes.
        getContext().getContentResolver().delete(ActivityLogContract.getDeleteUri(feedId), null, null);
        getContext().getContentResolver().notifyChange(ActivityLogContract.getFeedUsersUri(userId), null);
    }

    @Override
    public void onClick(View view) {
        // Rows with any other action ignore taps.
        if (action.equals("checkin")){
            Bundle bundle = new Bundle();
            // Only id is filled in; the detail fragment receives it under "paramObject", alongside
            // the "checkin" flag.
            NewsFeedEntity paramObject = new NewsFeedEntity();
            paramObject.id = this.feedId;
            bundle.putSerializable("paramObject", paramObject);
            bundle.putString("flag","checkin");
            SubActivity.start(this.getContext(), CheckInDetailFragment.class.getName(), bundle);
        }
    }
}
