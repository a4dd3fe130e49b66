/*
 * Shows one place's detail screen and runs the actions a user can take on it. markInitialized,
 * called from onStart, reads the place from the fragment arguments and asks PlaceActions for its
 * detail. PlaceDetailStore reports back through onStatusChanged, which runs on the UI thread,
 * keeps the store's placeDetail and, depending on the status code, fills the banner, information,
 * promotion, comment, event, suggestion and label views. onActivityCreated must look up those
 * views and set contentLoaded before the bind steps can act. The action-bar popup leads to
 * onMenuOptionSelected, which builds dialogs through one reused PlaceActionDialogs instance. Its
 * static dialog fields stop a second copy of a dialog from opening.
 */
package com.ixsavan.idi.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.custom.views.BaseBanner;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiLayoutComment;
import com.ixsavan.idi.custom.views.iDiLockableScrollView;
import com.ixsavan.idi.custom.views.iDiPlaceBanner;
import com.ixsavan.idi.custom.views.iDiPlaceConnect;
import com.ixsavan.idi.custom.views.iDiPlaceEvent;
import com.ixsavan.idi.custom.views.iDiPlaceInformation;
import com.ixsavan.idi.custom.views.iDiPlaceLabel;
import com.ixsavan.idi.custom.views.iDiPlacePromotion;
import com.ixsavan.idi.custom.views.iDiPlaceSuggestion;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.PlaceAddition;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PlaceTransferredEntity;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;

import java.util.List;

import unnamed.CommentDialog;
import unnamed.CommonUtils;
import unnamed.FragmentActionListener;
import unnamed.ImageManager;
import unnamed.LabelsSaveListener;
import unnamed.MenuPresenter;
import unnamed.BaseModel;
import unnamed.ModelListener;
import unnamed.Navigator;
import unnamed.PlaceActions;
import unnamed.PlaceBookmarkDialog;
import unnamed.PlaceActionDialogs;
import unnamed.AuctionBuyClickListener;
import unnamed.DeadlineEditorActionListener;
import unnamed.DeadlineTouchListener;
import unnamed.ReceiverSearchEditorActionListener;
import unnamed.ReceiverSearchTouchListener;
import unnamed.ResultDismissClickListener;
import unnamed.SellDialogCancelListener;
import unnamed.SellDialogDismissListener;
import unnamed.SellPriceClickListener;
import unnamed.ShareMenuClickListener;
import unnamed.TransferPriceClickListener;
import unnamed.PlaceDetailStore;
import unnamed.PlaceReportDialog;
import unnamed.ReportReasonAdapter;
import unnamed.ReportSubmitClickListener;
import unnamed.ResultListener;
import unnamed.UserProfileManager;

/**
 * Fragment for the place screen. It listens for clicks on the action-bar popup item and for
 * PlaceDetailStore changes. showMessage, showPopup, openSession and preferences come from the
 * parent class chain.
 */
@SuppressLint("ClickableViewAccessibility")
public class PlaceDetailFragment extends SocialFragment implements MenuItem.OnMenuItemClickListener, ModelListener {

    /**
     * Holds the single comment layout; its children are replaced only when a detail for a
     * different place id arrives.
     */
    LinearLayout commentContainer;

    /**
     * Built in status 0 and kept while the place id stays the same, so its loaded comments and
     * draft text survive later refreshes; its own state is written in onSaveInstanceState.
     */
    public iDiLayoutComment commentLayout;

    /**
     * The parent requires this callback; this screen does nothing on it.
     */
    @Override
    public void onPlusConnected() {
    }

    /**
     * The popup item found in onCreateOptionsMenu; it is hidden and disabled there when the
     * place's close status is non-zero.
     */
    private MenuItem optionsMenu;


    // //////////////// Parameters passing steps
    PlaceEntity placeEntity;
    /**
     * Created in onActivityCreated; the option id the user picks is forwarded to
     * onMenuOptionSelected.
     */
    MenuPresenter menuHelper;
    /**
     * Replaced by the store's copy on every store notification; most methods below dereference it
     * and its place directly, so they expect a detail to have arrived first.
     */
    PlaceDetailEntityResponse placeDetail;
    /**
     * Created on the first label tap and reused on later taps.
     */
    PlaceBookmarkDialog placeLoader;
    private String placeName;
    /**
     * True from the view lookups in onActivityCreated until onDestroyView; setContentVisibility
     * and the status 0 binding use it to know that the view fields are valid.
     */
    boolean contentLoaded;

    /**
     * Cleared when a new place is requested in markInitialized and set once a matching detail is
     * bound.
     */
    public boolean placeLoaded = false;

    /**
     * Copied from the detail when it is bound and kept across recreation through the saved state.
     */
    int category; // category id
    // /////////////// UI steps
    iDiLockableScrollView scrollView;
    iDiPlaceBanner bannerView;
    iDiPlacePromotion promotionView;
    iDiPlaceInformation informationView;
    iDiPlaceConnect connectView;
    iDiPlaceEvent eventView;
    iDiPlaceLabel labelView;
    /**
     * Recreated in each onCreateView with CropType.NONE; it shows the image picker dialog and
     * turns activity results into bitmaps that onActivityResult uploads.
     */
    ImageBiz imageBiz;
    iDiPlaceSuggestion suggestionView;

