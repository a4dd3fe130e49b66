/*
 * Shows a user's profile screen: a list of that user's activity-log entries read through a cursor
 * loader, headed by an IntroduceView, with menu actions for editing one's own profile and for
 * friend and follow requests. The user shown is the id passed in the arguments, or else the
 * signed-in user. That id drives the loader URI, the adapter, the header and the relationship
 * helper. Relationship results update the shared UserProfileStore profile and notify its
 * listeners, and the scrolling title reads the name from that same profile. Avatar and background
 * changes go through two ImageBiz helpers; updateType records which helper owns the pending image
 * result, and updateType and the image URI survive recreation through the saved state.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.biz.ImageBiz.CropType;
import com.ixsavan.idi.custom.views.IntroduceView;
import com.ixsavan.idi.custom.views.NewFeedListView;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.UserProfileResponse;

import unnamed.ActivityLogColumns;
import unnamed.ActivityLogContract;
import unnamed.AuthManager;
import unnamed.CommonUtils;
import unnamed.FlagMapper;
import unnamed.FragmentActionListener;
import unnamed.FriendManager;
import unnamed.MenuPresenter;
import unnamed.ActivityLogAdapter;
import unnamed.Refreshable;
import unnamed.ResultListener;
import unnamed.ServerCall;
import unnamed.UserActionDialog;
import unnamed.UserProfileCallback;
import unnamed.UserImageModel;
import unnamed.UserProfileManager;
import unnamed.UserProfileStore;

/**
 * Is also the list's refresh listener and loader callback (both registered with this in
 * initListView) and the click listener for the popup menu item.
 */
