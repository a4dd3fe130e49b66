/*
 * Shows the details of one promotion. The promotion arrives as a serialized argument and is drawn
 * at once by bindData. It is then refreshed by a "GetPromotionById" request, whose callback
 * replaces the field and draws it again. Taps on like, call and receive-code go through onClick. A
 * like changes the screen before the server answers, and likeCallback turns it back if the server
 * returns an error code. A code claim goes through a confirmation dialog to onConfirm and then a
 * "ReceivePromotion" request. When the current user owns the promotion, a settings menu item leads
 * through MenuPresenter to onActionSelected, which opens ManagePromotionFragment for a result.
 * onActivityResult then binds the returned promotion.
 */
package com.ixsavan.idi.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.custom.views.CodePromotionView;
import com.ixsavan.idi.custom.views.HorizontalUserInEvent;
import com.ixsavan.idi.custom.views.iDiLayoutComment;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.PromotionInfo;
import com.ixsavan.idi.entities.response.PromotionResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.Calendar;

import unnamed.Callback;
import unnamed.CommonUtils;
import unnamed.FragmentActionListener;
import unnamed.ImageTimeUtils;
import unnamed.LogTags;
import unnamed.MenuPresenter;
import unnamed.ResponseListener;
import unnamed.ServerCall;

@SuppressLint("ValidFragment")
public class DetailPromotionFragment extends BaseFragment implements View.OnClickListener, MenuItem.OnMenuItemClickListener, Callback, FragmentActionListener {

	private static final String TAG = LogTags.getTag(DetailPromotionFragment.class);
	/**
	 * Shared state read by every handler below. It is replaced on attach, on state restore, by a
	 * successful GetPromotionById response and by a RESULT_OK activity result.
	 */
	PromotionInfo promotion;

	// View
	private LinearLayout mainLayout;
	private iDiTextView titleText;
	private iDiTextView addressText;
	private iDiTextView timeText;
	private iDiTextView introduceText;
	private iDiTextView descriptionText;
	private iDiTextView chargePointText;
	iDiTextView numberPromotionText;
	private CodePromotionView receiveCodeView;
	private iDiTextView receiveCodeButton;
	private RelativeLayout likeButton;
	private RelativeLayout callButton;
	private ImageView likeIcon;
	private iDiTextView likeCountText;
	private HorizontalUserInEvent userLikeView;
	private MenuItem settingMenuItem;
	// Helper
	private MenuPresenter optionsHelper;
	private CountDownTimer timer;
	/**
	 * Set to true only in bindData, for a user who is not the owner and holds no code yet.
	 * showPromotionCode clears it. onClick checks it before opening the confirmation dialog.
	 */
	private boolean codeAvailable;
	/**
	 * Created on the first bindData call that has a promotion, then reused on later binds, so the
	 * comment view is added to mainLayout only once per fragment instance.
	 */
	private iDiLayoutComment commentLayout;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getArguments() must be non-null and carry a PromotionInfo under "promotion", or this
		// line throws.
		promotion = (PromotionInfo) getArguments().getSerializable("promotion");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// Restore save state
		if (savedInstanceState != null) {
			// A saved promotion replaces the argument, so data refreshed from the server survives
			// recreation.
			promotion = (PromotionInfo) savedInstanceState.getSerializable("promotion");
		}
		return inflater.inflate(R.layout.fragment_detail_promotion, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The progress dialog is shown only on first creation. promotionCallback dismisses it
		// whatever the outcome.
		if (savedInstanceState == null) {
			CommonUtils.showProgress(getActivity(), getString(R.string.processing));
		}

		// Main view
		mainLayout = (LinearLayout) getView().findViewById(R.id.detail_promotion_layout_main);

		// Get View
		titleText = (iDiTextView) getView().findViewById(R.id.detail_promotion_title);
		timeText = (iDiTextView) getView().findViewById(R.id.detail_promotion_time);
		descriptionText = (iDiTextView) getView().findViewById(R.id.detail_promotion_description);
		addressText = (iDiTextView) getView().findViewById(R.id.detail_promotion_address);
		receiveCodeView = (CodePromotionView) getView().findViewById(R.id.detail_promotion_receive_code);
		chargePointText = (iDiTextView) getView().findViewById(R.id.detail_promotion_charge_point);
		numberPromotionText = (iDiTextView) getView().findViewById(R.id.detail_promotion_number_promotion);
		receiveCodeButton = (iDiTextView) getView().findViewById(R.id.detail_promotion_receive_code_button);
		likeButton = (RelativeLayout) getView().findViewById(R.id.like_button);
		callButton = (RelativeLayout) getView().findViewById(R.id.call_button);
		likeIcon = (ImageView) getView().findViewById(R.id.like);
		likeCountText = (iDiTextView) getView().findViewById(R.id.like_count);
		introduceText = (iDiTextView) getView().findViewById(R.id.introduce_promotion);
		userLikeView = (HorizontalUserInEvent) getView().findViewById(R.id.detail_promotion_user_like);
		if (timer != null) {
			timer.cancel();
		}

		// The views are drawn from the argument data first, so the screen is filled while
		// GetPromotionById runs. createRequest() yields null when there is no promotion.
		bindData();
		// Load promotion detail
		ServerCall.sendRequest(getActivity(), "GetPromotionById", createRequest(), promotionCallback,
				PromotionResponse.class);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("promotion", promotion);
	}