    /**
     * Rebuilt each time the report option is picked.
     */
    PlaceReportDialog reportHelper;
    /**
     * The saved-state bundle from onCreateView; it stays null on a first creation and is later
     * passed to the comment layout so it can restore its state.
     */
    Bundle savedArguments;

    /**
     * Built by the first getPlaceDialogs call and re-initialized with the current detail on each
     * later call, so every dialog works on one shared instance.
     */
    PlaceActionDialogs auctionDialogs = null;

    /**
     * Set by onActivityResult so that the onStart which follows a returning activity skips
     * markInitialized, which would request the place again and scroll to the top. Request codes
     * 115 and 101 with RESULT_OK clear it again, so the place reloads after those.
     */
    private boolean pendingResult = false;
    /**
     * Taken from the arguments in markInitialized and again from the bound detail; used for label
     * saving, image upload and event creation.
     */
    String placeId;
    /**
     * Optional text from the arguments under "comment"; it is put into a newly created comment
     * layout.
     */
    String comment;
    /**
     * detailShown turns true once a matching detail is bound, and later status 5 errors are then
     * ignored; it is reset in onActivityCreated. scrollListenerAdded makes the first scroll-view
     * touch register the scroll-changed listener only once.
     */
    boolean detailShown = false, scrollListenerAdded = false;