public class ProfileFragment extends BaseFeedFragment implements MenuItem.OnMenuItemClickListener,
        Refreshable {
    /**
     * Values stored in updateType. typeBackground is 0, the int default, so a fresh instance
     * treats image results as background results until the avatar edit is chosen.
     */
    private final int typeBackground = 0;
    private final int typeAvatar = 1;
    private Bitmap croppedBitmap;
    private IntroduceView introduceView;
    private ImageBiz backgroundBiz;
    private ImageBiz avatarBiz;
    /**
     * Set only by onSaveInstanceState, from the active helper, and handed back to that helper in
     * onActivityCreated; set to null once a cropped bitmap is produced.
     */
    private Uri imageUri;
    private int updateType;
    private UserActionDialog relationshipHelper;
    private String userId;
    /**
     * Static so that dismissLogoutDialog can close it without an instance; the dialog's own
     * buttons also dismiss it through this field.
     */
    static AlertDialog logoutDialog;
    private MenuPresenter actionHandler;

    private MenuItem popupMenu;

    private ActivityLogAdapter feedAdapter;

    /**
     * Runs before the view exists, so userId is ready for initListView and the menu; missing
     * arguments or a missing "userId" key fall back to the signed-in user's id.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arg = getArguments();
        if (arg != null) {
            userId = arg.getString("userId");
        }
        if (userId == null) {
            userId = CurrentUserInfo.getUserInfo().getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called, which gives one's own profile its menu.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each helper is created only if absent, so a second onActivityCreated on the same
        // instance keeps the existing helpers and their state.
        if (avatarBiz == null) {
            avatarBiz = new ImageBiz(getActivity(), CropType.AVATAR);
        }
        if (backgroundBiz == null) {
            backgroundBiz = new ImageBiz(getActivity(), CropType.USER_BACKGROUND);
        }

        // After recreation both helpers restore from the same bundle, but only the one matching
        // the saved updateType supplies croppedBitmap. The saved userId replaces the one onAttach
        // chose.
        if (savedInstanceState != null) {
            updateType = savedInstanceState.getInt("KEY_UPDATE_TYPE");
            avatarBiz.restoreState(savedInstanceState);
            backgroundBiz.restoreState(savedInstanceState);

            if (updateType == typeBackground) {
                croppedBitmap = backgroundBiz.getBitmap();
            } else if (updateType == typeAvatar) {
                croppedBitmap = avatarBiz.getBitmap();
            }
            userId = savedInstanceState.getString("userId");
        }

        // Gives the active helper the URI kept in imageUri; on a fresh instance imageUri is still
        // null.
        if (updateType == typeBackground) {
            backgroundBiz.setImageUri(imageUri);
        } else if (updateType == typeAvatar) {
            avatarBiz.setImageUri(imageUri);
        }
    }

    /**
     * Builds the list in a set order: adapter, relationship helper, header, scroll listener, then
     * setAdapter and the loader. The header must be added before setAdapter, because older Android
     * ListViews reject headers added after an adapter is set.
     */
    @Override
    protected final void initListView() {
        feedListView = (NewFeedListView)getView().findViewById(R.id.activity_list);
        feedListView.setOnRefreshListener(this);

        feedAdapter = new ActivityLogAdapter(getContextOrApp(), userId, this);

        // Receives the relationship action code. The flag bits are recomputed first, and then
        // counts and the local friend list follow the code. Example: code 4 lowers friendCount by
        // one, drops the id from the signed-in user's friends and calls
        // FriendManager.deleteFriend, and then listeners get event 3.
        relationshipHelper = new UserActionDialog(getContextOrApp(), new ResultListener() {
            @Override
            public final void onResult(Object value) {
                UserProfileStore store = UserProfileStore.getInstance();
                int type = (Integer)value;
                Context context = getContextOrApp();
                store.profile.relationship = FlagMapper.adjustFlags(type,
                        store.profile.relationship);
                // Codes 1 and 4 change friendship and codes 5 and 6 change followers; any other
                // code changes only the flag bits.
                switch (type) {
                    case 1:
                        store.profile.friendCount++;
                        CurrentUserInfo.getUserInfo().addFriend(store.profile.id, store.profile.name,
                                store.profile.avatarId);
                        break;
                    case 4:
                        store.profile.friendCount--;
                        CurrentUserInfo.getUserInfo().removeFriend(store.profile.id);
                        FriendManager.deleteFriend(context, store.profile.id);
                        break;
                    case 5:
                        store.profile.followerCount++;
                        break;
                    case 6:
                        store.profile.followerCount--;
                        break;
                }
                store.notifyToListeners(3);
            }
            
            @Override
            public final boolean isFinished() {
                return false;
            }
        });
        relationshipHelper.setMessage(userId);
        // The header gets the same relationshipHelper, so relationship actions started through it
        // reach the listener above.
        introduceView = new IntroduceView(getContextOrApp(), userId, relationshipHelper, this);
        introduceView.setOnClickListener(null);

        ((ListView)feedListView.getRefreshableView()).addHeaderView(introduceView);
        ((ListView)feedListView.getRefreshableView()).setHeaderDividersEnabled(false);

        feedListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount) {
                // Shows the profile name as the title once the item at position 1 has scrolled up
                // past IntroduceView.avatarBorderTotal; getTop is negative then, hence Math.abs.
                // Example: with avatarBorderTotal 100, a top of -120 shows the name and -80 clears
                // it. Position 0 clears the title; higher positions leave it as it was.
                if (firstVisibleItem == 1) {
                    if (Math.abs(view.getChildAt(0).getTop()) > IntroduceView.avatarBorderTotal) {
                        String showName = UserProfileStore.getInstance().profile.name;
                        showMessage(showName);
                    } else {
                        showMessage("");
                    }
                } else if (firstVisibleItem == 0) {
                    showMessage("");
                }
            }
        });

        feedListView.setAdapter(feedAdapter);
        // Loader id 1, built by onCreateLoader with this fragment as callback.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the header on every start, including the return from the edit screens started by
        // onMenuAction.
        introduceView.reload();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items first; only the signed-in user's own profile gets the main menu and its
        // popup item.
        menu.clear();
        if (CurrentUserInfo.isMe(userId)) {
            inflater.inflate(R.menu.main, menu);
            popupMenu = menu.findItem(R.id.actionbar_popupmenu);
            popupMenu.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.actionbar_popupmenu:
                    if (actionHandler == null) {
                        actionHandler = new MenuPresenter(new FragmentActionListener() {
                            @Override
                            public final void onActionSelected(int action) {
                                onMenuAction(action);
                            }
                        }, getActivity());
                    }
                    // Account type 0 opens menu set 3 and any other type opens set 5, both
                    // anchored to the host's anchor view; the selections come back through
                    // onMenuAction.
                    if (CurrentUserInfo.isMe(userId)) {
                        if (CurrentUserInfo.getUserInfo().getAccountType() == 0) {
                            actionHandler.show(3,
                                    getHost().getAnchorView());
                        } else {
                            actionHandler.show(5,
                                    getHost().getAnchorView());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.toString();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public final void onMenuAction(final int action) {
        switch (action) {
            case R.id.menu_edit_avatar:
                // Set before the dialog opens, so the later image result is routed to avatarBiz.
                updateType = typeAvatar;
                avatarBiz.showDefaultDialog();
                break;
            case R.id.menu_edit_profile:
                SubActivity.startForResult(getActivity(), ProfileUpdateFragment.class.getName(),
                        null, 105);
                break;
            case R.id.menu_edit_password:
                SubActivity.startForResult(getActivity(), ProfilePasswordFragment.class.getName(),
                        null, 116);
                break;
            case R.id.menu_edit_privacy:
                UserProfileManager.openConnectScreen(getActivity(), 106);
                break;
            case R.id.menu_logout:
                AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(getActivity());
                View view = View.inflate(getActivity(), R.layout.dialog_user_action, null);
                logoutBuilder.setView(view);
                TextView tv = (TextView)view.findViewById(R.id.tv_dialog_action_message);
                Button b0 = (Button)view.findViewById(R.id.bt_dialog_action_button);
                Button b1 = (Button)view.findViewById(R.id.bt_dialog_action_button_1);
                Button b2 = (Button)view.findViewById(R.id.bt_dialog_action_button_2);
                tv.setText(getActivity().getString(R.string.left_menu_logout_confirm));
                b0.setVisibility(View.GONE);
                b1.setText(getActivity().getString(R.string.ok));
                b2.setText(getActivity().getString(R.string.cancel));
                // Both handlers read logoutDialog only when clicked; it is assigned after these
                // listeners but before show, so it is set by then.
                b1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuthManager.logout((Context)getActivity());
                        CommonUtils.saveSetting(getContextOrApp(), "user_name", "");
                        logoutDialog.dismiss();
                    }
                });
                b2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog = logoutBuilder.create();
                logoutDialog.show();
                break;
            case R.id.menu_add_friend:
                relationshipHelper.setMessage(userId);
                // If bit 1 of relationship is set, the choice is confirmed through dialog type 1
                // with the name; if it is clear, action 0 is sent without asking.
                if ((UserProfileStore.getInstance().profile.relationship & 1) == 1) {
                    relationshipHelper.showActionDialog(1,
                            UserProfileStore.getInstance().profile.name);
                } else {
                    relationshipHelper.sendAction(0);
                }
                break;
            case R.id.menu_follow:
                relationshipHelper.setMessage(userId);
                // The same pattern on bit 2: dialog type 2 when set, action 5 sent directly when
                // clear.
                if ((UserProfileStore.getInstance().profile.relationship & 2) == 2) {
                    relationshipHelper.showActionDialog(2,
                            UserProfileStore.getInstance().profile.name);
                } else {
                    relationshipHelper.sendAction(5);
                }
                break;
            case R.id.menu_confirm_friend:
                relationshipHelper.setMessage(userId);
                relationshipHelper.showActionDialog(8,
                        UserProfileStore.getInstance().profile.name);
                break;
        }
    }

    /**
     * Closes the shared dialog only if it exists and is showing; it can be called without an
     * instance because the field is static.
     */
    public static void dismissLogoutDialog() {
        if (logoutDialog != null) {
            if (logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result for request 114 posts event 2 to UserImageModel listeners after 50
        // ms, on the looper of the current thread.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 114) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        UserImageModel.getInstance().notifyToListeners(2);
                    }
                }, 50);
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            // The helper matching updateType turns the result into a cropped bitmap; when it
            // yields null, imageUri is kept.
            if (updateType == typeBackground) {
                croppedBitmap = backgroundBiz.handleActivityResult(requestCode, resultCode, data);
                if (croppedBitmap != null) {
                    UserProfileManager.getInstance();
                    imageUri = null;
                }
            } else if (updateType == typeAvatar) {
                // An avatar crop is uploaded at once as an UpdateProfile image request carrying
                // the signed-in user's entity, and UserProfileCallback receives the reply.
                croppedBitmap = avatarBiz.handleActivityResult(requestCode, resultCode, data);
                if (croppedBitmap != null) {
                    UserProfileManager manager = UserProfileManager.getInstance();
                    FragmentActivity activity = getActivity();
                    UserProfileEntity userEntity = CurrentUserInfo.getUserInfo().getUserEntity();
                    UserProfileCallback listener = new UserProfileCallback(manager, activity);
                    ServerCall.sendImageRequest(manager.context, "UpdateProfile", userEntity, listener,
                            UserProfileResponse.class, croppedBitmap);
                    imageUri = null;
                }
            }
            // Base handling runs only for RESULT_OK; every other result stops before it.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // userId and updateType are saved every time. Only the active helper saves its state, and
        // its URI is copied into imageUri for onActivityCreated.
        outState.putString("userId", userId);
        outState.putInt("KEY_UPDATE_TYPE", updateType);
        if (updateType == typeBackground) {
            if (backgroundBiz != null) {
                backgroundBiz.saveState(outState);
                imageUri = backgroundBiz.getImageUri();
            }
        } else if (updateType == typeAvatar) {
            if (avatarBiz != null) {
                avatarBiz.saveState(outState);
                imageUri = avatarBiz.getImageUri();
            }
        }
    }

    @Override
    public final void refresh() {
        runGc();
    }

    /**
     * The profile shows no loading footer while the adapter asks for another page.
     */
    @Override
    public final void showLoadingFooter() {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects the rows for userId's feed with no filter, newest first by activityLogs.date.
        return new CursorLoader(getContextOrApp(),
                ActivityLogContract.getFeedUsersUri(userId),
                ActivityLogColumns.projection,
                null, null, "activityLogs.date DESC");
    }

    @Override
    public final void removeFooter(Loader<Cursor> loader, Cursor cursor) {
        if (getActivity() != null) {
            feedAdapter.swapCursor(cursor);
            feedListView.onRefreshComplete();
            
            super.removeFooter(loader, cursor);
        }
        else cursor.close();
    }
}
