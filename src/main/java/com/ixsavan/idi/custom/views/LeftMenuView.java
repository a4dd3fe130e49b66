package com.ixsavan.idi.custom.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.AuctionsFragment;
import com.ixsavan.idi.activities.fragments.FeedBackFragment;
import com.ixsavan.idi.activities.fragments.ListEventMineFragment;
import com.ixsavan.idi.activities.fragments.MakeFriendFragment;
import com.ixsavan.idi.activities.fragments.NearbyFragment;
import com.ixsavan.idi.activities.fragments.NewsFeedFragment;
import com.ixsavan.idi.activities.fragments.NotificationFragment;
import com.ixsavan.idi.activities.fragments.ProfileFragment;
import com.ixsavan.idi.activities.fragments.RanksFragment;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.ActivationResponse;

import java.util.HashMap;

import unnamed.ActivationCodeListener;
import unnamed.BaseModel;
import unnamed.CacheManager;
import unnamed.CommonUtils;
import unnamed.Loadable;
import unnamed.ModelListener;
import unnamed.Navigator;
import unnamed.PlaceActions;
import unnamed.ServerCall;
import unnamed.UnReadNotifyStore;
import unnamed.UserProfileStore;

/**
 * Scrollable left navigation menu. It routes item clicks, highlights the current item, shows
 * unread counts from UnReadNotifyStore, and refreshes the user header when UserProfileStore
 * reports status 5.
 */
public class LeftMenuView extends ScrollView implements View.OnClickListener, ModelListener {
    private ItemLeftMenuView feedItem;
    private ItemLeftMenuView nearbyItem;
    private ItemLeftMenuView eventItem;
    private ItemLeftMenuView friendItem;
    private ItemLeftMenuView searchItem;
    private ItemLeftMenuView notificationItem;
    private ItemLeftMenuView auctionItem;
    private ItemLeftMenuView createPlaceItem;
    private ItemLeftMenuView feedbackItem;
    private ItemLeftMenuView inviteFriendItem;

    private iDiTextView assetCountView;
    private iDiTextView rankingCountView;

    HashMap<Integer, String> fragmentClassNames;

    int selectedId;

    private Handler handler;

