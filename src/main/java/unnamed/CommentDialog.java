/*
 * Shows a paged comment list for one target (id and type) in an AlertDialog and lets the user post
 * new comments with @mentions. showDialog builds the views and asks CommentManager for page 0.
 * CommentHandler takes the replies, fills CommentAdapter and advances pageNo, while onLoadMore and
 * CommentLoadCallback request further pages through buildRequest. Sending goes through
 * SendClickListener or EditorActionListener, which read this object's fields and raise the static
 * commentCount. The dialog and the count are static, so every instance shares them, and onDismiss
 * reports the count to the registered CommentCountListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiListviewLoadMore;
import com.ixsavan.idi.custom.views.mentionText.CommentEditTextView;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.FriendEntity;

import java.util.ArrayList;
import java.util.List;

public final class CommentDialog extends BaseDialog implements DialogInterface.OnDismissListener,
		TextWatcher, OnLoadMoreListener, MentionListener {

	/**
	 * Together with type, names the commented item; CommentHandler drops any reply whose id
	 * differs from CommentManager.buildCacheKey(targetId, type).
	 */
	String targetId;
	int type;
	/**
	 * Static, so all instances share it: each constructor overwrites it, each send adds one, and
	 * onDismiss reports the value.
	 */
	public static int commentCount = 0;
	/**
	 * Is 1 from the first constructor and the caller's inputMode from the second; it is only
	 * passed on to CommentAdapter.
	 */
	private int mode;
	
	private int option = 1;
	
	/**
	 * Picks the input row: true uses layout_comment_input and makes ScrollToEndTask jump to the
	 * last row, false uses layout_comment_input_1 and jumps to the first.
	 */
	boolean isInputBottom = false;
	
	CommentAdapter adapter;
	
	iDiListviewLoadMore listView;
	
	private List<FriendEntity> friendList;
	private ArrayAdapter<FriendEntity> mentionAdapter;
	
	private CommentCountListener dismissCallback;

	CommentEditTextView commentEditText;
	private LinearLayout sendButton;

	/**
	 * Static: while one comment dialog shows, showDialog on any instance does nothing, and
	 * CommentHandler and the send listeners read this shared reference.
	 */
	static Dialog dialog;
	/**
	 * Re-entry guard for the send listeners, which set it and clear it within one call.
	 */
	boolean isSending = false;

	/**
	 * The handler is made with the object, so it binds to the Looper of the constructing thread
	 * and CommentManager replies are handled there.
	 */
	Handler handler = new CommentHandler(this);
	
	ScrollToEndTask commentTask;

	/**
	 * Next page to request: reset to 0 in showDialog, set to the reply's page + 1 by
	 * CommentHandler after a full page, and stepped back one by CommentLoadCallback.
	 */
	int pageNo;
	int pageSize;

	String feedId;
	String feedUserId;
	
	/**
	 * Created on the first addMention, so it stays null until a friend is mentioned; the send
	 * listeners pass it as is to CommonUtils.buildMentionText.
	 */
	List<FriendEntity> mentionedFriends;
	
	public CommentDialog(String targetId, int type, Context context, int commentCount) {
		super(context);
		this.targetId = targetId;
		this.type = type;
		CommentDialog.commentCount = commentCount;
		this.isInputBottom = true;
		mode = 1;
	}
	
	public CommentDialog(String targetId, int type, Context context, int commentCount, int inputMode) {
		super(context);
		this.targetId = targetId;
		this.type = type;
		CommentDialog.commentCount = commentCount;
		this.isInputBottom = false;
		mode = inputMode;
	}
	
	/**
	 * Must be called before showDialog for the adapter to get these ids; the send listeners update
	 * feed counts only when feedId is non-empty.
	 */
	public void setTarget(String feedId, String feedUserId){
		this.feedId = feedId;
		this.feedUserId = feedUserId;
	}

	public void showDialog() {
		if (dialog == null || !dialog.isShowing()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View v = View.inflate(context, R.layout.dialog_comment, null);
			builder.setView(v);

			listView = (iDiListviewLoadMore) v
					.findViewById(R.id.dialog_comment_listview);
			listView.setDivider(null);
			listView.setDividerHeight((int)context.getResources().getDimension(R.dimen.idi_padding_1));
			pageNo = 0;
			pageSize = 10;
			// Asks for page 0 before the adapter exists; CommentHandler ignores replies until the
			// dialog is showing and then writes into adapter, and both are set later in this
			// method.
			CommentManager.getInstance()
					.loadComments(buildRequest(), handler);
			listView.setOnLoadMoreListener(this);

			if (isInputBottom) {
				v.findViewById(R.id.layout_comment_input).setVisibility(
						View.VISIBLE);
				sendButton = (LinearLayout) v
						.findViewById(R.id.button_send_comment);
				commentEditText = (CommentEditTextView) v
						.findViewById(R.id.dialog_comment_edit_text_comment);
				
			}
			else {
				v.findViewById(R.id.layout_comment_input_1).setVisibility(
						View.VISIBLE);
				sendButton = (LinearLayout) v
						.findViewById(R.id.button_send_comment_1);
				commentEditText = (CommentEditTextView) v
						.findViewById(R.id.dialog_comment_edit_text_comment_1);
			}

			sendButton.setOnClickListener(new SendClickListener(this));

			// Clearing first makes the check below start with the send button disabled;
			// onTextChanged keeps it in step afterwards.
			commentEditText.setText("");
			commentEditText
					.setOnEditorActionListener(new EditorActionListener(this));

			if (commentEditText != null) {
				if (commentEditText.getText().toString().length() > 0)
					sendButton.setEnabled(true);
				else
					sendButton.setEnabled(false);
			}

			commentEditText.addTextChangedListener(this);

			dialog = builder.create();

			adapter = new CommentAdapter(context, dialog, type, mode, targetId, isInputBottom);
			adapter.setTarget(feedId, feedUserId);
			// When the adapter reports an empty result, CommentLoadCallback steps pageNo back and
			// loads again.
			adapter.emptyCallback = new CommentLoadCallback(this);
			listView.setAdapter(adapter);

			if (friendList == null)
				friendList = new ArrayList<FriendEntity>();
			
			// Mention suggestions come from the friends stored in the local database.
			DatabaseHelper dbHelper = new DatabaseHelper(context);
			friendList = dbHelper.loadFriends();

			mentionAdapter = new FriendSuggestAdapter(context, friendList);
			
			commentEditText.setAdapter(mentionAdapter);
			commentEditText.setMentionListener(this);

			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
			dialog.show();
		}
	}

	/**
	 * Builds a fresh request from the current fields each time, so a page request carries the
	 * pageNo at the moment of the call.
	 */
	final CommonSerializable buildRequest() {
		CommonSerializable com = new CommonSerializable();
		com.id = targetId;
		com.type = type;
		com.page_no = pageNo;
		com.page_size = pageSize;
		com.option = option;
		return com;
	}

	public static boolean isDialogShowing(){
		if(dialog == null) return false;
		
		return dialog.isShowing();
	}
	
	/**
	 * Requests pageNo, which CommentHandler has already moved past the last full page: with
	 * pageSize 10, after 10 rows from page 0 this asks for page 1.
	 */
	@Override
	public void onLoadMore() {
		CommentManager.getInstance().loadComments(buildRequest(), handler);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		if(dismissCallback != null) dismissCallback.onCommentCountChanged(commentCount);
		if(commentTask != null) commentTask.cancel(true);
	}
	
	public void setDismissListener(CommentCountListener callback) {
		dismissCallback = callback;
	}

	@Override
	public void afterTextChanged(Editable p1) {
	}

	@Override
	public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
	}

	/**
	 * The button is enabled for any non-empty text, whitespace included; the send listeners trim
	 * the text and ignore it when blank.
	 */
	@Override
	public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
		if (commentEditText != null) {
			if (commentEditText.getText().toString().length() > 0) {
				sendButton.setEnabled(true);
			} else {
				sendButton.setEnabled(false);
			}
		}
	}

	public static void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void addMention(Object obj) {
		if(mentionedFriends == null) mentionedFriends = new ArrayList<FriendEntity>();
		mentionedFriends.add((FriendEntity) obj);
	}

	@Override
	public void removeMention(Object obj) {
		if(mentionedFriends != null) mentionedFriends.remove((FriendEntity) obj);
	}

}