    /**
     * Only prepares non-view state here: the image helper, values restored from the bundle and the
     * options-menu flag. The child views are looked up in onActivityCreated, where getView is
     * available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageBiz = new ImageBiz(getActivity(), ImageBiz.CropType.NONE);
        // Opens the image list for this place with type 4 only when a detail exists and the banner
        // already has images; isFinished always reports false.
        imageBiz.listener = new ResultListener() {

            @Override
            public void onResult(Object returnObject) {
                if ((placeDetail != null) && (bannerView.hasImages())) {
                    Bundle b = new Bundle();
                    b.putString("userId", placeDetail.place.id);
                    b.putInt("type", 4);
                    b.putString("title", placeDetail.place.name);

                    SubActivity.start(getActivity(), ImageListFragment.class.getName(), b);
                }

            }

            @Override
            public boolean isFinished() {
                return false;
            }
        };
        // These keys must match the ones written in onSaveInstanceState; the whole bundle is also
        // kept so the comment layout can restore from it later.
        if (savedInstanceState != null) {
            placeId = savedInstanceState.getString("placeId");
            placeName = savedInstanceState.getString("placeName");
            category = savedInstanceState.getInt("category");
            placeDetail = (PlaceDetailEntityResponse) savedInstanceState.getSerializable("placedetail");
            placeEntity = (PlaceEntity) savedInstanceState.getSerializable("placeEntity");
            imageBiz.restoreState(savedInstanceState);
            String logMessage = "loadInstanceState: placeName: " + placeName;
            this.savedArguments = savedInstanceState;
        }
        // Without this flag onCreateOptionsMenu is never called, so the popup item and its click
        // handling would not exist.
        setHasOptionsMenu(true);

        View outerView = inflater.inflate(R.layout.fragment_place_detail, container, false);
        return outerView;
    }

    /**
     * Looks up and wires the child views only when contentLoaded is false, which holds after the
     * first creation and after every onDestroyView. The store listener and the detailShown reset
     * run on every call.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (!contentLoaded) {

            scrollView = (iDiLockableScrollView) getView().findViewById(R.id.scroll);
            scrollView.setHorizontalScrollBarEnabled(false);
            // Every touch closes any open menu, popup or dialog. The first touch also registers
            // the scroll-changed listener. Returning false lets the scroll view handle the touch
            // itself.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!scrollListenerAdded) {
                        scrollListenerAdded = true;
                        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                                new ViewTreeObserver.OnScrollChangedListener() {

                                    @Override
                                    public void onScrollChanged() {
                                        // For example, with a bannerHeight of 300, a scrollY of
                                        // 301 shows the place name as the message, and a scrollY
                                        // of 300 or less clears it.
                                        if (scrollView.getScrollY() > BaseBanner.bannerHeight) {
                                            showMessage(placeDetail.place.name);
                                        } else {
                                            showMessage("");
                                        }
                                    }
                                });
                    }
                    MenuPresenter.dismissMenu();
                    ImageBiz.dismissDialog();
                    CommentDialog.dismissDialog();
                    PlaceReportDialog.dismissReportDialog();
                    PlaceBookmarkDialog.dismissDialog();
                    iDiPlaceConnect.dismissDialog();
                    PlaceActionDialogs.dismissAll();
                    // The banner and suggestion touch handlers lock scrolling during their
                    // gestures; releasing the finger anywhere on the scroll view unlocks it again.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.setScrollable(true);
                    }
                    return false;
                }
            });

            bannerView = (iDiPlaceBanner) getView().findViewById(R.id.idi_place_detail_banner);
            // Any event except ACTION_UP locks the outer scroll view, so it stays still while a
            // gesture runs inside the banner; ACTION_UP unlocks it. Returning false leaves the
            // event to the banner.
            bannerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        scrollView.setScrollable(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.setScrollable(true);
                    }
                    return false;
                }
            });
            // Opens the image list for this place with type 4, as the imageBiz result listener
            // does, and only when a detail is loaded and images exist.
            bannerView.setImageClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if ((placeDetail != null) && (bannerView.hasImages())) {
                        Bundle b = new Bundle();
                        b.putString("userId", placeDetail.place.id);
                        b.putInt("type", 4);
                        b.putString("title", placeDetail.place.name);

                        SubActivity.start(getActivity(), ImageListFragment.class.getName(), b);
                    }

                }
            });
            informationView = (iDiPlaceInformation) getView().findViewById(R.id.idi_place_detail_information);
            eventView = (iDiPlaceEvent) getView().findViewById(R.id.idi_place_detail_event);

            promotionView = (iDiPlacePromotion) getView().findViewById(R.id.idi_place_detail_promotion);

            connectView = (iDiPlaceConnect) getView().findViewById(R.id.idi_place_detail_connect);
            commentContainer = (LinearLayout) getView().findViewById(R.id.rl_place_detail_comment);
            suggestionView = (iDiPlaceSuggestion) getView().findViewById(R.id.idi_place_detail_suggestion);

            labelView = (iDiPlaceLabel) getView().findViewById(R.id.idi_place_detail_label);
            // Creates the bookmark dialog on the first tap. If construction throws, for example
            // because no detail is loaded yet, the tap is ignored and placeLoader stays null, so a
            // later tap tries again.
            labelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (placeLoader == null) {
                        try {
                            placeLoader = new PlaceBookmarkDialog(placeDetail.place.id , getContextOrApp(), true);
                        } catch (Exception e) {
                            return;
                        }
                    }
                    placeLoader.showDialog((List<String>) null);
                    // The save listener is set again on each tap; the chosen label ids are
                    // assigned to placeId, not to the id the dialog was built with.
                    placeLoader.setOnSaveListener(new LabelsSaveListener() {

                        @Override
                        public void onLabelsChanged(List<String> labelIds) {
                            PlaceActions.assignLabels(getContextOrApp(), placeId, labelIds);

                        }
                    });

                }
            });

            // Opens the image dialog in either case; the boolean tells it whether the banner
            // already has images.
            bannerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bannerView.hasImages()) {
                        if (imageBiz != null) {
                            imageBiz.showImageDialog(true);
                        }
                    } else {
                        if (imageBiz != null) {
                            imageBiz.showImageDialog(false);
                        }
                    }
                }
            });

            // The same scroll lock as on the banner: held during the gesture and released on
            // ACTION_UP.
            suggestionView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        scrollView.setScrollable(false);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.setScrollable(true);
                    }
                    return false;
                }
            });

            // Menu choices arrive as resource ids and go through the same switch that handles the
            // action options.
            menuHelper = new MenuPresenter(new FragmentActionListener() {

                @Override
                public void onActionSelected(int arg0) {
                    onMenuOptionSelected(arg0);

                }
            }, getActivity());

            // Set only after every view field is filled, so setContentVisibility and the status
            // handlers never see a half-wired screen.
            contentLoaded = true;

            // The bid dialog opens only when the loaded detail has an auction.
            bannerView.setBuyClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (placeDetail.auction != null) {
                        showPutPriceDialog();
                    }
                }
            });
        }
        // onStart also registers this listener.
        PlaceDetailStore.getInstance().addListener(this);
        detailShown = false;

    }

    /**
     * Writes the same keys that onCreateView reads back; the image helper and the comment layout
     * add their own state to the same bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String logMessage = "onSaveInstanceState placeName:" + placeName;
        outState.putString("placeId", placeId);
        outState.putString("placeName", placeName);
        outState.putInt("category", category);
        outState.putSerializable("placedetail", placeDetail);
        outState.putSerializable("placeEntity", placeEntity);
        if (imageBiz != null) {
            imageBiz.saveState(outState);
        }
        if (commentLayout != null) {
            commentLayout.saveCommentState(outState);
        }
    }

    /**
     * Returns false on every path. Nothing happens until a detail with an owner id is loaded.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if ((placeDetail == null) || (placeDetail.place == null) || (placeDetail.place.ownerId == null)) {
            return false; // empty place currently
        }

        switch (item.getItemId()) {
            // A place whose close status is 1 gets no menu. The owner gets menu set 1 and other
            // users get set 4, anchored where the host activity says.
            case R.id.actionbar_popupmenu:
                if (placeDetail.place.closeStatus != 1) {
                    if (CurrentUserInfo.isMe(placeDetail.place.ownerId)) {
                        menuHelper.show(1, getHost().getMenuAnchor());
                    } else {
                        menuHelper.show(4, getHost().getMenuAnchor());
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Each dialog branch first refreshes the shared PlaceActionDialogs through getPlaceDialogs. It
     * then builds a dialog only if the static dialog of that kind is null or not showing, so
     * repeated taps never stack copies.
     */
    public void onMenuOptionSelected(int nOption) {
        switch (nOption) {
            case R.id.menu_promotion:
                // When the place already has a promotion, an alert is shown instead of the create
                // screen; otherwise CreatePromotionFragment opens with the place entity under
                // "placeDetail".
                if (placeDetail.promotion != null) {
                    auctionDialogs = getPlaceDialogs();
                    PlaceActionDialogs dialogs = auctionDialogs;
                    if ((PlaceActionDialogs.sellDialog == null) || !PlaceActionDialogs.sellDialog.isShowing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(dialogs.activity);
                        View view = View.inflate(dialogs.activity, R.layout.dialog_alert, null);
                        builder.setView(view);
                        ((iDiTextView) view.findViewById(R.id.message)).setText(dialogs.activity
                                .getString(R.string.alert_promotion));
                        ((Button) view.findViewById(R.id.ok)).setOnClickListener(new SellDialogDismissListener(dialogs));
                        // Kept in the same static slot that showSoldAlert uses, so the promotion
                        // alert and the sold alert never show together.
                        PlaceActionDialogs.sellDialog = builder.create();
                        PlaceActionDialogs.sellDialog.show();
                    }
                } else {
                    Bundle params = new Bundle();
                    params.putSerializable("placeDetail", placeEntity);
                    SubActivity.start(getActivity(), CreatePromotionFragment.class.getName(), params);
                }
                break;
            case R.id.menu_transfer:
                // Transfer and auction are offered only while sellStatus is 0; any other value
                // shows the sold alert.
                if (placeDetail.place.sellStatus == 0) {
                    auctionDialogs = getPlaceDialogs();
                    PlaceActionDialogs dialogs = auctionDialogs;
                    if ((PlaceActionDialogs.transferDialog == null) || !PlaceActionDialogs.transferDialog.isShowing()) {
                        // A fresh transfer entity is created for each new dialog and holds only
                        // the place id at this point.
                        dialogs.transferredPlace = new PlaceTransferredEntity();
                        dialogs.transferredPlace.id = dialogs.placeId;
                        AlertDialog.Builder builder = new AlertDialog.Builder(dialogs.activity);
                        View view = View.inflate(dialogs.activity, R.layout.dialog_transfer, null);
                        builder.setView(view);
                        ((iDiTextView) view.findViewById(R.id.place_name)).setText(CommonUtils
                                .capitalize(dialogs.placeName));
                        EditText priceText = (EditText) view.findViewById(R.id.price);
                        EditText receiverText = (EditText) view.findViewById(R.id.receiver);
                        // The receiver field cannot take focus, so it is never typed into
                        // directly; it is handled through the touch listener and through the
                        // editor action on the price field.
                        priceText.setOnEditorActionListener(new ReceiverSearchEditorActionListener(dialogs, receiverText));
                        receiverText.setOnTouchListener(new ReceiverSearchTouchListener(dialogs, receiverText));
                        receiverText.setFocusable(false);
                        ((Button) view.findViewById(R.id.bt_dialog_transfer_ok))
                                .setOnClickListener(new TransferPriceClickListener(dialogs, priceText));
                        PlaceActionDialogs.transferDialog = builder.create();
                        PlaceActionDialogs.transferDialog.show();
                    }
                } else {
                    showSoldAlert();
                }
                break;
            case R.id.menu_event:
                openCreateEvent();
                break;

            case R.id.menu_auction:
                // Uses the same sellStatus 0 rule as transfer.
                if (placeDetail.place.sellStatus == 0) {
                    auctionDialogs = getPlaceDialogs();
                    PlaceActionDialogs dialogs = auctionDialogs;
                    if ((PlaceActionDialogs.auctionDialog == null) || !PlaceActionDialogs.auctionDialog.isShowing()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(dialogs.activity);
                        View view = View.inflate(dialogs.activity, R.layout.dialog_auction, null);
                        builder.setView(view);
                        ((iDiTextView) view.findViewById(R.id.place_name)).setText(CommonUtils
                                .capitalize(dialogs.placeName));
                        // Stored on the shared dialogs object so the deadline listeners can reach
                        // the field.
                        dialogs.deadlineInput = (EditText) view.findViewById(R.id.et_dialog_auction_dealine);
                        EditText priceText = (EditText) view.findViewById(R.id.et_dialog_auction_price);
                        priceText.setOnEditorActionListener(new DeadlineEditorActionListener(dialogs));
                        dialogs.deadlineInput.setOnTouchListener(new DeadlineTouchListener(dialogs));
                        // Not focusable, so the keyboard never opens on it; the deadline is
                        // handled through the touch listener.
                        dialogs.deadlineInput.setFocusable(false);
                        ((Button) view.findViewById(R.id.bt_dialog_auction_ok))
                                .setOnClickListener(new SellPriceClickListener(dialogs, priceText));
                        PlaceActionDialogs.auctionDialog = builder.create();
                        PlaceActionDialogs.auctionDialog.show();
                    }
                } else {
                    showSoldAlert();
                }
                break;

            case R.id.menu_share: {
                // The Facebook path: if the stored "facebook_local_id" is anything other than its
                // "-" default, a session opens with action code 1, the code onUserFetched acts on.
                // Otherwise the connect screen opens with request code 120 and a toast explains
                // why. isFinished returns whether a session was opened.
                ResultListener onAfterLogin = new ResultListener() {

                    @Override
                    public void onResult(Object returnObject) {
                    }

                    @Override
                    public boolean isFinished() {
                        boolean isConnected = false;
                        if (!preferences.getString("facebook_local_id", "-").equals("-")) {
                            openSession(1);
                            isConnected = true;
                        } else {
                            UserProfileManager.openConnectScreen(getActivity(), 120);
                            Toast.makeText(getContextOrApp(), R.string.place_detail_share_facebook_error_connect,
                                    Toast.LENGTH_SHORT).show();
                        }
                        return isConnected;
                    }

                };
                auctionDialogs = getPlaceDialogs();
                PlaceActionDialogs dialogs = auctionDialogs;
                // The share chooser offers a friend option and a Facebook option; the Facebook
                // option runs onAfterLogin through ResultDismissClickListener.
                if ((PlaceActionDialogs.actionMenuDialog == null) || !PlaceActionDialogs.actionMenuDialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(dialogs.activity);
                    View view = View.inflate(dialogs.activity, R.layout.dialog_select_share, null);
                    builder.setView(view);
                    view.findViewById(R.id.dss_friend).setOnClickListener(new ShareMenuClickListener(dialogs));
                    view.findViewById(R.id.dss_facebook).setOnClickListener(
                            new ResultDismissClickListener(dialogs, onAfterLogin));
                    PlaceActionDialogs.actionMenuDialog = builder.create();
                    PlaceActionDialogs.actionMenuDialog.show();
                }

                break;
            }

            case R.id.menu_update:
                openUpdatePlace();
                break;
            case R.id.menu_report: {
                // A new report helper is built from the current detail on every selection, even
                // while a report dialog is already showing.
                reportHelper = new PlaceReportDialog(placeDetail, getActivity());
                PlaceReportDialog report = reportHelper;
                if ((PlaceReportDialog.reportDialog == null) || !PlaceReportDialog.reportDialog.isShowing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(report.context);
                    View view = View.inflate(report.context, R.layout.dialog_report, null);
                    builder.setView(view);
                    ListView reasonList = (ListView) view.findViewById(R.id.lv_dialog_report_content);
                    // With the divider set to null the reasons list draws no separators.
                    reasonList.setDivider(null);
                    ReportReasonAdapter adapter = new ReportReasonAdapter(report);
                    reasonList.setAdapter(adapter);
                    ((iDiButton) view.findViewById(R.id.bt_dialog_report_send))
                            .setOnClickListener(new ReportSubmitClickListener(report, adapter));
                    PlaceReportDialog.reportDialog = builder.create();
                    PlaceReportDialog.reportDialog.show();
                }
                break;
            }

            default:
                break;
        }

    }

