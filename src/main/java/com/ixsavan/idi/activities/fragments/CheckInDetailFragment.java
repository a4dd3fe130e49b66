/*
 * Shows one check-in feed item in detail. The entity and a flag are read from the fragment
 * arguments on attach, and the views are bound in onActivityCreated. The cached entity is rendered
 * at once, then a fresh copy is fetched from the server with "GetNewsFeed" and the views are
 * rendered again on the UI thread. The entity, the owner id and the comment layout are shared by
 * the first render, the server callback and the comment-count listener. Comment count changes
 * reported by the comment layout go to the comments button and to two update helpers. When the
 * view is destroyed, the comment layout is detached from its parent.
 */
package com.ixsavan.idi.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.AvatarRoundedImageView;
import com.ixsavan.idi.custom.views.buttons.CommentsButton;
import com.ixsavan.idi.custom.views.buttons.LikeButton;
import com.ixsavan.idi.custom.views.iDiLayoutComment;
import com.ixsavan.idi.custom.views.iDiSquareImageView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.NewsFeedEntity;
import com.ixsavan.idi.entities.response.NewsFeedRespose;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityBatchBuilder;
import unnamed.NewsFeedOperations;
import unnamed.CommentCountListener;
import unnamed.MentionSpan;
import unnamed.CommentDialog;
import unnamed.ServerCall;
import unnamed.ResponseListener;
import unnamed.CommonUtils;

@SuppressLint("ValidFragment")
public class CheckInDetailFragment extends BaseFragment implements CommentCountListener {

