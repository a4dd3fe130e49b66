package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.CheckInDetailFragment;
import com.ixsavan.idi.entities.NewsFeedEntity;

import unnamed.CommonUtils;

/**
 * Feed row without a thumbnail that shows a signed score badge; only "checkin" entries react to
 * taps.
 */
public class FeedItemLogNoThumb extends FeedItemNoAvatar {
    protected ScaleTextView scoreView;

    // Create for present view
    public static FeedItemLogNoThumb create4(Context context){
        return new FeedItemLogNoThumb(context,R.layout.feed_item_log_no_thumb);
    }

    public FeedItemLogNoThumb(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void initViews(){
        super.initViews();
        this.setBackgroundResource(android.R.color.transparent);
        this.scoreView = (ScaleTextView) findViewById(R.id.feed_item_header_point);
        this.actionType = -1;
    }

    @Override
    public void bind(Cursor cur){
        super.bind(cur);
        // getColumnIndex returns -1 when the cursor has no "score" column, so the score stays 0
        // and the zero badge is shown.
        int scIdx = cur.getColumnIndex("score");
        int score = 0;
        if (scIdx >= 0){
            score = cur.getInt(scIdx);
        }
        String number;
        // The sign picks the badge background. Only positive values get an explicit "+" (5 ->
        // "+5"), because String.valueOf already adds the minus (-3 -> "-3"); 0 shows as "0".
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
        
    }

    @Override
    public void onClick(View view) {
        // Any action other than "checkin" leaves the tap without effect.
        if (action.equals("checkin")){
            Bundle bundle = new Bundle();
            // The detail screen gets only the feed id, wrapped in a new entity.
            NewsFeedEntity paramObject = new NewsFeedEntity();
            paramObject.id = this.feedId;
            bundle.putSerializable("paramObject", paramObject);
            bundle.putString("flag","checkin");
            SubActivity.start(this.getContext(), CheckInDetailFragment.class.getName(), bundle);
        }
    }
}
