/*
 * Lets the user pick one friend or several in a dialog and hands the choice to a
 * FriendSelectListener. The constructor only stores settings; setSelectedId (single) or
 * setSelectedIds (multi) seeds the selection and opens the dialog. Its FriendAdapter reads the
 * selection fields here and FriendItemClickListener edits them. While open, it listens to
 * FriendListModel and reapplies the search on each change, and it asks the server for the friend
 * list; FriendSelectDismissListener unregisters it on close. OK returns a UserProfileEntity in
 * single mode or the id and name lists in multi mode.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.UserProfileEntity;
import com.ixsavan.idi.entities.response.FriendListReponse;

import java.util.ArrayList;
import java.util.List;

public final class FriendSelectDialog implements TextWatcher, View.OnClickListener,
		ModelListener{
	Context context;
	/**
	 * Fixed at construction; chooses which selection fields are used: selectedId and selectedName,
	 * or selectedIds and selectedNames.
	 */
	boolean singleSelect;

	/**
	 * Single mode only; the empty string means nothing chosen, and onClick calls equals on it, so
	 * it is expected to hold an id or "".
	 */
	String selectedId;
	String selectedName;
	
	/**
	 * Multi mode only, kept in click order; FriendItemClickListener updates selectedNames
	 * alongside the ids.
	 */
	List<String> selectedIds;
	List<String> selectedNames;
	
	/**
	 * This friend id is left out of both the full and the filtered list.
	 */
	String excludeId;
	FriendAdapter adapter;
	
	EditText searchEditText;
	iDiTextView titleView;
	private ListView friendListView;
	FriendSelectListener callback;
	/**
	 * Static, so one picker is tracked at a time; showDialog does nothing while it is showing.
	 */
	static Dialog dialog = null;

	/**
	 * Builds no views; the dialog opens from setSelectedId or setSelectedIds.
	 */
	public FriendSelectDialog(Context context, FriendSelectListener onSelect,
			boolean singleSelect, String exluideId) {
		this.context = context;
		this.callback = onSelect;
		this.singleSelect = singleSelect;
		this.excludeId = exluideId;
		if (!singleSelect) {
			selectedIds = new ArrayList<String>();
			selectedNames = new ArrayList<String>();
		}
	}

	/** dismiss dialog */
	public static void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public void setSelectedId(String id) {
		selectedId = id;
		showDialog();
	}

	/**
	 * Copies the ids so toggling rows leaves the caller's list unchanged; null gives an empty
	 * selection.
	 */
	public void setSelectedIds(List<String> ids) {
		selectedIds = new ArrayList<String>();
		if (ids != null) {
			for (String id : ids)
				selectedIds.add(id);
		}
		showDialog();
	}

	/** show dialog */
	private void showDialog() {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog(context, R.style.DialogNotitle);
			View v = View.inflate(context,
					R.layout.dialog_friend_selection, null);
			dialog.setContentView(v);
			searchEditText = (EditText) v
					.findViewById(R.id.et_dialog_friend_selection_search);
			searchEditText.addTextChangedListener(this);
			titleView = (iDiTextView) v
					.findViewById(R.id.dfs_title);
			Button okButton = (Button) v
					.findViewById(R.id.bt_dialog_friend_selection_ok);
			okButton.setOnClickListener(this);
			friendListView = (ListView) v
					.findViewById(R.id.lv_dialog_friend_selection_friend);
			friendListView.setDivider(null);
			// The list is a third of the screen high, e.g. 640 px when SCREEN_HEIGHT is 1920.
			friendListView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, AppConstants.SCREEN_HEIGHT / 3));
			adapter = new FriendAdapter(this);
			adapter.listener = new FriendSelectCallback(this);
			friendListView.setAdapter(adapter);

			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(new FriendSelectDismissListener(this));

			FriendListModel.getInstance().addListener(this);

			// request the friend list from the server
			if (FriendListManager.instance == null) {
				FriendListManager.instance = new FriendListManager();
			}
			// Asks for up to 1000 friends (page 0, type 1) of the current user; FriendListCallback
			// receives the reply for the shared FriendListManager.
			FriendListManager manager = FriendListManager.instance;
			CommonSerializable command = new CommonSerializable();
			command.id = CurrentUserInfo.getUserInfo().getId();
			command.type = 1;
			command.page_no = 0;
			command.page_size = 1000;
			FriendListCallback friendListCallback = new FriendListCallback(manager);
			ServerCall.sendRequest(manager.context, "GetFriendList", command,
					friendListCallback, FriendListReponse.class);

			dialog.show();

			// After show, focus moves to the list and the keyboard is hidden, so the picker opens
			// without the keyboard over it.
			searchEditText.clearFocus();
			friendListView.requestFocus();
			if (searchEditText.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			}
		}
	}

	/**
	 * called when button is clicked
	 */
	@Override
	public void onClick(View v) {
		// With nothing chosen, the dialog stays open with a toast when the user has any friends
		// and just closes when the friend list is empty; with a choice, the callback gets it and
		// the dialog closes.
		switch (v.getId()) {
		case R.id.bt_dialog_friend_selection_ok:
			if (singleSelect == true) {
				if (selectedId.equals("")) {
					if (adapter != null) {
						if (FriendAdapter.countFriends() > 0) {
							CommonUtils.showToastResource(context,
									R.string.alert_select_friend_none);
						} else {
							dialog.dismiss();
						}
					} else {
						CommonUtils.showToastResource(context,
								R.string.alert_select_friend_none);
					}
				} else {
					UserProfileEntity userInfo = new UserProfileEntity();
					userInfo.id = selectedId;
					userInfo.name = selectedName;
					callback.onSelected(userInfo);
					dialog.dismiss();
				}
			} else {
				if (selectedIds.size() == 0) {
					if (adapter != null) {
						if (FriendAdapter.countFriends() > 0) {
							Toast.makeText(context,
									R.string.alert_select_friend_none_share,
									Toast.LENGTH_SHORT).show();
						} else {
							dialog.dismiss();
						}
					} else {
						Toast.makeText(context,
								R.string.alert_select_friend_none_share,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					callback.onSelected(selectedIds, selectedNames);
					dialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable p1) {
	}

	@Override
	public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
	}

	/**
	 * Filters on each change with the trimmed, lowercased, accent-free text; empty text reloads
	 * the full list, which shows the title when that list is empty.
	 */
	@Override
	public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
		if (searchEditText.getText().toString().length() > 0) {
			String processedString = VietnameseAccents.removeAccents(searchEditText
					.getText().toString().trim().toLowerCase());
			adapter.filterFriends(processedString);
		} else {
			adapter.loadFriends();
		}
	}

	@Override
	public void onStatusChanged(BaseModel model, int status) {
		try {
			if (context != null)
				((Activity) context).runOnUiThread(new FriendSearchRunnable(this));
	   }catch(Exception e){
	
	   }
	}
}
