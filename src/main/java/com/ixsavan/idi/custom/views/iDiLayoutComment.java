/*
 * Shows one item's comments, picked by thingId and thingType, with a text box and send button, and
 * posts new comments. loadComments asks CommentManager for a page, and responseHandler fills
 * commentAdapter and arms the list's paging. In display modes 2 and 4 only a short preview is
 * kept, and a "more" bar opens CommentDialog; other modes page in more rows through onLoadMore.
 * sendComment posts through ServerCall, and on success onCommentPosted inserts a local row.
 * commentCount is shared by the handler, the adapter's remove callback, the dialog and posting,
 * and it is reported to commentListener.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.mentionText.CommentEditTextView;
import com.ixsavan.idi.entities.CommentInfo;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.response.AddCommentResponse;
import com.ixsavan.idi.entities.response.CommentResponse;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.CommentAdapter;
import unnamed.CommentCountListener;
import unnamed.CommentDialog;
import unnamed.CommentManager;
import unnamed.CommonUtils;
import unnamed.DatabaseHelper;
import unnamed.EventContract;
import unnamed.FriendSuggestAdapter;
import unnamed.MentionListener;
import unnamed.OnLoadMoreListener;
import unnamed.ResponseListener;
import unnamed.ResultListener;
import unnamed.ServerCall;

/**
 * TextWatcher keeps the send button in step with the text, OnLoadMoreListener receives paging
 * requests from the list, and MentionListener collects the friends tagged in the input.
 */
@SuppressLint("HandlerLeak")
public class iDiLayoutComment extends LinearLayout implements TextWatcher,OnLoadMoreListener,MentionListener{

	/**
	 * Sent as page_size with every request, in every mode; the handler then trims each response to
	 * pageSize.
	 */
	final private int defaultPageSize = 10;
	/**
	 * Rows kept per response in modes 2 and 4, even though the server is still asked for
	 * defaultPageSize.
	 */
	final private int fetchStep = 2;
	private int sortOption = 1;
	int thingType;
	int displayMode;
	/**
	 * Drives the "more" bar text; changed by page-0 responses, by posting (+1), by adapter
	 * removals (-1) and by the dialog's returned count.
	 */
	public int commentCount;
	public String thingId;

	iDiListviewLoadMore listView;
	CommentAdapter commentAdapter;
	CommentEditTextView commentInput;
	private LinearLayout sendButton;
	/**
	 * Page requested next; loadComments resets it to 0 and the handler moves it one past the last
	 * full page.
	 */
	int pageNo;
	int pageSize;
	RelativeLayout moreLayout;
	iDiTextView moreText;
	/**
	 * The "more" bar is hidden while commentCount is below this.
	 */
	int minVisibleCount = 3;
	String commentText;
	/**
	 * Blocks a second send until the server reply, or an empty-text rejection, clears it.
	 */
	boolean sending = false;
	private List<FriendEntity> friendList;
	/**
	 * Filled by addMention and removeMention, read by sendComment and set to null after each send.
	 */
	List<FriendEntity> mentionedFriends;
	private CommentDialog loader;
	private ArrayAdapter<FriendEntity> mentionAdapter;
	CommentCountListener commentListener;
	
