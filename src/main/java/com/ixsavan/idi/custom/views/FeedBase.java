/*
 * Base for newsfeed rows. The constructor inflates a row layout into this vertical LinearLayout,
 * looks up the shared views and then calls the subclass hook initViews, which may inflate a footer
 * and call initFooter. bind copies one cursor row into the fields and fills avatar, name, time,
 * action text and type icon. It ends with bindFooter only when initFooter has run. Subclasses
 * extend bind by calling super first and then reading the fields it set, and override onClick for
 * their own taps.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.buttons.CommentsButton;
import com.ixsavan.idi.custom.views.buttons.LikeButton;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PromotionInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.MentionSpan;
import unnamed.CommonUtils;

public abstract class FeedBase extends LinearLayout implements View.OnClickListener {
    //sub
    protected UserNameTextView userNameText;
    /**
     * Left null here; subclasses that show an avatar assign it in initViews, and bind skips the
     * avatar and name block while it is null.
     */
    protected AvatarRoundedImageView avatarImage;
    protected iDiTextView timeText;
    protected ImageView typeImage;
    protected iDiMentionAttachText mentionText;
    protected View verticalLine;
    protected View footerLayout;
    protected CommentsButton commentsButton;
    protected LikeButton likeButton;


    //value
    protected Context context;
    protected String primaryName;
    protected String primaryId;
    protected String primaryAvatar;
    protected String secondName;
    protected String secondId;
    protected String secondAvatar;
    protected int actionType;
    protected String action;
    protected String placeId;
    protected String placeName;
    protected String eventId;
    protected String eventName;
    protected String promotionId;
    protected String promotionName;
    protected String feedId;
    protected String userId;
    protected long date;
    protected boolean liked;
    protected int commentCount;
    protected int likeCount;
    protected String text;
    /**
     * Set only by initFooter; it gates both reading the like and comment columns and calling
     * bindFooter, so rows without a footer never touch those buttons.
     */
    private boolean footerInflated;

    public FeedBase(Context context, int layoutId) {
        super(context);

        this.context = context;

        this.setBackgroundResource(R.drawable.idi_background_shadow);
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflate = LayoutInflater.from(this.context);
        // Attaching to this (true) makes the layout's views children of the row, which the
        // findViewById calls below depend on.
        inflate.inflate(layoutId, this, true);


        mentionText = (iDiMentionAttachText) findViewById(R.id.feed_item_mention_text);
        timeText = (iDiTextView) findViewById(R.id.feed_item_time);
        userNameText = (UserNameTextView) findViewById(R.id.feed_item_user_name);
        typeImage = (ImageView) findViewById(R.id.feed_item_type_image_view);

        // Called from the constructor, so it runs before the subclass's own field initializers and
        // constructor body; overrides must not rely on subclass fields set there.
        initViews();
    }

    public abstract void initViews();

    /**
     * Must run only after the footer views are part of this row, since each lookup result is used
     * directly, starting with the two icon calls below.
     */
    protected final void initFooter() {
        footerInflated = true;
        commentsButton = (CommentsButton) findViewById(R.id.footer_feed_comment);
        likeButton = (LikeButton) findViewById(R.id.footer_feed_like);
        verticalLine = findViewById(R.id.feed_line_vertical);
        footerLayout = findViewById(R.id.layoutFooter);

        likeButton.applyLikeIcon();
        commentsButton.initCommentIcon();
    }

    /**
     * Every column read below must exist in the cursor, and uid and action must be non-null
     * because equals is called on them.
     */
    public void bind(Cursor cursor) {
        this.primaryName = cursor.getString(cursor.getColumnIndex("primaryName"));
        this.primaryId = cursor.getString(cursor.getColumnIndex("primaryId"));
        this.primaryAvatar = cursor.getString(cursor.getColumnIndex("primaryAvatar"));
        this.secondName = cursor.getString(cursor.getColumnIndex("secondName"));
        this.secondId = cursor.getString(cursor.getColumnIndex("secondId"));
        this.secondAvatar = cursor.getString(cursor.getColumnIndex("secondAvatar"));
        this.action = cursor.getString(cursor.getColumnIndex("action"));
        this.placeId = cursor.getString(cursor.getColumnIndex("placeId"));
        this.placeName = cursor.getString(cursor.getColumnIndex("placeName"));
        this.eventId = cursor.getString(cursor.getColumnIndex("eventId"));
        this.eventName = cursor.getString(cursor.getColumnIndex("eventName"));
        this.promotionId = cursor.getString(cursor.getColumnIndex("promotionId"));
        this.promotionName = cursor.getString(cursor.getColumnIndex("promotionName"));

        this.feedId = cursor.getString(cursor.getColumnIndex("feedId"));
        this.userId = cursor.getString(cursor.getColumnIndex("uid"));
        this.date = cursor.getLong(cursor.getColumnIndex("date"));

        this.text = cursor.getString(cursor.getColumnIndex("text"));

        // Footer columns are read only when the footer exists, so cursors for footerless rows may
        // omit them.
        if (footerInflated) {
            this.liked = cursor.getInt(cursor.getColumnIndex("likeStatus")) == 1;
            this.likeCount = cursor.getInt(cursor.getColumnIndex("likeCount"));
            this.commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
        }

        // The shown identity follows uid: uid "1" with a primary id shows the primary user,
        // otherwise whichever of primary or second matches uid; if none match, the views keep
        // their previous content.
        if (avatarImage != null && userNameText != null) {
            if (this.userId.equals("1") && this.primaryId != null) {
                avatarImage.setAvatarData(this.primaryId, this.primaryAvatar, null, this.primaryName);
                userNameText.setUserName(this.primaryId, this.primaryName, null);
            } else if (this.userId.equals(this.primaryId)) {
                avatarImage.setAvatarData(this.primaryId, this.primaryAvatar, null, this.primaryName);
                userNameText.setUserName(this.primaryId, this.primaryName, null);
            } else if (this.userId.equals(this.secondId)) {
                avatarImage.setAvatarData(this.secondId, this.secondAvatar, null, this.secondName);
                userNameText.setUserName(this.secondId, this.secondName, null);
            }
        }

        // A zero date leaves the time text untouched rather than clearing it.
        if (date != 0) {
            timeText.setText(CommonUtils.formatTimeAgo(date, true));
        }

        if (actionType != -1) {
            // With uid "1" the text is chosen by which side the current user is on; the place
            // mention is added even when no text string matched.
            if (action.equals("accept_transfer")) {
                List<String> strings = new ArrayList<String>();
                List<MentionSpan> mentions = new ArrayList<MentionSpan>();
                if (userId.equals("1")) {
                    String currentId = CurrentUserInfo.getUserInfo().getUserId();
                    if (currentId.equals(primaryId)) {
                        strings.add(getResources().getString(R.string.newsfeed_accept_transfer));
                    } else if (currentId.equals(secondId)) {
                        strings.add(getResources().getString(R.string.newsfeed_accept_transfer_2));
                    }
                } else if (userId.equals(primaryId)) {
                    strings.add(getResources().getString(R.string.newsfeed_accept_transfer));
                } else if (userId.equals(secondId)) {
                    strings.add(getResources().getString(R.string.newsfeed_accept_transfer_2));
                }
                mentions.add(new MentionSpan(placeName, placeId, 4));

                mentionText.showMentions(strings, mentions);
            } else if (action.equals("confirm_friend")) {
                List<String> strings = new ArrayList<String>();
                List<MentionSpan> mentions = new ArrayList<MentionSpan>();
                strings.add(getResources().getString(R.string.newsfeed_comfirm_friend));
                // Mentions the other party: with uid "1" the second user, otherwise the one not
                // equal to uid; e.g. uid A, primary A, second B mentions B. Missing ids give the
                // text with no mention.
                if (primaryId != null && secondId != null) {
                    if (userId.equals("1")) {
                        mentions.add(new MentionSpan(secondName, secondId, 5));
                    } else if (!primaryId.equals(userId)) {
                        mentions.add(new MentionSpan(primaryName, primaryId, 5));
                    } else if (!secondId.equals(userId)) {
                        mentions.add(new MentionSpan(secondName, secondId, 5));
                    }
                }
                mentionText.showMentions(strings, mentions);
            } else if (action.equals("get_promotion")) {
                List<String> strings = new ArrayList<String>();
                List<MentionSpan> mentions = new ArrayList<MentionSpan>();
                // Two text pieces and two mentions, added in matching order: promotion first, then
                // place.
                strings.add(getResources().getString(R.string.received_promotion));
                strings.add(getResources().getString(R.string.news_feed_action_display_checkin));
                PromotionInfo promotionInfo = new PromotionInfo();
                promotionInfo.title = promotionName;
                promotionInfo.id = promotionId;
                mentions.add(new MentionSpan(promotionInfo));
                mentions.add(new MentionSpan(placeName, placeId, 4));
                mentionText.showMentions(strings, mentions);
            } else if (action.equals("create_promotion")) {
                PromotionInfo promotionInfo = new PromotionInfo();
                promotionInfo.id = promotionId;
                promotionInfo.title = promotionName;
                PlaceEntity placeEntity = new PlaceEntity();
                placeEntity.id = placeId;
                placeEntity.name = placeName;
                mentionText.setMentionText(getResources().getString(R.string.newsfeed_create_promotion), new MentionSpan(promotionInfo));
                // Unlike the other actions, the place goes into the name view rather than into the
                // mention text.
                userNameText.setPlaceInfo(placeEntity);
            } else if (action.equals("common_action")) {
                CommonUtils.setMentionText(text, mentionText);
            } else {
                String firstText = null;
                MentionSpan mentionSpan = null;
                // A 0 resource means there is no text for this action, leaving firstText null.
                int stringResource = CommonUtils.getNewsfeedTextRes(action);
                if (stringResource != 0) {
                    firstText = getResources().getString(stringResource);
                }
                if (action.equals("create_event")) {
                    mentionText.setMentionText(firstText, null);
                } else {
                    // Only one mention is attached, chosen place first, then event, then
                    // promotion; e.g. a row with both placeId and eventId mentions the place.
                    if (placeId != null) {
                        mentionSpan = new MentionSpan(placeName, placeId, 4);
                    } else if (eventId != null) {
                        mentionSpan = new MentionSpan(eventName, eventId, 2);
                    } else if (promotionId != null) {
                        mentionSpan = new MentionSpan(promotionName, promotionId, 6);
                    }
                    mentionText.setMentionText(firstText, mentionSpan);
                }
            }
        }

        if (typeImage != null) {
            int imageRour = CommonUtils.getFeedIconRes(action);
            // A 0 result keeps the icon set by an earlier bind.
            if (imageRour != 0) {
                typeImage.setImageResource(imageRour);
            }
        }

        if (footerInflated) {
            bindFooter();
        } else if (footerLayout != null) {
            footerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Keys the like and comment buttons on the feed id with code 0; FeedItemImage swaps the key in
     * its pager mode.
     */
    protected void bindFooter() {
        likeButton.setLikeInfo(liked, likeCount, feedId, 0);
        commentsButton.setCommentInfo(commentCount, feedId, 0);
    }

    @Override
    public void onClick(View v) {

    }
}
