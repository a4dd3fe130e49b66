/*
 * MainActivity hosts one content fragment at a time inside a drawer layout. It also checks for an
 * app update when created, requires a login before showing content, and turns local broadcasts and
 * incoming intents into fragment switches. onCreate does one of two things: it redirects to Login
 * and finishes, or it builds the drawer, picks the start-up fragment (the saved one, the
 * notification screen or the nearby screen) and starts the friend, unread-count, cache and
 * master-data loads. currentFragment and fragmentParam are shared by openFragment,
 * onSaveInstanceState and onBackPressed, which lets the shown fragment be rebuilt by class name
 * after recreation. errorCode from the update check links the dialog buttons to onDismiss, which
 * finishes the activity on a forced update.
 */
package com.ixsavan.idi.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.fragments.BaseFragment;
import com.ixsavan.idi.activities.fragments.DetailEventFragment;
import com.ixsavan.idi.activities.fragments.DetailPromotionFragment;
import com.ixsavan.idi.activities.fragments.NearbyFragment;
import com.ixsavan.idi.activities.fragments.NotificationFragment;
import com.ixsavan.idi.activities.fragments.PlaceDetailFragment;
import com.ixsavan.idi.activities.fragments.ProfileFragment;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.custom.views.LeftMenuView;
import com.ixsavan.idi.custom.views.buttons.RelationButton;
import com.ixsavan.idi.custom.views.iDiPlaceConnect;
import com.ixsavan.idi.dialog.PlaceCategoryDialog;
import com.ixsavan.idi.dialog.SearchPlaceCategoryDialog;
import com.ixsavan.idi.entities.ActivityParam;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.FragmentParam;
import com.ixsavan.idi.entities.MasterInfo;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.params.VersionParam;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.utils.iDiApplication;

import java.io.Serializable;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppExitHandler;
import unnamed.AuthManager;
import unnamed.BaseModel;
import unnamed.CacheManager;
import unnamed.CommentDialog;
import unnamed.CommonUtils;
import unnamed.EventMembersModel;
import unnamed.FriendManager;
import unnamed.FriendSelectDialog;
import unnamed.FriendsContract;
import unnamed.ImageTitleDialog;
import unnamed.LabelAdapter;
import unnamed.LogTags;
import unnamed.Loadable;
import com.actionbarsherlock.view.MenuItem;
import unnamed.MenuPresenter;
import unnamed.ModelListener;
import unnamed.PlaceActionDialogs;
import unnamed.PlaceActions;
import unnamed.PlaceBookmarkDialog;
import unnamed.PlaceReportDialog;
import unnamed.ResponseListener;
import unnamed.PlaceSearchManager;
import unnamed.ServerCall;
import unnamed.UnReadNotifyStore;
import unnamed.UnreadCountLoader;
import unnamed.UserActionDialog;

/**
 * Three interfaces back this class: OnDismissListener for the update dialog, Loadable so load()
 * closes the drawers, and ModelListener so status changes from UnReadNotifyStore refresh the
 * badge.
 */