	//handle pullLoadMore
		private Handler responseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final CommentResponse response = (CommentResponse) msg.obj;
				if (response == null)
					return;
				// Replies for any other item key are dropped, so a late reply for a previous
				// thingId doesn't fill this list.
				if (!response.id.equals(CommentManager.getInstance().buildCacheKey(thingId,
						thingType)))
					return;
				if (response.errorCode == 0) {
					// Page 0 replaces the list; later pages are added to it.
					if (response.pageNo == 0) {
						commentAdapter.clear();
					}

					if (response.comments != null) {
						// Size before trimming, needed for the count rule below.
						int commentSize = response.comments.size();
						// keep at most one page of comments
						if (response.comments.size() > pageSize) {
							List<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();
							for (int i = 0; i < pageSize; i++) {
								commentInfoList.add(response.comments.get(i));
							}
							response.comments = commentInfoList;
						}
						// List modes add rows one by one as loaded rows; modes 2 and 4 swap in the
						// whole set at the next step.
						for (int i = 0; i < response.comments.size(); i++) {
							if (displayMode != 2 && displayMode != 4)
								addComment(response.comments.get(i), false);
						}
						if (displayMode == 2 || displayMode == 4)
							commentAdapter.setComments(response.comments);
						int count = response.comments.size();
						// Only a first page shorter than the rows kept gives the full total (a
						// cached page is already cut to them). There, with fewer than 2 rows kept,
						// the kept count is used; otherwise the untruncated size is used. For
						// example, 1 returned gives 1.
						if (response.pageNo == 0 && commentSize < pageSize) {
							if (count < 2)
								commentCount = count;
							else
								commentCount = commentSize;
						}

						if (displayMode == 2 || displayMode == 4) {
							updateMoreButton();
						}
						
						// A full page in list modes means more may follow, so the page after this
						// one is armed for onLoadMore. A short page ends paging.
						if (response.comments.size() == pageSize) {
							if ((displayMode != 2)&&(displayMode != 4)) {
								// showLoading clears the list's canLoadMore, which lets the next
								// scroll to the end call onLoadMore for this new pageNo.
								pageNo = response.pageNo + 1;
								listView.showLoading();

							} else {
								// Preview modes never page, even on a full page.
								listView.hideLoading();

							}
						} else {
							listView.hideLoading();
							
						}
						if ((displayMode != 2)&&(displayMode != 4)) {
							return;
						}
						CommonUtils.fitListViewHeight(listView);
					} else {
						// A null list counts as no comments, so updateMoreButton hides the bar (0
						// is below minVisibleCount).
						commentCount = 0;
						listView.hideLoading();
						updateMoreButton();
						if ((displayMode == 2)||displayMode == 4) {
							CommonUtils.fitListViewHeight(listView);
						}
					}
				} else {
					// On an error code, paging stops and the code goes to the shared error
					// handler.
					listView.hideLoading();
					CommonUtils.handleErrorCode(getContext(), response.errorCode);
				}
			}
		};
	// constructor
	public iDiLayoutComment(Context context) {
		// Builds no adapter or child views, because initViews isn't run on this path.
		super(context);
	}

	public iDiLayoutComment(Context context, int ThingType, int DisplayMode,
			String ThingId, int CommentCount) {
		super(context);
		this.thingType = ThingType;
		this.displayMode = DisplayMode;
		this.commentCount = CommentCount;
		this.thingId = ThingId;
		// Must come before setupMentions, which uses commentInput found by initViews inside
		// initAdapter.
		initAdapter();
		setupMentions();
	}
	
	/**
	 * Preview form: displayMode is fixed to 2 and the first page is loaded at once.
	 */
	public iDiLayoutComment(Context context ,String thingId,int thingType,int commentCount) {
		super(context);
		this.thingId = thingId;
		this.thingType = thingType;
		this.displayMode = 2;
		this.commentCount = commentCount;
		initAdapter();
		setupMentions();
		loadComments();
	}

	private void setupMentions() {
		if (friendList == null)
			friendList = new ArrayList<FriendEntity>();
		// Mention suggestions come from friends stored in the local database.
		friendList = new DatabaseHelper(getContext()).loadFriends();
		mentionAdapter = new FriendSuggestAdapter(getContext(), friendList);
		commentInput.setAdapter(mentionAdapter);
		commentInput.setMentionListener(this);
	}

	private void initAdapter() {
		commentAdapter = new CommentAdapter(getContext(), null, thingType, displayMode,
				null, false);
		commentAdapter.setTarget(thingId, null);
		// Keeps commentCount in step when the adapter removes a row; the "more" bar text isn't
		// redrawn here.
		commentAdapter.removeCallback = new ResultListener() {
			@Override
			public void onResult(Object result) {
				commentCount--;
			}

			@Override
			public boolean isFinished() {
				return false;
			}
		};
		initViews();
	}

	/**
	 * The null check on listView makes repeat calls, such as the one from the dialog's dismiss
	 * listener, do nothing once the layout is built.
	 */
	final void initViews() {
		if (listView == null) {
			setBackgroundColor(getResources().getColor(R.color.idi_color_13));
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			LayoutInflater.from(this.getContext()).inflate(
					R.layout.layout_comment, this, true);

			commentInput = (CommentEditTextView) this
					.findViewById(R.id.editText_comment);
			sendButton = (LinearLayout) this
							.findViewById(R.id.button_send_comment);
			moreLayout = (RelativeLayout) this
					.findViewById(R.id.iv_more_comment);
			moreText = (iDiTextView) this.findViewById(R.id.more_content);
			listView = (iDiListviewLoadMore) this.findViewById(R.id.listviewComment);
			commentInput.setText("");
			// The Enter key, or a Done or Send action, sends; returning true always consumes the
			// action.
			commentInput.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
					// If triggered by an enter key, this is the event;otherwise, this is null.
					if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						sendComment();
					} else if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
						sendComment();
						   }
					else if (event != null) {
						event.getKeyCode();
						}
					return true;
					}
			});
			commentInput.addTextChangedListener(this);
			sendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					sendComment();
				}
			});
			// Sets the button's first state; onTextChanged keeps it updated after that.
			if(commentInput!=null){
						if (commentInput.getText().toString().length() > 0) {
							sendButton.setEnabled(true);
						} else{
							sendButton.setEnabled(false);
						}
			}
			if ((displayMode == 2)||displayMode == 4)
				commentAdapter.itemClickListener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						openAllComments();
					}
				};
			// Any adapter change, whether new, cleared or removed rows, re-runs layout and refits
			// the list.
			commentAdapter.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					refreshLayout();
					super.onChanged();
				}

				@Override
				public void onInvalidated() {
					refreshLayout();
					super.onInvalidated();
				}

			});
			listView.setAdapter(commentAdapter);
			refreshLayout();
			listView.setOnLoadMoreListener(this);

		}
	}

	final void refreshLayout() {
		requestLayout();
		invalidate();

		CommonUtils.fitListViewHeight(listView);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only when hosted by an Activity: a touch inside the input focuses it, and any other
		// touch hides the keyboard. The event is passed on either way.
		if (getContext() instanceof Activity) {

			if (commentInput != null) {
				View view = commentInput;
				boolean isTouchInside = false;

				if (view != null) {
					int location[] = new int[2];
					view.getLocationOnScreen(location);

					// The bounds are strict: with the input at (0,100) and 300x50 in size, a touch
					// at (10,120) is inside, but one at (0,120) on the edge is not.
					if (ev.getRawX() > location[0]
							&& ev.getRawY() > location[1]
							&& ev.getRawX() < location[0] + view.getWidth()
							&& ev.getRawY() < location[1] + view.getHeight()) {
						isTouchInside = true;
					}

				}

				if (isTouchInside)
					commentInput.requestFocus();
				else {
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(
									android.content.Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			} else {
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(
								android.content.Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * With no thingId no request is made, and only the loading footer is removed.
	 */
	public final void loadComments() {
		if (thingId == null
				|| thingId.equals("")) {listView.hideLoading();
		} else {
			pageNo = 0;
			// Modes 2 and 4 keep fetchStep rows (2); others keep defaultPageSize (10) and hide the
			// "more" bar.
			if ((displayMode == 2)||displayMode == 4)
				pageSize = fetchStep;
			else {
				pageSize = defaultPageSize;
				moreLayout.setVisibility(GONE);
			}
			CommentManager.getInstance().loadComments(getParamCommentThing(),responseHandler);		
		}
	}

	void sendComment() {
		if (sending)
            return;
        // Set before the text is built, and cleared on the UI thread when the reply arrives or
        // when the text is empty.
        sending = true;
        // Combines the input text with the tagged friends.
        commentText = CommonUtils.buildMentionText(commentInput,mentionedFriends);
        if (!commentText.equals("")) {
        	final CommonSerializable param = new CommonSerializable();
            param.id = thingId;
            param.type = thingType;
            param.text = commentText;
            ResponseListener listener = new ResponseListener() {
                @Override
                public void onResponse(final ServerResponse rawResponse) {
                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (rawResponse == null) {
                            	// A missing reply goes through the same error handler, with a
                            	// fixed code.
                            	CommonUtils.handleErrorCode(getContext(), -1001);
                            } else {
                                if (rawResponse.errorCode == 0) {
                                    AddCommentResponse response = (AddCommentResponse) rawResponse;
                    		        // errorCode is 0 here, so onCommentPosted takes its success
                    		        // path; param.text is the text that was sent, because the
                    		        // input is cleared before the reply.
                    		        onCommentPosted(response.errorCode, response.id, param.text);
                            	} else {
                            		CommonUtils.handleErrorCode(getContext(), rawResponse.errorCode);
                            	}
                            }
                            sending = false;
                        }
                    });
                }
            };
            ServerCall.sendRequest(getContext(), "CommentThing", param, listener, AddCommentResponse.class);           
            // Mentions and input are cleared as soon as the request is issued, not when it
            // succeeds.
            if (mentionedFriends != null)
            {
            	mentionedFriends = null; 
            }
            commentInput.clearText();
        
        } else {
        	sending = false;
        	CommonUtils.showToast(getContext(), getResources().getString(R.string.error_comment));
        	
        }
	}
	


	/**
	 * Uses the current pageNo but always defaultPageSize, whatever pageSize is kept.
	 */
	private CommonSerializable getParamCommentThing() {
		CommonSerializable param = new CommonSerializable();
		param.id = thingId;
		param.type = thingType;
		param.page_no = pageNo;
		param.page_size = defaultPageSize;
		param.option = sortOption;
		return param;
	}

	public final void updateMoreButton() {
		Context context = getContext();
		// Drawn on the UI thread through the Activity; with any other context nothing changes.
		if (context != null && (context instanceof Activity)) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (commentCount < minVisibleCount) {
						CommonUtils.fitListViewHeight(listView);
						moreLayout.setVisibility(View.GONE);
						return;
					} else {
						// For example, a count of 5 gives the more_comment_1 text, then " 5 ",
						// then the more_comment_2 text.
						moreText.setText(getContext().getString(R.string.more_comment_1)+ " " + commentCount+ " "+ getContext().getString(R.string.more_comment_2));
						moreLayout.setVisibility(View.VISIBLE);
						moreLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openAllComments();
							}
						});
						CommonUtils.fitListViewHeight(listView);
					}

				}
			});
		}
	}

	public final void openAllComments() {
		// The dialog starts with the current count, and the preview list is reloaded from it when
		// the dialog is dismissed in modes 2 and 4.
		loader = new CommentDialog(thingId, thingType, getContext(),commentCount, displayMode);
		if ((displayMode == 2)||displayMode == 4) {
			loader.setDismissListener(new CommentCountListener() {
				@Override
				public void onCommentCountChanged(int count) {
					// The count from the dialog is taken, but the reload below may replace it if
					// page 0 comes back short.
					commentCount = count;
					initViews();
					loadComments();
					// The bar text is still set when the bar is hidden.
					if(commentCount<minVisibleCount){
						moreLayout.setVisibility(View.GONE);
					}
					moreText.setText(getContext().getString(
							R.string.more_comment_1)
							+ " "
							+ commentCount
							+ " "
							+ getContext().getString(
									R.string.more_comment_2));
					if (commentListener != null)
						commentListener.onCommentCountChanged(commentCount);
				}
			});
		}
		loader.showDialog();
	}

	public final void onCommentPosted(int errorCode, String commentId,
			String content) {
		// Any non-zero code is reported, and the count and list stay unchanged.
		if (errorCode != 0) {
			CommonUtils.handleErrorCode(getContext(), errorCode);
			return;
		}
		commentCount++;
		// For thingType 2, the new count is also written to the event's content URI.
		if (thingType == 2) {
			ContentValues notificationValues = new ContentValues();
			notificationValues.put("commentCount",commentCount);
			Uri commentUri = EventContract.getEventUri(thingId);
			getContext().getContentResolver().update(commentUri,
					notificationValues, null, null);
		}
		// Built locally from the current user, with the time in epoch milliseconds, rather than
		// fetched back from the server.
		CommentInfo info = new CommentInfo();
		info.commentDate = (new Date()).getTime();
		info.content = content;
		info.likeCount = 0;
		info.userName = CurrentUserInfo.getUserInfo().getUserName();
		info.userAvatarId = CurrentUserInfo.getUserInfo().getAvatarId();
		info.userId = CurrentUserInfo.getUserInfo().getId();
		info.liked = false;
		info.reportCount = 0;
		info.id = commentId;
		info.isTimeComment = true;
		addComment(info, true);
		commentInput.clearText();
		commentText = "";

		// Hides the keyboard from whatever view has focus, which again needs an Activity context.
		if ((((Activity) getContext()).getCurrentFocus()) != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(
							android.content.Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus()
					.getWindowToken(), 0);
		}
		// Reports the new count, which is already raised by one.
		if (commentListener != null )
			commentListener.onCommentCountChanged(commentCount);
	}

	/**
	 * isComment is set from isPending: true for a row posted here, false for a loaded row. A
	 * posted row is added in modes 2 and 4, put first in mode 3 and put last in mode 1; any other
	 * mode doesn't add it.
	 */
	final void addComment(CommentInfo comment, boolean isPending) {
		comment.isComment = isPending;
		if (isPending) {
			if ((displayMode == 2)||displayMode == 4) {
				commentAdapter.addComment(comment);
			} else if (displayMode == 3) {
				commentAdapter.prependComment(comment);
			} else if (displayMode == 1) {
				commentAdapter.appendComment(comment);
			}
		} else {
			commentAdapter.appendComment(comment);
		}
		if ((displayMode == 2)||displayMode == 4) {
			updateMoreButton();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(commentInput!=null){
			if (commentInput.getText().toString().length() > 0) {
				sendButton.setEnabled(true);
			} else
					{
						sendButton.setEnabled(false);
					}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Only stores the new id; call loadComments to fetch its comments.
	 */
	public void setId(String thingId) {
		this.thingId = thingId;

	}

	
	@Override
	public final void onLoadMore() {
		CommentManager.getInstance().loadComments(getParamCommentThing(),responseHandler);
	}

	public CommentCountListener getCommentListener() {
		return commentListener;
	}

	public void setCommentListener(CommentCountListener commentListener) {
		this.commentListener = commentListener;
	}
	
	

	public String getTextComment() {
		
		return commentInput.getText().toString();
	}
	
	public void setCommentText(String text){
		commentInput.setText(text);
	}

	@Override
	protected Parcelable onSaveInstanceState() {

	    return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {

	    super.onRestoreInstanceState(state);
	}


	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {

	    super.dispatchFreezeSelfOnly(container);
	}


	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {

	    super.dispatchThawSelfOnly(container);
	}

	@Override
	public final void addMention(Object o) {
		if (mentionedFriends == null)
			mentionedFriends = new ArrayList<FriendEntity>();
		mentionedFriends.add((FriendEntity) o);
	}

	@Override
	public final void removeMention(Object o) {
		if (mentionedFriends != null)
			mentionedFriends.remove((FriendEntity) o);

	}

	/**
	 * Stored under "comment", the same key restoreCommentState reads; a null bundle is ignored on
	 * restore.
	 */
	public final void saveCommentState(Bundle outState){
		outState.putParcelable("comment",commentInput.onSaveInstanceState());
	}
	
	public final void restoreCommentState(Bundle savedInstanceState){
		if(savedInstanceState!=null){
		Parcelable savedRecyclerLayoutState = savedInstanceState.getParcelable("comment");
		commentInput.onRestoreInstanceState(savedRecyclerLayoutState);
	}}
}
