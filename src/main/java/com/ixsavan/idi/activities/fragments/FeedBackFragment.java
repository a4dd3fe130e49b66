/*
 * Collects feedback as a title and a body. Submitting trims and checks both fields, sends a
 * "CommentApp" request, and on success clears the fields and goes back. About one second after
 * setup, the soft keyboard is forced up on the title field unless the fragment has paused.
 * isEnabledFlag asks for confirmation before leaving when either field holds text. The title "set
 * port" with content of exactly two colon-separated parts is handled instead by
 * ServerApi.setHostReplacement followed by a logout.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.entities.FeedBackEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import unnamed.AuthManager;
import unnamed.Callback;
import unnamed.CommonUtils;
import unnamed.ResponseListener;
import unnamed.ServerApi;
import unnamed.ServerCall;

public class FeedBackFragment extends BaseFragment implements View.OnClickListener, ResponseListener {

	iDiEditText titleEdit;
	iDiEditText contentEdit;
	private iDiButton submitButton;
    /**
     * Set in onPause and never reset, so after any pause the delayed keyboard request is skipped.
     */
    boolean paused = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		showMessageRes(R.string.left_menu_feed_back);

		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		titleEdit = (iDiEditText) getView().findViewById(R.id.feedback_title);
		contentEdit = (iDiEditText) getView().findViewById(R.id.feedback_content);
		submitButton = (iDiButton) getView().findViewById(R.id.button1);
		submitButton.setOnClickListener(this);

		// The runnable fires 1000 ms later on the thread that created this Handler.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
                if(!paused){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(titleEdit, InputMethodManager.SHOW_FORCED);
                }
			}
		}, 1 * 1000);

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	public void onClick(View v) {

		// Both values are trimmed, so a field holding only spaces counts as empty.
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();

		// Validate data
		if (TextUtils.isEmpty(title)) {
			CommonUtils.showToastResource(getActivity(), R.string.feedback_title_error);
			return;
		}
        // Checked before content is validated. For example, "a:b" splits into 2 parts, which go to
        // setHostReplacement before a logout and return. "x:y:z" gives 3 parts and falls through
        // to an ordinary feedback send.
        if("set port".equals(title)){
            String[] dataArray = content.split(":");
            if(dataArray!=null && dataArray.length==2){
                getContextOrApp();
                ServerApi.setHostReplacement(dataArray[0], dataArray[1]);
                AuthManager.logout(getContextOrApp());
                return;
            }

        }

		if (TextUtils.isEmpty(content)) {
			CommonUtils.showToastResource(getActivity(), R.string.feedback_content_error);
			return;
		}

		FeedBackEntity feedback = new FeedBackEntity();
		feedback.title = title;
		feedback.content = content;

		ServerCall.sendRequest(getActivity(), "CommentApp", feedback, this, ServerResponse.class);

	}

	@Override
	public final boolean isEnabledFlag() {
		String message = getContextOrApp().getString(R.string.confirm_feedback);
		boolean hadData = !(TextUtils.isEmpty(titleEdit.getText()) && TextUtils.isEmpty(contentEdit
				.getText()));
		if (hadData) {
			showActionDialog(message, new Callback() {
				@Override
				public void onConfirm() {
					getActivity().finish();
				}
			});
		}
		return hadData;
	}

	@Override
	public void onResponse(final ServerResponse response) {
		Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (response == null) {
					CommonUtils.handleErrorCode(getActivity(), -1001);
				} else if (response.errorCode == 0) {
					titleEdit.setText(null);
					contentEdit.setText(null);
					getActivity().onBackPressed();
				} else {
					CommonUtils.handleErrorCode(getActivity(), response.errorCode);
				}
			}
		});
	}

    @Override
    public void onPause() {
        super.onPause();
        // Marks the fragment as paused for the delayed keyboard runnable, then hides the keyboard.
        paused = true;
        CommonUtils.hideKeyboard(getActivity());
    }
}