    /**
     * The menu is cleared before inflating, so rebuilds triggered by supportInvalidateOptionsMenu
     * in onStatusChanged do not add duplicate items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        optionsMenu = menu.findItem(R.id.actionbar_popupmenu);
        optionsMenu.setOnMenuItemClickListener(this);

        if (placeDetail != null) {
            // hide the menu if this place was closed
            String closeStatusText = String.valueOf(placeDetail.place.closeStatus);
            // Any non-zero close status hides and disables the popup, while onMenuItemClick only
            // blocks status 1.
            if (placeDetail.place.closeStatus != 0) {
                optionsMenu.setVisible(false);
                optionsMenu.setEnabled(false);
            }
        }

    }

    /**
     * Needs both placeDetail and the view lookups; it is called only from the store status
     * handlers.
     */
    final void refreshCheckins() {
        connectView.setUserLists(placeDetail.checkin, placeDetail.friendsLiked);
    }

    /**
     * Opens event creation with flag 3. isOwner compares the place owner id with the current
     * user's id, and the owner object must be present.
     */
    final void openCreateEvent() {

        Bundle b = new Bundle();
        b.putInt("flag", 3);
        b.putString("placeId", placeId);
        b.putString("placeName", placeDetail.place.name);
        boolean owner = placeDetail.place.owner.id.equals(CurrentUserInfo.getUserInfo().getId());
        b.putBoolean("isOwner", owner);
        SubActivity.start(PlaceDetailFragment.this.getActivity(), CreateEventFragment.class.getName(), b);
    }

