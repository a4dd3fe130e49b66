/*
 * Base for the app's screens, adding shared plumbing on top of the support fragment lifecycle.
 * While the fragment is resumed, it listens on the local broadcast bus for the actions a subclass
 * names and passes each one to onActionFinished; it stops listening in onPause. It also drives the
 * host's top bar, a loading row added to a subclass's layout, one action dialog shared by all
 * fragments, and one reusable popup per fragment built from views tagged with their layout id.
 * Static helpers compare widget contents with saved values and build fragments by class name.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.CommonActivity;
import com.ixsavan.idi.custom.views.SelectableEditText;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiSpinner;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.utils.iDiApplication;

import java.io.Serializable;
import java.util.List;

import unnamed.Callback;
import unnamed.LogTags;
import unnamed.TopBar;

public class BaseFragment extends SherlockFragment {
	
	private static final String TAG;
	static {
		TAG = LogTags.getTag(BaseFragment.class);
	}
	
	/**
	 * Receiver to listen for App actions to do something on finish
	 */
	private BroadcastReceiver receiver;
	
	/**
	 * At most one loading row exists. It becomes non-null when addLoadingView's UI-thread runnable
	 * runs, and removeLoadingView's runnable clears it.
	 */
	protected FrameLayout loadingView;
	/**
	 * Set only by markInitialized; nothing here clears it.
	 */
	protected boolean initialized;
	
	/**
	 * Called for each broadcast matching getFilterActions while the fragment is resumed. It
	 * receives the action name and the Serializable stored under PASSED_BACK_OBJECT, which is null
	 * when that extra is absent. The default only logs.
	 */
	protected void onActionFinished(String action, Serializable data) {
		LogTags.logDebug("doOnFinish: action:" + action + ", data: " + data);
	}

	/**
	 * Falls back to the application context when the fragment is detached, so callers still get a
	 * context for resources, inflation and the broadcast manager.
	 */
	public final Context getContextOrApp() {
		Context context = super.getActivity();
		return context == null ? iDiApplication.getInstance().getApplicationContext() :  context;
	}

	/**
	 * Subclasses return the actions to listen for. Null, the default, means no receiver is
	 * registered at all, while an empty list still registers a receiver that matches nothing.
	 */
	protected List<String> getFilterActions() {
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		getClass().getName();
		super.onDetach();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, the options menu callbacks, including onCreateOptionsMenu below, are not
		// invoked for this fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onDestroy() {
		// The shared action dialog goes with the screen, so it holds no dead activity.
		dismissDialog();
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		LogTags.logDebug("registReceiverFilter");
		// Registration is redone on each resume and undone in onPause, so broadcasts sent while
		// the fragment is paused are not delivered to it.
		this.registReceiverFilter();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		LogTags.logDebug("unregisterReceiver");
		unregisterReceiver();
		super.onPause();
	}
	
	/**
	 * Builds a fresh receiver each time. unregisterReceiver clears the previous one, so only one
	 * is registered at a time as long as resume and pause alternate.
	 */
	private void registReceiverFilter() {
		IntentFilter intentFilter = new IntentFilter();
		List<String> filterActions = this.getFilterActions();
		if (filterActions != null) {
			for (String action : filterActions) {
				intentFilter.addAction(action);
			}
			receiver = new BroadcastReceiver() {
				@Override
				public final void onReceive(Context context, Intent intent) {
					String message = "Call doOnFinish:" + intent.getAction() + " " + getClass().toString();
					BaseFragment.this.onActionFinished(intent.getAction(), intent.getSerializableExtra("PASSED_BACK_OBJECT"));
				}
			};
			LocalBroadcastManager.getInstance(getContextOrApp()).registerReceiver(receiver, intentFilter);
		}
	}
	
	private void unregisterReceiver() {
		// Nulling the field makes a second call, or a pause after a resume with no filter actions,
		// do nothing.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(getContextOrApp()).unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public final void runGc() {
		if(this.getContextOrApp()!=null) {
			System.gc();
		}
	}
	
	/**
	 * This needs the fragment to be attached to a CommonActivity. Detached,
	 * getActivity() is null and the cast or the call fails.
	 */
	public final TopBar getHost() {
		return ((CommonActivity) getActivity()).getTopBar();
	}
	
	/**
	 * Show message
	 *
	 * @param message
	 *            :message need show
	 */
	public final void showMessage(String message) {
		// Messages go into the title of the host's top bar, so this has the same attachment
		// requirement as getHost.
		getHost().setTitle(message);
	}
	
	public final void showMessageRes(int resId) {
		getHost().setTitle(resId);
	}
	
	protected final void addLoadingView(final LinearLayout layout) {
		// Returns early when the fragment is detached or a loading row already exists, so repeated
		// calls during paging leave one row.
		if (super.getActivity() == null || loadingView != null) {
			return;
		}
		// The row is inflated with the target layout as parent for its layout params but is not
		// attached by inflate. addView attaches it on the UI thread, so callers may run on any
		// thread.
		super.getActivity().runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				LayoutInflater inflater = BaseFragment.super.getActivity().getLayoutInflater();
				loadingView = (FrameLayout) inflater.inflate(R.layout.feed_loading_more, layout, false);
				layout.addView(loadingView);
			}
		});
	}
	
	protected final boolean hasLoadingView() {
		return loadingView != null;
	}
	
	/**
	 * The null check happens inside the runnable, so this does nothing when no row exists, and it
	 * always leaves the field null.
	 */
	protected final void removeLoadingView(final LinearLayout layout) {
		if (super.getActivity() == null) {
			return;
		}
		super.getActivity().runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				if (loadingView != null) {
					layout.removeView(loadingView);
				}
				loadingView = null;
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String message = "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode;
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * This is static, so one action dialog is shared by all fragments. A request made while it is
	 * showing is ignored; a fragment's onDestroy dismisses it.
	 */
	static AlertDialog dialog;

	/**
	 * Returns without showing anything while the shared dialog is up, and the callback of that
	 * request is then never called. The two-button layout is used: the single button is hidden, OK
	 * calls onConfirm (if a callback is given) before dismissing, and Cancel only dismisses.
	 */
	public final void showActionDialog(final String message, final Callback callback) {
		if (dialog != null && dialog.isShowing()) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(getContextOrApp());

		final View vDialog = View.inflate(getContextOrApp(), R.layout.dialog_user_action, null);
		builder.setView(vDialog);

		final TextView tvMessage = (TextView) vDialog.findViewById(R.id.tv_dialog_action_message);
		final iDiButton btOkOne = (iDiButton) vDialog.findViewById(R.id.bt_dialog_action_button);
		final Button btOk = (Button) vDialog.findViewById(R.id.bt_dialog_action_button_1);
		final Button btCancel = (Button) vDialog.findViewById(R.id.bt_dialog_action_button_2);

		btOkOne.setVisibility(View.GONE);
		tvMessage.setText(message);
		btOk.setText(getContextOrApp().getString(R.string.ok));
		btCancel.setText(getContextOrApp().getString(R.string.cancel));

		btOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (callback != null) {
					callback.onConfirm();
				}

				dialog.dismiss();
			}
		});

		btCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Stored in the static field before show, so the click listeners above, which read that
		// field, dismiss this instance.
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Static so any code can close the shared dialog. Every fragment's onDestroy calls it, which
	 * also closes a dialog opened by another fragment.
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Returns true only when the view is a TextView (EditText included) whose text differs from
	 * originValue. For example, text "abc" against "abc" gives false, and against null gives true.
	 * Other view types, and any exception while reading, give false.
	 */
	public static boolean isViewTextChanged(View view, String originValue) {
		try {

			if (view instanceof EditText) {
				String compareValue = ((EditText) view).getText().toString();
				if (!compareValue.equals(originValue)) {
					return true;
				}
			} else if (view instanceof TextView) {
				String compareValue = ((TextView) view).getText().toString();
				if (!compareValue.equals(originValue)) {
					return true;
				}
			}
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Works like isViewTextChanged but without the catch: a null view throws. A null originValue
	 * counts as changed.
	 */
	public static boolean isEditTextChanged(SelectableEditText view, String originValue) {

		String compareValue = view.getText().toString();
		if (!compareValue.equals(originValue)) {
			return true;
		}

		return false;
	}

	/**
	 * Compares selected positions only, so a different item at the same position counts as
	 * unchanged.
	 */
	public static boolean isSpinnerChanged(iDiSpinner view, int originValue) {

		int compareValue = view.getSelectedItemPosition();
		if (compareValue != originValue) {
			return true;
		}

		return false;
	}

	public void markInitialized(Bundle savedInstanceState) {
		this.initialized = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getClass().getName();
	}

	@Override
	public void onStart() {
		getClass().getName();
		super.onStart();
	}

	@Override
	public void onStop() {
		getClass().getName();
		super.onStop();
	}

	public boolean isEnabledFlag() {
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getClass().getName();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Builds a fragment by reflection, which needs a public no-argument constructor. Any failure
	 * returns null, including a class that is not a BaseFragment (its ClassCastException reaches
	 * the last catch), so callers must check for null.
	 */
	public static BaseFragment createFragment(String className) {
		try {
			return (BaseFragment) Class.forName(className).newInstance();
		} catch (Fragment.InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The view most recently set as popup content. inflatePopupView reuses it when its id matches
	 * the requested layout id.
	 */
	private View popupAnchor;
	/**
	 * Created lazily by the first showPopup and kept for the fragment's life.
	 */
	PopupWindow popupWindow;

	/**
	 * One PopupWindow is reused. Showing the same view again while it is up does nothing. A
	 * different view dismisses the current popup first and becomes its content.
	 */
	final void showPopup(View anchor) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(anchor, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (popupWindow.isShowing()) {
			if (anchor == popupAnchor) return;
			popupWindow.dismiss();
		}

		popupWindow.setContentView(anchor);
		popupAnchor = anchor;
		// Showing is posted to the root view so it runs after pending layout. The popup spans the
		// full width and sits at the root view's top-left screen position. getView() must be
		// non-null both now and when the runnable runs.
		final int[] location = new int[2];
		getView().post(new Runnable() {
			public final void run() {
				getView().getLocationOnScreen(location);
				popupWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, location[0], location[1]);
			}
		});
	}

	final View inflatePopupView(int res) {
		View view;
		// A view inflated here gets its layout resource id as its view id, so asking for the same
		// layout again returns the current popup content instead of inflating. showPopup then sees
		// the same view and skips re-showing. Example: calling showLoading twice shows one popup,
		// while a showWarningPopup in between inflates a new view that replaces the first.
		if (popupAnchor != null && popupAnchor.getId() == res) {
			view = popupAnchor;
		} else {
			LayoutInflater inflater = (LayoutInflater) getContextOrApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(res, null, false);
			view.setId(res);
		}
		return view;
	}

	protected final void showWarningPopup(String string, View.OnClickListener listener) {
		iDiTextView view = (iDiTextView) inflatePopupView(R.layout.view_warning_popup);
		view.setText(string);
		// When listener is null, a reused warning view keeps the listener set by an earlier call.
		if (listener != null) {
			view.setOnClickListener(listener);
		}
		showPopup(view);
	}

	protected final void showLoading() {
		showPopup(inflatePopupView(R.layout.view_loading));
	}

	protected final void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