    public LeftMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LeftMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LeftMenuView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.color.left_menu_background);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.fragment_left_menu, this, true);

        // Only the ids in this map go through the default branch of onClick, which opens the
        // fragment and moves the highlight. Every other item opens its own screen and leaves the
        // highlight where it was.
        fragmentClassNames = new HashMap<Integer, String>();
        fragmentClassNames.put(R.id.left_menu_item_feed, NewsFeedFragment.class.getName());
        fragmentClassNames.put(R.id.left_menu_item_nearby, NearbyFragment.class.getName());
        fragmentClassNames.put(R.id.left_menu_item_notification, NotificationFragment.class.getName());
        fragmentClassNames.put(R.id.left_menu_item_aution, AuctionsFragment.class.getName());
        fragmentClassNames.put(R.id.left_menu_item_event, ListEventMineFragment.class.getName());

        feedItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_feed);
        
        notificationItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_notification);
        
        friendItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_friend);
        nearbyItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_nearby);
        eventItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_event);
        searchItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_search);
        auctionItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_aution);
        createPlaceItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_create_place);
        
        feedbackItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_feedback);
        inviteFriendItem = (ItemLeftMenuView) findViewById(R.id.left_menu_item_invite_friend);

        // These two views must be looked up before updateUserInfo runs below, because it writes to
        // them.
        assetCountView = (iDiTextView) findViewById(R.id.left_menu_number_asset);
        rankingCountView = (iDiTextView) findViewById(R.id.left_menu_number_ranking);

        eventItem.setNotifyTextColor(getResources().getColor(android.R.color.white));
        inviteFriendItem.setNotifyTextColor(getResources().getColor(android.R.color.white));
        inviteFriendItem.setNotifyTextSize(12);
        inviteFriendItem.setNotifyTextPadding(10);

        feedItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        friendItem.setOnClickListener(this);
        nearbyItem.setOnClickListener(this);
        eventItem.setOnClickListener(this);
        searchItem.setOnClickListener(this);
        auctionItem.setOnClickListener(this);
        createPlaceItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        inviteFriendItem.setOnClickListener(this);
        assetCountView.setOnClickListener(this);
        rankingCountView.setOnClickListener(this);

        // selectedId is still 0 here, so setItemSelected has no previous item to clear. Nearby
        // starts out highlighted.
        setItemSelected(R.id.left_menu_item_nearby);
        this.updateUserInfo();
        
        // The store listeners are added once, in the constructor. onDetachedFromWindow removes
        // them, and onAttachedToWindow does not add them back.
        UnReadNotifyStore.getInstance().addListener(this);
        UserProfileStore.getInstance().addListener(this);

        // The handler is bound to the thread that builds the view. clickRunnable is posted to it.
        handler = new Handler();
    }
    
    /**
     * Does nothing when there is no current user. The header only gets its click listener here, so
     * the profile branch in onClick can only run after user info has existed. This must run after
     * the view lookups in initView.
     */
    final void updateUserInfo() {
        CurrentUserInfo userInfo = CurrentUserInfo.getUserInfo();
        if (userInfo != null) {
            iDiSquareImageView mIvUserIcon = (iDiSquareImageView) findViewById(R.id.iv_left_menu_user_icon);
            iDiTextView mTvUserName = (iDiTextView) findViewById(R.id.tv_name_item);
            mIvUserIcon.loadImageWithDefault(userInfo.getAvatarId(),
                    this.getContext().getResources().getDimensionPixelSize(R.dimen.avatar_big_border), R.drawable.ic_avatar_50_global_square);
            mTvUserName.setText(userInfo.getUserName());
            findViewById(R.id.left_menu_top_item).setOnClickListener(this);
            assetCountView.setText(String.valueOf(userInfo.getScore()));
            // A rank of 0 shows the rank_default text instead of the number.
            if (userInfo.rank == 0)
                rankingCountView.setText(getResources().getString(R.string.rank_default));
            else
                rankingCountView.setText(String.valueOf(userInfo.rank));
        }
    }

    /**
     * This field is static, so the one-second throttle is shared by every LeftMenuView instance.
     */
    private static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // ignore clicks that come less than a second after the previous one
        if (System.currentTimeMillis() - lastClickTime >= 1000) {
            lastClickTime = System.currentTimeMillis();
        } else {
            return;
        }
        // The listener's load() is posted right away. Navigation runs 250 ms later on a new
        // Handler bound to the calling thread.
        handler.post(clickRunnable);
        // The id is captured as final so the delayed runnable can read it after onClick returns.
        final int menuId = v.getId(); 
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {        
                switch (menuId) {
                    case R.id.left_menu_item_search:
                        // This cast requires the view's context to be an Activity.
                        PlaceActions.openSearchPlace((Activity) getContext());
                        break;
                    case R.id.left_menu_item_friend:
                        SubActivity.start(getContext(), MakeFriendFragment.class.getName(), null);
                        break;
                    case R.id.left_menu_item_create_place:                                        
                        PlaceActions.openCreatePlaceFragment(getContext());
                        break;
                    case R.id.left_menu_item_invite_friend:
                        final Context context = getContext();
                        // With zero or fewer remaining codes, a toast is shown and no request is
                        // sent.
                        if (UnReadNotifyStore.getInstance().getRemainCode() <= 0) {
                            CommonUtils.showToastResource(context, R.string.invite_friend_max);
                        } else {
                            ServerCall.sendRequest(context, "GetActivationCode", null, new ActivationCodeListener(context),
                                    ActivationResponse.class);
                        }

                        break;
                    case R.id.left_menu_item_feedback:
                        SubActivity.start(getContext(), FeedBackFragment.class.getName(), null);
                        break;
                    // Opens the current user's profile on page 0. This relies on getUserInfo being
                    // non-null, which holds when the header listener was set in updateUserInfo.
                    case R.id.left_menu_top_item: {
                        Bundle bundle = new Bundle();
                        UserProfileEntity profile = new UserProfileEntity();
                        CurrentUserInfo userInfo = CurrentUserInfo.getUserInfo();
                        profile.id = userInfo.getId();
                        profile.name = userInfo.getUserName();
                        bundle.putSerializable("paramObject", profile);
                        bundle.putInt("page_index", 0);                        
                        // After the profile opens, the highlighted item is drawn unselected, but
                        // selectedId keeps its value.
                        Navigator.openFragment(LeftMenuView.this.getContext(), ProfileFragment.class.getName(), bundle);
                        ((ItemLeftMenuView) findViewById(selectedId)).setState(0);
                        break;
                    }
                    // Like the ranking branch, this assumes getUserInfo is non-null when the click
                    // is handled.
                    case R.id.left_menu_number_asset: {
                        CacheManager.openScore((Activity) getContext(), CurrentUserInfo.getUserInfo().getId(),
                                CurrentUserInfo.getUserInfo().getAvatarId());
                        break;
                    }
                    case R.id.left_menu_number_ranking: {
                        Bundle params = new Bundle();
                        params.putString("userId", CurrentUserInfo.getUserInfo().getId());
                        SubActivity.start(LeftMenuView.this.getContext(), RanksFragment.class.getName(), params);
                        break;
                    }
                    default:
                        // Ids that are not in fragmentClassNames are ignored.
                        if (fragmentClassNames.containsKey(menuId)) {
                            Navigator.openFragment(getContext(), fragmentClassNames.get(menuId), null);
                            setItemSelected(menuId);
                        }
                }
            }
        }, 250);
    }

    /**
     * Does nothing while no listener is set.
     */
    private Runnable clickRunnable = new Runnable() {
        public void run() {        
            if(itemSelectedListener != null){
                itemSelectedListener.load();
            }
        }
    };
    

    /**
     * menuId must be the id of an ItemLeftMenuView in this layout, or the lookup and cast fail. A
     * selectedId of 0 means nothing is highlighted yet.
     */
    public void setItemSelected(int menuId) {
        // state 0: unselected, state 1: selected
        if (selectedId != 0)
            ((ItemLeftMenuView) findViewById(selectedId)).setState(0);
        selectedId = menuId;
        ((ItemLeftMenuView) findViewById(selectedId)).setState(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UnReadNotifyStore.getInstance().removeListener(this);
        UserProfileStore.getInstance().removeListener(this);
    }

    /**
     * Updates can arrive off the UI thread, so they are moved there through the Activity. The
     * context must be an Activity.
     */
    @Override
    public void onStatusChanged(final BaseModel model, final int status) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (model instanceof UnReadNotifyStore) {
                    updateCounts((UnReadNotifyStore) model);
                } else if (model instanceof UserProfileStore) {
                    // status 5 from the profile store triggers a refresh of the user header
                    if (status == 5) {
                        updateUserInfo();
                    }
                }
            }
        });
    }

    /**
     * The invite item shows a countdown of the codes left rather than an unread count.
     */
    public void updateCounts(UnReadNotifyStore store) {
        eventItem.setNotifyCount(store.getEventCount());
        notificationItem.setNotifyCount(store.getNotificationCount());
        feedItem.setNotifyCount(store.getNewsfeedCount());
        inviteFriendItem.setInviteCountDown(store.getRemainCode());
        friendItem.setNotifyCount(store.getFriendRequestCount());

    }
    
    /**
     * Notified through clickRunnable on every click that gets past the throttle.
     */
    Loadable itemSelectedListener;

    public Loadable getItemSelectedListener() {
        return itemSelectedListener;
    }

    public void setItemSelectedListener(Loadable itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
    
    public int getCurrentSelectedId(){
        return selectedId;
    }

}