    /**
     * True only when the "flag" argument equals "checkin_event"; it is false when the key is
     * absent, and it survives recreation through the saved state.
     */
    private boolean isEvent;
    NewsFeedEntity feedEntity;
    CommentsButton commentsButton;
    /**
     * Bundle from onActivityCreated, or null when there is none; each populateViews hands it to
     * the comment layout to restore its state.
     */
    private Bundle savedState;
    private iDiLayoutComment commentLayout;
    private LikeButton likeButton;
    private LinearLayout mainLayout;
    private AvatarRoundedImageView avatarView;
    private iDiSquareImageView imageView;
    private iDiTextView timeText;
    private iDiMentionAttachText contentText;
    private iDiMentionAttachText detailText;
    /**
     * Owner id used in the request; it is written back onto the refreshed entity, whose own userId
     * the server copy replaces.
     */
    String feedOwnerId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        this.feedEntity = (NewsFeedEntity) bundle.getSerializable("paramObject");
        if (bundle.containsKey("flag")) {
            String isNewsFeed = bundle.getString("flag");
            isEvent = isNewsFeed.equals("checkin_event");
        } else {
            isEvent = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onCreateOptionsMenu is called, where the menu passed in is emptied.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.checkin_detail_fragment, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation the saved entity, which may be the refreshed server copy, replaces the
        // one read from the arguments in onAttach.
        if (savedInstanceState != null) {
            this.feedEntity = (NewsFeedEntity) savedInstanceState.getSerializable("paramObject");
            this.isEvent = savedInstanceState.getBoolean("isEvent");
            savedState = savedInstanceState;
        }

        mainLayout = (LinearLayout) getView().findViewById(R.id.check_in_layout_main);

        avatarView = (AvatarRoundedImageView) getView().findViewById(R.id.check_in_avatar);
        timeText = (iDiTextView) getView().findViewById(R.id.check_in_time);
        detailText = (iDiMentionAttachText) getView().findViewById(R.id.check_in_detail);
        contentText = (iDiMentionAttachText) getView().findViewById(R.id.check_in_text);

        imageView = (iDiSquareImageView) getView().findViewById(R.id.check_in_image_detail);

        likeButton = (LikeButton) getView().findViewById(R.id.check_in_like_button);
        commentsButton = (CommentsButton) getView().findViewById(R.id.check_in_comment_button);

        // Icons are set up before populateViews fills in counts and state.
        likeButton.applyLikeIcon();
        commentsButton.initCommentIcon();

        showMessage(getString(R.string.check_in));

        // With no entity nothing is rendered and no request is sent.
        if (feedEntity != null) {
            populateViews();
            FragmentActivity activity = getActivity();

            final CommonSerializable request = new CommonSerializable();
            request.id = feedEntity.id;
            request.count = 0;
            request.userIds = new ArrayList<String>();

            // A null or empty userId falls back to the current user's id, so the request always
            // carries exactly one user id.
            if (feedEntity.userId != null && !feedEntity.userId.equals("")) {
                request.userIds.add(feedEntity.userId);

                feedOwnerId = feedEntity.userId;
            } else {
                feedOwnerId = CurrentUserInfo.getUserInfo().getId();
                request.userIds.add(feedOwnerId);
            }
            ServerCall.sendRequest(activity, "GetNewsFeed", request, new ResponseListener() {
                @Override
                public void onResponse(ServerResponse response) {
                    // A null response is reported through the shared error handler with a fixed
                    // code, and the cached rendering stays as it is.
                    if (response == null) {
                        CommonUtils.handleErrorCode(getContextOrApp(), -1001);
                        return;
                    }
                    if (response.errorCode == 0) {
                        NewsFeedRespose respose = (NewsFeedRespose) response;
                        // An empty result keeps the cached entity and its rendering.
                        if (respose.newsfeeds == null || respose.newsfeeds.size() == 0) {
                            return;
                        }
                        feedEntity = respose.newsfeeds.get(0);

                        // The nested user, place and event objects of the first feed are copied
                        // into the flat fields that populateViews reads; the primary user is the
                        // first entry of users.
                        feedEntity.primaryUserAvatar = respose.newsfeeds.get(0).users.get(0).avatarId;
                        feedEntity.primaryUserId = respose.newsfeeds.get(0).users.get(0).id;
                        feedEntity.primaryUserName = respose.newsfeeds.get(0).users.get(0).name;

                        if (respose.newsfeeds.get(0).place != null) {
                            feedEntity.placeId = respose.newsfeeds.get(0).place.id;
                            feedEntity.placeName = respose.newsfeeds.get(0).place.name;
                        }

                        if (respose.newsfeeds.get(0).event != null) {
                            feedEntity.eventId = respose.newsfeeds.get(0).event.id;
                            feedEntity.eventName = respose.newsfeeds.get(0).event.title;
                        }

                        // Restores the owner id so the like and comment buttons keep the same
                        // owner as before the refresh.
                        feedEntity.userId = feedOwnerId;
                        Activity activity = getActivity();
                        // The reply can arrive after the fragment is detached, so rendering is
                        // skipped then; views are touched only on the UI thread.
                        if (isAdded() && activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    populateViews();
                                }
                            });
                        }
                    } else {
                        CommonUtils.handleErrorCode(getActivity(), response.errorCode);
                    }
                }
            }, NewsFeedRespose.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the latest entity, including server updates, for restoration in onActivityCreated.
        outState.putSerializable("paramObject", feedEntity);
        outState.putBoolean("isEvent", isEvent);
        if (commentLayout != null) {
            commentLayout.saveCommentState(outState);
        }
    }

    /**
     * Called twice per view, once with the cached entity and once after the refresh, so it reuses
     * the comment layout and re-adds it instead of stacking a new one.
     */
    final void populateViews() {
        if (isAdded() == false) {
            return;
        }
        // A date of 0 means no timestamp and leaves the time text unchanged.
        if (feedEntity.date != 0) {
            getContextOrApp();
            timeText.setText(CommonUtils.formatTimeAgo(feedEntity.date, true));
        }

        if (feedEntity.images != null && feedEntity.images.size() > 0) {
            imageView.loadImage(feedEntity.images.get(0), 4);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        avatarView.setAvatarData(feedEntity.primaryUserId, feedEntity.primaryUserAvatar, null, feedEntity.primaryUserName);

        // The two lists are built in step: an empty leading string before the user mention, then
        // an action string before the event or place mention. The event wins when both are set,
        // and with neither only the user is shown.
        if (feedEntity.primaryUserId != null) {
            List<String> textList = new ArrayList<String>();
            textList.add("");
            List<MentionSpan> mentionsList = new ArrayList<MentionSpan>();
            mentionsList.add(new MentionSpan(feedEntity.primaryUserName, feedEntity.primaryUserId, 5));

            if (feedEntity.eventName != null && feedEntity.eventId != null) {
                textList.add(getString(R.string.news_feed_action_display_checkin_event));
                mentionsList.add(new MentionSpan(feedEntity.eventName, feedEntity.eventId, 2));
            } else if (feedEntity.placeName != null && feedEntity.placeId != null) {
                textList.add(getString(R.string.news_feed_action_display_checkin));
                mentionsList.add(new MentionSpan(feedEntity.placeName, feedEntity.placeId, 4));
            }

            contentText.showMentions(textList, mentionsList);
        }
        // The free text of the check-in goes through the mention formatter separately from the
        // generated headline.
        CommonUtils.setMentionText(feedEntity.text, detailText);

        likeButton.setLikeInfo(feedEntity.liked, feedEntity.likeCount, feedEntity.id, 0);
        likeButton.setFeedUId(feedEntity.userId);
        likeButton.setFeedId(feedEntity.id);
        commentsButton.setCommentInfo(feedEntity.commentCount, "", 0);
        commentsButton.setFeedUId(feedEntity.userId);

        // Created once and kept across view recreation and refreshes; after that only its count,
        // id and saved state are updated.
        if (commentLayout == null) {
            commentLayout = new iDiLayoutComment(getActivity(), 0, 2, feedEntity.id, feedEntity.commentCount);
        }

        // Re-attach the comment layout so it is not added twice
        this.mainLayout.removeView(commentLayout);
        this.mainLayout.addView(commentLayout);
        commentLayout.commentCount = feedEntity.commentCount;
        // Static count on the dialog is kept in line with this feed so a comment dialog opened
        // later starts from the same value.
        CommentDialog.commentCount = feedEntity.commentCount;
        commentLayout.setId(feedEntity.id);
        commentLayout.restoreCommentState(this.savedState);
        commentLayout.loadComments();

        mainLayout.setVisibility(View.VISIBLE);

        // From here on, count changes from the comment layout reach onCommentCountChanged.
        commentLayout.setCommentListener(this);
    }

    @Override
    public void onCommentCountChanged(int commentCount) {
        // Negative counts are clamped, so a report of -1 stores 0.
        if (commentCount >= 0) {
            feedEntity.commentCount = commentCount;
        } else {
            feedEntity.commentCount = 0;
        }

        final Context context = getContextOrApp();

        // The button is updated on the UI thread because this listener may be called from
        // elsewhere; the two update helpers below run on the calling thread with the clamped
        // count.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    commentsButton.setText("" + feedEntity.commentCount);
                }
            });
        }

        NewsFeedOperations.updateCommentCount(context, feedEntity.commentCount, feedEntity.id);

        // update in activity list
        ActivityBatchBuilder.updateCommentCount(context, feedEntity.commentCount, feedEntity.id, feedEntity.userId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The comment layout is held in a field past the view's lifetime, and a view can have only
        // one parent. Emptying its old parent lets populateViews add it to the next mainLayout
        // without failing.
        if (commentLayout != null) {
            ViewGroup parent = (ViewGroup) commentLayout.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }
}