    /**
     * Passes the whole detail under "mainData" to the place editor, which is started for a result.
     */
    public void openUpdatePlace() {

        Bundle b = new Bundle();
        b.putSerializable("mainData", placeDetail);
        PlaceActions.openCreatePlaceForResult(getActivity(), b);
    }

    /**
     * A bidder who is already buying sees their price and a close button instead of the price
     * input. For example, myPrice 50 shows the buy-price text followed by " 50.". The owner sees
     * neither the input nor the price line. The deadline is formatted as dd.MM.yy.
     */
    private void showPutPriceDialog() {
        auctionDialogs = getPlaceDialogs();
        PlaceActionDialogs dialogs = auctionDialogs;
        if ((PlaceActionDialogs.priceDialog == null) || !PlaceActionDialogs.priceDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogs.activity);
            View view = View.inflate(dialogs.activity, R.layout.dialog_put_price_auction, null);
            builder.setView(view);
            iDiTextView nameText = (iDiTextView) view.findViewById(R.id.place_name);
            iDiTextView priceText = (iDiTextView) view.findViewById(R.id.price);
            iDiTextView deadlineText = (iDiTextView) view.findViewById(R.id.deadline);
            iDiTextView buyerCountText = (iDiTextView) view.findViewById(R.id.buyer_count);
            EditText putPriceText = (EditText) view.findViewById(R.id.put_price);
            iDiTextView buyPriceText = (iDiTextView) view.findViewById(R.id.buy_price);
            Button okButton = (Button) view.findViewById(R.id.bt_put_price_ok);
            // Without an auction on the dialogs object the name, buyer count, price and deadline
            // stay as the layout leaves them.
            if (dialogs.auction != null) {
                if (dialogs.auction.buying) {
                    putPriceText.setVisibility(View.GONE);
                    buyPriceText.setVisibility(View.VISIBLE);
                    buyPriceText.setText(dialogs.activity.getString(R.string.buy_price) + " "
                            + dialogs.auction.myPrice + ".");
                    okButton.setText(dialogs.activity.getString(R.string.close));
                } else {
                    putPriceText.setVisibility(View.VISIBLE);
                    buyPriceText.setVisibility(View.GONE);
                }
                nameText.setText(CommonUtils.capitalize(dialogs.placeName));
                buyerCountText.setText(String.valueOf(dialogs.auction.buyer_count));
                priceText.setText(String.valueOf(dialogs.auction.price));
                deadlineText.setText(CommonUtils.formatDateWithPattern(dialogs.auction.deadline, "dd.MM.yy"));
            }
            // the owner only views the auction and cannot bid
            if (dialogs.isOwnPlace) {
                putPriceText.setVisibility(View.GONE);
                buyPriceText.setVisibility(View.GONE);
                okButton.setText(dialogs.activity.getString(R.string.close));
            }
            // The same click listener is attached in all cases and gets the price field even when
            // it is hidden.
            okButton.setOnClickListener(new AuctionBuyClickListener(dialogs, putPriceText));
            PlaceActionDialogs.priceDialog = builder.create();
            PlaceActionDialogs.priceDialog.show();
        }
    }

    /**
     * The first call builds the helper with the current activity. Later calls only re-initialize
     * it with the current place id, name, auction and owner id; initialize is not given an
     * activity.
     */
    final PlaceActionDialogs getPlaceDialogs() {
        PlaceActionDialogs pd;
        if (auctionDialogs == null) {
            pd = new PlaceActionDialogs(getActivity(), placeDetail.place.id, placeDetail.place.name,
                    placeDetail.auction, placeDetail.place.owner.id);
        } else {
            auctionDialogs.initialize(placeDetail.place.id, placeDetail.place.name, placeDetail.auction,
                    placeDetail.place.owner.id);
            pd = auctionDialogs;
        }
        return pd;
    }

    /**
     * Shown when transfer or auction is picked for a place whose sellStatus is not 0; the OK
     * button cancels through SellDialogCancelListener.
     */
    private void showSoldAlert() {
        auctionDialogs = getPlaceDialogs();
        PlaceActionDialogs dialogs = auctionDialogs;
        if ((PlaceActionDialogs.sellDialog == null) || !PlaceActionDialogs.sellDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogs.activity);
            View view = View.inflate(dialogs.activity, R.layout.dialog_alert, null);
            builder.setView(view);
            ((iDiTextView) view.findViewById(R.id.message)).setText(dialogs.activity.getString(R.string.sold));
            ((Button) view.findViewById(R.id.ok)).setOnClickListener(new SellDialogCancelListener(dialogs));
            PlaceActionDialogs.sellDialog = builder.create();
            PlaceActionDialogs.sellDialog.show();
        }
    }

    /**
     * The store may call this from any thread, so the work is posted to the UI thread. Nothing
     * runs once the fragment has no activity. Every notification from PlaceDetailStore replaces
     * placeDetail and rebuilds the menu before the status-specific step.
     */
    @Override
    public void onStatusChanged(final BaseModel model, final int statusCode) {
        Activity context = getActivity();

        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (model instanceof PlaceDetailStore) {

                        placeDetail = ((PlaceDetailStore) model).placeDetail;
                        getSherlockActivity().supportInvalidateOptionsMenu();

                        switch (statusCode) {

                            // The store's placeId is read now, and the banner gets that image 500
                            // ms later through a Handler created on the UI thread.
                            case 4: {
                                final String targetId = ((PlaceDetailStore) model).placeId;

                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        bannerView.addImage(targetId);
                                    }
                                }, 500);
                            }
                                break;

                            // Statuses 1 and 2 refresh only the information, like and check-in
                            // parts.
                            case 1:
                            case 2:
                                refreshPlaceInfo();
                                refreshCheckins();
                                break;

                            // Binds only when the views are wired and the detail is for the place
                            // this screen requested, so a detail for another place is not shown.
                            // Otherwise the loading layout stays visible and the content is
                            // hidden.
                            case 0:
                                boolean isOK = false;
                                if (contentLoaded && (placeEntity != null)) {
                                    if (placeEntity.id.equals(placeDetail.place.id)) {
                                        isOK = true;
                                    }
                                }
                                if (isOK) {
                                    // Hides the loading layout and shows the content.
                                    setContentVisibility(View.GONE, View.VISIBLE);
                                    placeLoaded = true;
                                    detailShown = true;

                                    // Keeps the entity's name in step with the server's name, so
                                    // later screens that get placeEntity see the current name.
                                    if ((placeEntity.name == null)
                                            || (!placeEntity.name.equals(placeDetail.place.name))) {
                                        placeEntity.name = placeDetail.place.name;
                                    }
                                    if ((placeDetail == null) || (placeDetail.place == null)) {
                                        break;
                                    }

                                    placeId = placeDetail.place.id;
                                    category = placeDetail.place.category;
                                    bannerView.bindPlace(placeDetail);

                                    if (placeDetail.additional != null) {
                                        informationView.bindAddition(placeDetail.additional);
                                    } else {
                                        informationView.bindAddition(new PlaceAddition());
                                    }

                                    promotionView.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            Navigator.openPromotion(getContextOrApp(), placeDetail.promotion);
                                        }
                                    });
                                    promotionView.bind(placeDetail.promotion);

                                    // A new comment layout with type 4 and the place's comment
                                    // count is built only on the first bind or when the place id
                                    // changed; the container is emptied first, so it holds one
                                    // layout at most.
                                    if ((commentLayout == null) || (!commentLayout.thingId.equals(placeDetail.place.id))) {
                                        commentLayout = new iDiLayoutComment(getActivity(), placeDetail.place.id, 4,
                                                placeDetail.place.commentCount);
                                        commentLayout.commentCount = placeDetail.place.commentCount;

                                        commentContainer.removeAllViews();
                                        commentContainer.addView(commentLayout);
                                        commentLayout.setCommentText(comment);
                                    }
                                    // Runs on every bind with the bundle from onCreateView, which
                                    // is null when the fragment was not recreated.
                                    commentLayout.restoreCommentState(savedArguments);
                                    informationView.setOwner(placeDetail.place.owner.name,
                                            placeDetail.place.owner.id);
                                    // Close status 1 shows the closed warning, on two lines when a
                                    // close reason is present and on one line when it is null or
                                    // empty. Otherwise a positive suggestCount, for example 3,
                                    // shows a warning with that count whose click opens the place
                                    // editor. With neither, any popup is hidden.
                                    if (placeDetail.place.closeStatus == 1) {
                                        String line1 = getContextOrApp().getString(R.string.warning_place_closed);
                                        String line2 = placeDetail.place.closeReason;
                                        boolean oneLine = (line2 == null) || line2.isEmpty();
                                        View v = PlaceDetailFragment.super
                                                .inflatePopupView(oneLine ? R.layout.view_error_one_lines
                                                        : R.layout.view_error_two_lines);
                                        ((TextView) v.findViewById(R.id.tv_error_line_one)).setText(line1);
                                        if (!oneLine) {
                                            ((TextView) v.findViewById(R.id.tv_error_line_two)).setText(line2);
                                        }
                                        PlaceDetailFragment.super.showPopup(v);
                                    } else if (placeDetail.place.suggestCount > 0) {
                                        showWarningPopup(String.format(getString(R.string.has_n_suggest_update),
                                                placeDetail.place.suggestCount), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                openUpdatePlace();
                                            }
                                        });
                                    } else {
                                        hidePopup();
                                    }

                                    refreshPlaceInfo();
                                    refreshBanner();
                                    refreshCheckins();

                                    // refresh event
                                    eventView.bindEvent(placeDetail);
                                    // Tapping the event view reports through this listener, which
                                    // opens event creation; isFinished always reports false.
                                    eventView.listener = new ResultListener() {

                                        @Override
                                        public void onResult(Object returnObject) {
                                            openCreateEvent();
                                        }

                                        @Override
                                        public boolean isFinished() {
                                            return false;
                                        }
                                    };
                                    suggestionView.setResults(placeDetail.suggest);

                                    refreshLabels();

                                    // Comments are loaded after the other views are bound.
                                    if (commentLayout != null) {
                                        commentLayout.loadComments();
                                    }

                                } else {
                                    setContentVisibility(View.VISIBLE, View.GONE);
                                }
                                break;

                            // An error is shown only if no detail has been shown since
                            // onActivityCreated; it then hides both the loading and the content
                            // layouts.
                            case 5:
                                if (!detailShown) {
                                    setContentVisibility(View.GONE, View.GONE);
                                    CommonUtils.showToastResource(getContextOrApp(), R.string.error_get_place_detail);
                                }
                                break;

                            // Refreshes the banner only when the store's detail is for the place
                            // this screen requested.
                            case 3:
                                if (((PlaceDetailStore) model).placeDetail.place.id.equals(placeEntity.id)) {
                                    refreshBanner();
                                }
                                break;

                            case 6:
                                refreshLabels();
                                break;

                            default:
                                break;
                        }
                    }

                }
            });
        }

    }

    /**
     * The first argument sets the loading layout's visibility and the second sets the content
     * layout's. Nothing changes when the views are not wired.
     */
    private void setContentVisibility(int showLoading, int showContent) {
        if (contentLoaded) {
            getView().findViewById(R.id.fragment_content_layout).setVisibility(showContent);
            getView().findViewById(R.id.fragment_loading_layout).setVisibility(showLoading);
        }
    }

    /**
     * Binds the place to both the information view and the banner and sets the liked state on
     * each.
     */
    final void refreshPlaceInfo() {

        informationView.bindPlace(placeDetail);
        informationView.setLiked(placeDetail.liked);
        bannerView.bindPlace(placeDetail);
        bannerView.setLiked(placeDetail.liked);
    }

    final void refreshLabels() {
        labelView.setLabels(placeDetail.labels);
    }

    /**
     * Any bitmap the image helper produces from the result is uploaded for this place with type 4.
     * pendingResult is set so the coming onStart does not reload, except after request 115 or 101
     * returned RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo = imageBiz.handleActivityResult(requestCode, resultCode, data);
        if (photo != null) {
            FragmentActivity context = getActivity();
            ImageManager.getInstance().uploadImage(context, placeId, 4, photo);
        }
        pendingResult = true;
        super.onActivityResult(requestCode, resultCode, data);
        if (((requestCode == 115)
                || (requestCode == 101)) && (resultCode == FragmentActivity.RESULT_OK)) {
            pendingResult = false;

        }

    }

    /**
     * The buy button shows only when an auction exists and has no receiverId. The layout is
     * requested again after the auction is bound and before the image list is set.
     */
    public void refreshBanner() {
        bannerView.setImage(placeDetail.place.banner);
        bannerView.setBuyButtonVisible((placeDetail.auction != null) && (placeDetail.auction.receiverId == null));
        bannerView.bindAuction(placeDetail.auction);
        bannerView.requestLayout();
        bannerView.setImages(placeDetail.images);

    }

    /**
     * Cleared so the next onActivityCreated looks up and wires the views of the new view hierarchy
     * again.
     */
    @Override
    public void onDestroyView() {
        contentLoaded = false;
        super.onDestroyView();
    }

    /**
     * Clears the header message and, unless an activity result just came back, requests the place
     * from the arguments again. The store listener is added here and removed in onStop, and
     * pendingResult is reset so only one onStart is skipped.
     */
    @Override
    public void onStart() {

        super.onStart();
        showMessage("");

        Bundle b = this.getArguments();
        if (!pendingResult) {
            markInitialized(b);
        }

        PlaceDetailStore.getInstance().addListener(this);
        pendingResult = false;
    }

    /**
     * Once stopped the fragment receives no store updates, so updates that arrive while stopped
     * are missed; the next onStart requests the place again unless a result just came back.
     */
    @Override
    public void onStop() {
        super.onStop();
        PlaceDetailStore.getInstance().removeListener(this);
    }

    /**
     * Expects a non-null argument bundle. A "paramObject" place entity starts a detail request,
     * and without one no request is made. It always clears placeLoaded, collapses the information
     * view and scrolls to the top, using scrollTo at API level 13 or lower because setScrollY
     * needs level 14.
     */
    @SuppressLint("NewApi")
    @Override
    public void markInitialized(Bundle b) {
        super.markInitialized(b);
        placeLoaded = false;
        final PlaceEntity p = (PlaceEntity) b.getSerializable("paramObject");
        comment = b.getString("comment");
        if (p != null) {

            placeEntity = p;

            placeId = placeEntity.id;
            placeName = placeEntity.name;
            PlaceActions.getPlaceDetail(getContextOrApp(), p.id);

        }
        if (informationView != null) {
            informationView.collapse();
        }

        if (scrollView != null) {
            if (Build.VERSION.SDK_INT <= 13) {
                scrollView.scrollTo(0, 0);
            } else {
                scrollView.setScrollY(0);
            }
        }
    }

    /**
     * Only action code 1 posts anything. It requires an active session that is open, then posts
     * the share text and a link built from the place id to the user's feed as an asynchronous
     * POST, and ShareFeedCallback receives the response.
     */
    @Override
    public void onUserFetched(GraphUser guser, int actionCode) {
        if (actionCode == 1) {
            String placeId = placeDetail.place.id;
            Session d = Session.getActiveSession();
            if ((d != null) && d.isOpened() && d.getState().isOpened()) {
                Bundle pa = new Bundle();
                pa.putString("message", getContextOrApp().getString(R.string.share_in_facebook_text));
                ShareFeedCallback callback = new ShareFeedCallback(this);
                pa.putString("link", "http://places.example/place/" + placeId);
                Request request = new Request(d, "me/feed", pa, HttpMethod.POST, callback);
                new RequestAsyncTask(request).execute(new Void[0]);
            }

        }
    }
}