	public void onDetach() {
		super.onDetach();
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	/**
	 * Can be called again safely. Text is overwritten, listeners are reassigned and the comment
	 * layout is reused. When promotion is null, only the title message is set.
	 */
	final void bindData() {
		DetailPromotionFragment.this.showMessageRes(R.string.promotion);
		if (promotion != null) {
			titleText.setText(promotion.title);
			if (TextUtils.isEmpty(promotion.detail)) {
				descriptionText.setText(R.string.promotion_description_text);
			} else {
				descriptionText.setText(promotion.detail);
			}

			if (promotion.place != null) {
				addressText.setText(promotion.place.address);
			}
			String date = CommonUtils.formatFullDateRange(promotion.startDate, promotion.endDate);
			timeText.setText(date);
			updateLikeIcon(promotion.liked);
			updateLikeCount(promotion.likeCount);
			updateLikeUsers();
			chargePointText.setText(String.valueOf(promotion.chargePoint));
			// Shows the number of codes left, for example maxCodeQuantity 50 and
			// receivedCodeQuantity 12 show 38.
			numberPromotionText.setText(String.valueOf(promotion.maxCodeQuantity - promotion.receivedCodeQuantity));
			// With no ownerId, codeAvailable and the receive button keep their current state, so
			// tapping receive does nothing.
			if (promotion.ownerId != null){
				if (!CurrentUserInfo.getUserInfo().getId().equals(promotion.ownerId)) {
					introduceText.setText(R.string.promotion_introduce);
					// A user who already holds a code sees it typed out at once, and the button is
					// disabled.
					if (promotion.promotionCode != null) {
						showPromotionCode();
					} else {
						receiveCodeButton.setEnabled(true);
						codeAvailable = true;
					}
				} else {
					receiveCodeButton.setEnabled(false);
					introduceText.setText(R.string.promotion_owner_introduce);
				}
			}
			
			
			// Add comment view
			if (commentLayout == null) {
				// The 6 is the same type value sent as likeInfo.type and passed to showUserDialog.
				commentLayout = new iDiLayoutComment(getActivity(), promotion.id, 6, promotion.commentCount);
				mainLayout.removeView(commentLayout);
				mainLayout.addView(commentLayout);
			}
			// The count is refreshed on every bind, even when the layout is reused, so the more
			// button follows server data.
			commentLayout.commentCount = promotion.commentCount;
			commentLayout.updateMoreButton();

			// Set listener
			likeButton.setOnClickListener(this);
			callButton.setOnClickListener(this);
			receiveCodeButton.setOnClickListener(this);
		}
	}

	final void updateLikeUsers() {
		userLikeView.setUserLine1Visible(View.GONE);
		userLikeView.setNumberLine2(promotion.likeCount);
		userLikeView.showUserDialog(promotion.id, 6, 0);
	}

	private void updateLikeIcon(boolean liked) {
		likeIcon.setBackgroundResource(liked ? R.drawable.idi_ic_like_light : R.drawable.idi_ic_like);
	}

	private void updateLikeCount(int likeCount) {
		likeCountText.setText(String.valueOf(likeCount));
	}

	/**
	 * codeAvailable is cleared first so later taps on the receive button open no dialog.
	 * promotionCode must be set before this is called.
	 */
	final void showPromotionCode() {
		codeAvailable = false;
		receiveCodeView.startTyping((CharSequence) promotion.promotionCode);
		receiveCodeButton.setEnabled(false);
	}

	/**
	 * Only the id is set. The same request body serves both GetPromotionById and ReceivePromotion.
	 */
	private CommonSerializable createRequest() {
		CommonSerializable request = new CommonSerializable();
		if (promotion == null) {
			return null;
		}
		request.id = promotion.id;
		return request;
	}

	/**
	 * A null response is reported as -1001 and a non-zero errorCode is passed on as it is. Only a
	 * non-null promotion replaces the field. updateOptionsMenu runs after bindData because the
	 * menu may have been built before ownerId was known.
	 */
	private ResponseListener promotionCallback = new ResponseListener() {
		@Override
		public final void onResponse(final ServerResponse response) {
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					CommonUtils.dismissProgress();
					if (response == null || response.errorCode != 0) {
						if (response == null) {
							CommonUtils.handleErrorCode(getContextOrApp(), -1001);
						} else {
							CommonUtils.handleErrorCode(getContextOrApp(), response.errorCode);
						}
						return;
					}

					PromotionResponse promotionResponse = (PromotionResponse) response;
					if (promotionResponse.promotion != null) {
						promotion = promotionResponse.promotion;
						bindData();
						updateOptionsMenu();
					}
				}
			});
		}
	};

	/**
	 * On a non-zero errorCode, toggleLike undoes the change made in onClick. On a null response
	 * the change stays. On success the liker list is reloaded.
	 */
	private ResponseListener likeCallback = new ResponseListener() {
		@Override
		public final void onResponse(final ServerResponse response) {
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					if (response == null) {
						CommonUtils.handleErrorCode(getActivity(), -1001);
					} else if (response.errorCode != 0) {
						toggleLike();
						CommonUtils.handleErrorCode(getActivity(), response.errorCode);
					} else {
						updateLikeUsers();
					}
				}
			});
		}
	};

	/**
	 * With errorCode 0 the promotion is marked as reported. Any other code shows a toast.
	 */
	private ResponseListener reportCallback = new ResponseListener() {
		@Override
		public final void onResponse(final ServerResponse response) {
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					if (response.errorCode == 0) {
						promotion.reported = true;
					} else {
						CommonUtils.showToast(getActivity(), "report fail!!!");
					}
				}
			});
		}
	};

	/**
	 * The code and deadline are stored and the received count is raised by one locally instead of
	 * reloading. For example 50 - 12 becomes 50 - 13 = 37. The code is then shown.
	 */
	private ResponseListener receiveCodeCallback = new ResponseListener() {
		@Override
		public final void onResponse(final ServerResponse response) {
			final Activity activity = getActivity();
			if (activity == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					if (response == null) {
						CommonUtils.handleErrorCode(getActivity(), -1001);
					} else if (response.errorCode != 0) {
						CommonUtils.handleErrorCode(getActivity(), response.errorCode);
					} else {
						PromotionResponse promotionResponse = (PromotionResponse) response;
						promotion.promotionCode = promotionResponse.promotion_code;
						promotion.deadline = promotionResponse.deadline;
						promotion.receivedCodeQuantity++;
						numberPromotionText.setText(String.valueOf(promotion.maxCodeQuantity
								- promotion.receivedCodeQuantity));
						showPromotionCode();
					}
				}
			});
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.like_button:
				// The toggle runs before the request is built, so option reflects the new state.
				// Liking sends option 0, unliking sends 1.
				toggleLike();
				Context context = getContextOrApp();
				CommonSerializable likeInfo = new CommonSerializable();
				likeInfo.id = promotion.id;
				likeInfo.type = 6;
				likeInfo.option = promotion.liked ? 0 : 1;
				ServerCall.sendRequest(context, "LikeThing", likeInfo, likeCallback, ServerResponse.class);
				break;
			case R.id.call_button:
				// A null or empty phone shows a toast. Otherwise ACTION_DIAL opens the dialer with
				// the number filled in.
				if (promotion.phone != null && !promotion.phone.equals("")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + promotion.phone));
					startActivity(intent);
				} else {
					CommonUtils.showToast(getActivity(), "phone number not found!!!");
				}
				break;
			case R.id.detail_promotion_receive_code_button:
				// This fragment is passed as the Callback, so confirming leads to onConfirm.
				if (codeAvailable)
					showActionDialog(getString(R.string.promotion_code_message_dialog), this);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.event, menu);
		// The item is kept for updateOptionsMenu, which returns early while it is null, so it must
		// be assigned before that call.
		settingMenuItem = menu.findItem(R.id.menu_setting);
		updateOptionsMenu();
	}

	/**
	 * Returns quietly while the promotion, its owner or the menu item is missing, which is why
	 * promotionCallback calls it again. The item is visible, and clickable, only for the owner.
	 */
	final void updateOptionsMenu() {
		// Update manager promotion
		if(promotion == null || promotion.ownerId == null) {
			return;
		}
		if(settingMenuItem == null) {
			return;
		}
		if (!CurrentUserInfo.getUserInfo().getId().equals(promotion.ownerId)) {
			settingMenuItem.setVisible(false);
		} else {
			settingMenuItem.setVisible(true);
			settingMenuItem.setOnMenuItemClickListener(this);
		}
	}

	@Override
	public final void onActionSelected(int requestCode) {
		int requestCodeSubActivity = 0;
		Bundle bundle = new Bundle();
		bundle.putSerializable("paramObject", promotion);
		switch (requestCode) {
			case R.id.menu_edit_promotion:
				requestCodeSubActivity = 119;
				bundle.putInt("flag", 13);
				break;
			case R.id.menu_manager_promotion:
				requestCodeSubActivity = 118;
				bundle.putInt("flag", 12);
				break;

			default:
				break;
		}
		SubActivity.startForResult(getActivity(), ManagePromotionFragment.class.getName(), bundle, requestCodeSubActivity);
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.menu_setting: {
				if (optionsHelper == null) {
					optionsHelper = new MenuPresenter(this, getActivity());
				}
				optionsHelper.show(8, getHost().getMenuAnchor());
				break;
			}
			default:
				break;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any request code is accepted. A RESULT_OK intent must carry a "mainData" bundle holding
		// a "promotion", or this throws.
		if (resultCode == Activity.RESULT_OK) {
			Bundle res = data.getBundleExtra("mainData");
			promotion = (PromotionInfo) res.getSerializable("promotion");
			bindData();
		}
	}

	/**
	 * Used both for the tap and for the rollback after an error. For example, not liked with 4
	 * likes becomes liked with 5, and a second call returns to 4.
	 */
	final void toggleLike() {
		promotion.liked = !promotion.liked;
		if (promotion.liked) {
			promotion.likeCount++;
		} else {
			promotion.likeCount--;
		}
		updateLikeIcon(promotion.liked);
		updateLikeCount(promotion.likeCount);
	}

	@Override
	public final void onConfirm() {
		// endDate is converted with ImageTimeUtils.ticksToMillisCopy and compared with the current
		// time in milliseconds. For example, an end of 1000 and a now of 1500 give 500 > 0, so the
		// code is refused.
		long lTime = ImageTimeUtils.ticksToMillisCopy(promotion.endDate);
		long nTime = Calendar.getInstance().getTimeInMillis();
		long deadline = nTime - lTime;
		if(deadline > 0){//The promotion has been expired
			CommonUtils.showToastResource(getActivity(), R.string.promotion_cant_receive_code_by_time);
			
			return;
		}
		
		// At least one code must remain. With 50 of 50 taken, a toast is shown and no request is
		// sent.
		if (promotion.maxCodeQuantity - promotion.receivedCodeQuantity > 0) {
			ServerCall.sendRequest(getActivity(), "ReceivePromotion", createRequest(), receiveCodeCallback, PromotionResponse.class);
		} else {
			CommonUtils.showToastResource(getActivity(), R.string.promotion_cant_receive_code);
		}
	}
}