public class MainActivity extends BaseActivity implements
        DialogInterface.OnDismissListener, Loadable, ModelListener {

    /**
     * Holds the last CheckVersion code, either -141 or -140, once such a response arrives, and
     * stays 0 before that. The "later" button and onDismiss both read it to decide whether to
     * finish.
     */
    int errorCode;
    /**
     * Built inside the UI-thread runnable of the version check; the "later" button dismisses it
     * when the update is optional.
     */
    AlertDialog updateDialog;

    /**
     * The fragment currently in R.id.content_frame. It is set by onCreate on the normal path and
     * afterwards only by openFragment, so it stays null when onCreate redirects to Login.
     */
    private Fragment currentFragment;
    /**
     * Arguments of the fragment last created by openFragment, or the restored ones. It is null on
     * a fresh start and is saved under "savedParam" so the same arguments come back after
     * recreation.
     */
    private Bundle fragmentParam;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    private LeftMenuView leftMenu;

    private BroadcastReceiver receiver;

    /**
     * Time in milliseconds of the back press on the nearby screen that showed the "press again"
     * toast; a second press within 2000 ms of it finishes the activity.
     */
    private long lastBackPressTime;

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters and nulls the receiver, so every onStart creates and registers a
        // fresh one and a repeated onStart without onStop cannot register it twice.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // An invalid token logs the user out first, then shows the toast explaining
                    // why.
                    if (intent.getAction().equals(
                            "com.ixsavan.idi.TOKEN_INVALID")) {
                        logout();
                        CommonUtils.showToastResource(MainActivity.this,
                                R.string.alert_token_invalid);
                    } else {
                        String message = "MainActivity.onReceive:"
                                + intent.getAction() + " " + this.getClass().toString();

                        // For OPEN_FRAGMENT the extra is cast to FragmentParam and for
                        // OPEN_SUB_ACTIVITY to ActivityParam, so senders must put the matching
                        // type under "PASSED_BACK_OBJECT" or the cast throws.
                        Serializable obj = intent
                                .getSerializableExtra("PASSED_BACK_OBJECT");
                        if (intent.getAction().equals(
                                "com.ixsavan.idi.LOGOUT")) {
                            // on logging out.
                            AuthManager.logout(MainActivity.this);
                        } else if (intent.getAction().equals(
                                "com.ixsavan.idi.OPEN_FRAGMENT")) {
                            // The drawer is closed before switching, so the new content is not
                            // left behind an open menu.
                            closeDrawer();
                            openFragment(((FragmentParam) obj).fragmentName,
                                    ((FragmentParam) obj).param);
                        } else if (intent
                                .getAction()
                                .equals("com.ixsavan.idi.OPEN_SUB_ACTIVITY")) {
                            closeDrawer();
                            // Only the fragment name from ActivityParam is used; the sub-activity
                            // always starts with no argument bundle.
                            SubActivity.start(MainActivity.this,
                                    ((ActivityParam) obj).fragmentName, null);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ixsavan.idi.LOGOUT");
            filter.addAction("com.ixsavan.idi.OPEN_FRAGMENT");
            filter.addAction("com.ixsavan.idi.OPEN_SUB_ACTIVITY");
            filter.addAction("com.ixsavan.idi.TOKEN_INVALID");
            // Registered with LocalBroadcastManager, so only broadcasts sent inside this app
            // process reach the receiver, and only between onStart and onStop.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                    filter);
        }
    }

    @Override
    protected void onStop() {
        if (receiver != null) {
            // Broadcasts sent while the activity is stopped are not delivered; nulling the field
            // lets the next onStart register again.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /**
         * Check update app
         */
        super.onCreate(savedInstanceState);

        // Listener registration is undone in onDestroy; between the two, store changes arrive in
        // onStatusChanged.
        UnReadNotifyStore.getInstance().addListener(this);

        // The client reports version 34 and "android" to CheckVersion. Only responses with
        // errorCode -141 or -140 do anything, and the dialog is built inside runOnUiThread, which
        // runs it at once when already on the UI thread.
        VersionParam param = new VersionParam();
        param.version = 34;
        param.client = "android";
        ServerCall.sendRequest(this, "CheckVersion", param,
                new ResponseListener() {

                    @Override
                    public void onResponse(final ServerResponse response) {
                        // -141: optional update, -140: forced update
                        if (response.errorCode == -141
                                || response.errorCode == -140) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // No dialog once the activity is finishing, e.g. after the
                                    // redirect to Login.
                                    if (isFinishing()) return;
                                    // Copied to the field so the click handler below and onDismiss
                                    // see the code of the dialog actually shown.
                                    errorCode = response.errorCode;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    View view = View.inflate(MainActivity.this, R.layout.dialog_user_action, null);
                                    builder.setView(view);

                                    TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_action_message);
                                    Button bLikeMessage = (Button) view.findViewById(R.id.bt_dialog_action_button);
                                    Button bUpdateApp = (Button) view.findViewById(R.id.bt_dialog_action_button_1);
                                    Button bUpdateLatter = (Button) view.findViewById(R.id.bt_dialog_action_button_2);

                                    // The generic dialog_user_action layout is reused: its first
                                    // button is hidden and the other two become "update" and
                                    // "later".
                                    bLikeMessage.setVisibility(View.GONE);
                                    if (errorCode == -141)
                                        tvMessage.setText(getString(R.string.need_update_app_message));
                                    else if (errorCode == -140)
                                        tvMessage.setText(getString(R.string.must_update_app_message));
                                    bUpdateApp.setText(getString(R.string.update_app_yes));
                                    bUpdateLatter.setText(getString(R.string.update_app_no));

                                    bUpdateApp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CommonUtils.openMarket(MainActivity.this);
                                        }
                                    });

                                    // On a forced update (-140), "later" closes the activity; on
                                    // an optional one it only dismisses the dialog.
                                    bUpdateLatter.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (errorCode == -140) {
                                                finish();
                                            } else {
                                                updateDialog.dismiss();
                                            }
                                        }
                                    });

                                    updateDialog = builder.create();
                                    // Touching outside cannot close the dialog. Any other way of
                                    // closing it, such as back, still dismisses it and reaches
                                    // onDismiss.
                                    updateDialog.setCanceledOnTouchOutside(false);
                                    // onDismiss finishes the activity when errorCode is -140, so a
                                    // forced-update dialog cannot be closed while the app stays
                                    // usable.
                                    updateDialog.setOnDismissListener(MainActivity.this);
                                    updateDialog.show();

                                }
                            });

                        }
                    }
                }, ServerResponse.class);

        // require a login before showing the content.
        boolean restoredLogin = CommonUtils.restoreLogin(this);
        // A caller that has just logged in passes "just_login" to skip the restore check. Without
        // that flag or a restored login, Login is started with CLEAR_TOP, this activity finishes
        // and the rest of setup is skipped, though the version check has already been sent.
        boolean justLogin = getIntent().getBooleanExtra("just_login", false);
        if (!restoredLogin && !justLogin) {
            Intent intent = new Intent(getApplicationContext(), Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Recreation restores the saved location; only a fresh start initialises the session.
            if (savedInstanceState != null) {
                restoreSavedLocation(savedInstanceState);
            } else {
                AuthManager.initSession(this);
            }

            setContentView(R.layout.activity_main);
            /* setup the left menu. */
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            leftMenu = (LeftMenuView) findViewById(R.id.left_drawer);
            leftMenu.setItemSelectedListener(this);
            // Re-selects the left-menu item whose id onSaveInstanceState stored under "id".
            if (savedInstanceState != null) {
                int id = savedInstanceState.getInt("id");
                leftMenu.setItemSelected(id);
            }

            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                    GravityCompat.START);
            // The home button opens and closes the drawer through onOptionsItemSelected's
            // android.R.id.home case.
            super.getActionBarDelegate().getSupportActionBar().enableHomeButton();
            super.getActionBarDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                    R.drawable.ic_navigation_drawer, R.string.idi_create_place_accuracy, R.string.idi_create_place_accuracy) {

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };

            // The toggle as drawer listener keeps the home icon in step with the drawer;
            // onPostCreate and onConfigurationChanged keep it synced as well.
            drawerLayout.setDrawerListener(drawerToggle);
            /* start create fragment now */
            String fragmentName = null;
            if (savedInstanceState != null) {
                // if we orientation changes, we will restore the original
                // fragment.
                fragmentName = savedInstanceState.getString("savedFragment");
                this.fragmentParam = savedInstanceState.getBundle("savedParam");
            } else {
                Intent intent = getIntent();
                // On a fresh start the screen depends on the launch intent. Only an extra bundle
                // "bundle" whose os_notification_type equals "os_notify_notification" selects
                // NotificationFragment, and any other intent gets NearbyFragment.
                boolean hasNotifyData = false;
                if (intent != null && intent.getExtras() != null) {
                    Bundle bundle = intent.getExtras().getBundle("bundle");
                    if (bundle != null && bundle.containsKey("os_notification_type"))
                        hasNotifyData = "os_notify_notification".equals(bundle
                                .getString("os_notification_type"));
                }
                if (hasNotifyData) {
                    fragmentName = NotificationFragment.class.getName();
                } else {
                    fragmentName = NearbyFragment.class.getName();
                }

            }
            String message = "startupFragment: " + fragmentName;

            // The start-up fragment is created by class name. A restored one gets its saved
            // arguments back; a fresh start gives it none.
            this.currentFragment = BaseFragment.createFragment(fragmentName);
            // On a fresh start fragmentParam is still null here, so the start-up fragment gets no
            // arguments.
            this.currentFragment.setArguments(this.fragmentParam);
            // Unlike openFragment, this replace adds no tag.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, currentFragment).commit();

            /* clear friend data */
            ContentResolver resolor = getContentResolver();
            try {
                // The friend table is emptied on every successful creation before the friend list
                // is fetched again. SQLiteDiskIOException is a subclass of SQLiteException, so it
                // must be caught first: disk errors are rethrown as RuntimeException, while other
                // SQLite errors are swallowed.
                resolor.delete(FriendsContract.contentUri, null, null);
            } catch (SQLiteDiskIOException e) {
                throw new RuntimeException("Problem delete operation", e);
            } catch (SQLiteException e) {
                // ignored
            }

            // Asks for the current user's friends starting at page 0, with up to 1000 entries per
            // page and type 1.
            CommonSerializable friendParam = new CommonSerializable();
            friendParam.id = CurrentUserInfo.getUserInfo().getId();
            friendParam.page_no = 0;
            friendParam.page_size = 1000;
            friendParam.type = 1;
            FriendManager.fetchFriendList(this, friendParam);

            UnreadCountLoader.loadUnreadCount(this);

            // load cache
            CacheManager.getInstance().load(MainActivity.this, CurrentUserInfo.getUserInfo().getId());

            // The value from MasterInfo.getInstance() is discarded; only the call's effects
            // matter, and they run on a background thread rather than the UI thread.
            new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    return MasterInfo.getInstance();
                }
            }.execute();

        }
        // Skipped after the redirect to Login, where the views it uses were never set up.
        if (!isFinishing()) handleIntent(getIntent());
    }

    /**
     * The location is set only when "savedLocation" is present; otherwise the application's
     * current location is left as it is. onCreate calls this on recreation, and
     * onRestoreInstanceState calls it again.
     */
    private static void restoreSavedLocation(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("savedLocation")) {
            Location savedLocation = savedInstanceState
                    .getParcelable("savedLocation");
            iDiApplication.setCurrentLocation(savedLocation);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogTags.logWarning("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // Only the fragment's class name and its arguments are saved. onCreate rebuilds the
        // fragment from them.
        if (currentFragment != null) {
            // onCreate reads these two keys and rebuilds the fragment through
            // BaseFragment.createFragment, so no fragment state beyond its class and arguments is
            // kept.
            outState.putString("savedFragment", currentFragment.getClass()
                    .getName());
            outState.putBundle("savedParam", this.fragmentParam);
        }
        Location loc = iDiApplication.getCurrentLocation();
        if (loc != null) {
            outState.putParcelable("savedLocation", loc);
        }

        outState.putInt("id", leftMenu.getCurrentSelectedId());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogTags.logWarning("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        restoreSavedLocation(savedInstanceState);
    }

    /**
     * openFragment hides the keyboard and calls onReady, which clears queryText, even when nothing
     * is replaced. A fragment is built only when the requested class differs from the current one.
     * For example, with DetailEventFragment showing, a request for DetailEventFragment with new
     * arguments keeps the old fragment and leaves fragmentParam unchanged.
     */
    private void openFragment(String fragmentName, Bundle param) {
        CommonUtils.hideKeyboard(this);
        this.onReady();
        String message = "openFragment: " + fragmentName;
        if (currentFragment == null
                || !fragmentName.equals(currentFragment.getClass().getName())) {
            this.currentFragment = BaseFragment.createFragment(fragmentName);
            this.fragmentParam = param;
            this.currentFragment.setArguments(param);
            // The fragment is tagged with its class name, so the manager can find it by the same
            // string used to create it.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, currentFragment, fragmentName)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message = "onActivityResult: requestCode: " + requestCode
                + ", resultCode: " + resultCode + ", data: " + data;
        // Only RESULT_OK results for the known request codes are handled here. Other codes, and
        // every non-OK result, are passed to the current fragment.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The request logged as CREATE_PLACE_CODE opens the new place's detail in a
                // SubActivity using the returned "mainData" bundle.
                case 104:
                    if (data == null) {
                        LogTags.logVerbose("onActivityResult: CREATE_PLACE_CODE: data is null");
                        break;
                    }
                    Bundle mainData = data.getBundleExtra("mainData");
                    SubActivity.start(this, PlaceDetailFragment.class.getName(),
                            mainData);
                    break;
                case 102:
                    if (data == null) {
                        LogTags.logVerbose("onActivityResult: CREATE_PROMOTION_CODE: data is null");
                        break;
                    }
                    // The place search cache is cleared before the new promotion is shown, so
                    // later searches do not reuse the old results.
                    PlaceSearchManager.getInstance().clearCache();
                    Bundle mainDataPro = data.getBundleExtra("mainData");
                    SubActivity.start(this,
                            DetailPromotionFragment.class.getName(), mainDataPro);
                    break;
                case 111:
                    // reload information here.
                    Bundle checkinParam = data.getExtras();
                    openFragment(DetailEventFragment.class.getName(), checkinParam);
                    break;
                case 114:
                    String placeId = data.getStringExtra("placeId");
                    String eventId = data.getStringExtra("eventId");
                    // When both ids are returned, placeId wins. Each branch builds an entity
                    // holding only the id and passes it under "paramObject".
                    if (placeId != null) {
                        PlaceEntity placeEntity = new PlaceEntity();
                        placeEntity.id = placeId;
                        Bundle bundlePlace = new Bundle();
                        bundlePlace.putSerializable("paramObject", placeEntity);
                        openFragment(PlaceDetailFragment.class.getName(), bundlePlace);
                    } else if (eventId != null) {
                        EventInfo eventInfo = new EventInfo();
                        eventInfo.id = eventId;
                        Bundle bundleEvent = new Bundle();
                        bundleEvent.putSerializable("paramObject", eventInfo);
                        openFragment(DetailEventFragment.class.getName(), bundleEvent);
                    }
                    break;
                default:
                    if (currentFragment != null)
                        currentFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            if (currentFragment != null)
                currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void logout() {
        AuthManager.logout(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ActivityLifecycleTracker is told about resume here and about destroy in onDestroy.
        ActivityLifecycleTracker.getInstance(this).onResume(this);
    }

    final void closeDrawer() {
        // drawerLayout is null when onCreate took the Login redirect, so the call is skipped then.
        if (this.drawerLayout != null)
            drawerLayout.closeDrawer(leftMenu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home toggles the drawer; the null checks cover the Login redirect path, where
                // the drawer was never set up.
                boolean open = drawerLayout != null && leftMenu != null
                        && drawerLayout.isDrawerOpen(leftMenu);
                if (open) {
                    this.closeDrawer();
                } else if (drawerLayout != null) {
                    this.drawerLayout.openDrawer(this.leftMenu);
                }
                break;
            default:
                // Any other item closes the drawer before the superclass handles it.
                closeDrawer();
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // Only intents with extras get here. The dismiss helpers of the dialog and menu
            // classes run first and the event member model is refreshed, so the content the intent
            // opens is not left under an old dialog.
            CommentDialog.dismissDialog();
            FriendSelectDialog.dismiss();
            ImageTitleDialog.dismissDialog();
            PlaceBookmarkDialog.dismissDialog();
            PlaceCategoryDialog.dismissCategoryDialog();
            PlaceActionDialogs.dismissAll();
            PlaceReportDialog.dismissReportDialog();
            SearchPlaceCategoryDialog.dismissCategoryDialog();
            UserActionDialog.dismissDialog();
            MenuPresenter.dismissMenu();
            EventMembersModel.getInstance().refresh();
            RelationButton.dismissDialog();
            BaseFragment.dismissDialog();
            LabelAdapter.dismissDialog();
            ImageBiz.dismissDialog();
            iDiPlaceConnect.dismissDialog();
            ProfileFragment.dismissLogoutDialog();

            // A search intent goes to NearbyFragment only when that fragment is showing; otherwise
            // it falls through to the bundle checks.
            if (Intent.ACTION_SEARCH.equals(intent.getAction()) && currentFragment instanceof NearbyFragment) {
                ((NearbyFragment) currentFragment).onNewQuery(intent);
            } else {
                Bundle bundle = intent.getExtras().getBundle("bundle");
                if (bundle != null) {
                    LogTags.logWarning(bundle.toString());
                    if (bundle.containsKey("os_notification_type")) {
                        String notifyType = bundle.getString("os_notification_type");
                        if ("os_notify_notification".equals(notifyType)) {
                            this.closeDrawer();
                            // The menu selection is moved to the notification item so the drawer
                            // matches the fragment being opened.
                            this.leftMenu.setItemSelected(R.id.left_menu_item_notification);
                            this.openFragment(NotificationFragment.class.getName(), null);
                        } else if ("os_notify_new_place".equals(notifyType)) {
                            // A new-place notification opens the place detail from its id and
                            // name, using the base context.
                            PlaceActions.openPlaceDetailByIdAndName(
                                    this.getBaseContext(),
                                    bundle.getString("os_notify_place_id"),
                                    bundle.getString("os_notify_place_name"));
                        }
                    } else if (bundle.containsKey("actionName")) {
                        String actionName = bundle.getString("actionName");
                        // "comment_activity" and "like_activity" are recognised but cause no
                        // action.
                        if (actionName.equals("comment_activity")) {
                            // not handled
                        } else if (actionName.equals("like_activity")) {
                            // not handled
                        }
                    }
                }
            }

        }
    }

    @Override
    protected final void onReady() {
        // queryText is cleared before the superclass's onReady runs, so each fragment switch
        // through openFragment starts with an empty query.
        this.queryText = "";
        super.onReady();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AppExitHandler runs only when this activity is the root of its task.
        if (isTaskRoot()) {
            AppExitHandler.onExit(this);
        }
        // Session data is cleared both here and in onLowMemory.
        CommonUtils.clearSessionData();
        ActivityLifecycleTracker.getInstance(this).onDestroy(this);
        UnReadNotifyStore.getInstance().removeListener(this);
    }

    @Override
    public void onLowMemory() {
        CommonUtils.clearSessionData();
        super.onLowMemory();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told about configuration changes so its icon matches the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // When the current fragment's enabled flag is set, this method does nothing. Any other
        // fragment goes back to the nearby screen. On the nearby screen, a press at t=10000 shows
        // the toast and records 10000; a press at 11500 finishes because 12000 > 11500, while a
        // press at 12500 shows the toast again and records 12500.
        if (!((BaseFragment) currentFragment).isEnabledFlag()) {
            if (!(currentFragment instanceof NearbyFragment)) {
                openFragment(NearbyFragment.class.getName(), null);
                this.leftMenu.setItemSelected(R.id.left_menu_item_nearby);
            } else {
                if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
                    finish();
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.press_again), Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                }
            }

        }
    }

    @Override
    public final void load() {
        // load() closes all drawers of the layout.
        drawerLayout.closeDrawers();
    }

    @Override
    public final void onStatusChanged(final BaseModel model, int id) {
        // Status changes may arrive on any thread, so they are posted to the UI thread. Only
        // UnReadNotifyStore triggers a badge refresh, and the id is not used.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (model instanceof UnReadNotifyStore) {
                    updateBadgeIcon();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishing on -140 means any dismissal of the forced-update dialog, by button or by back,
        // ends the activity.
        if (errorCode == -140) {
            finish();
        }
    }

}
