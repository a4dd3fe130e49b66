/*
 * Builds one comment row. The five-argument constructor inflates the layout, caches the child
 * views and picks a background based on whether a dialog was passed. setComment then fills in the
 * avatar, name, relative time, like/report/delete controls and mention text from a CommentInfo.
 * Like and report results go out through the public commentListener as handleResult(commentId, 0
 * or 1, flag), and the delete button calls back onDelete, which hands the comment id to
 * deleteListener. Both listeners are read only when an event fires, so they can be assigned before
 * or after setComment.
 */
package com.ixsavan.idi.custom.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.buttons.DeleteButton;
import com.ixsavan.idi.custom.views.buttons.LikeButton;
import com.ixsavan.idi.custom.views.buttons.ReportButton;
import com.ixsavan.idi.custom.views.mentionText.iDiMentionAttachText;
import com.ixsavan.idi.entities.CommentInfo;
import com.ixsavan.idi.entities.CurrentUserInfo;

import unnamed.CommonUtils;
import unnamed.ImageDeleteListener;
import unnamed.ResultListener;
import unnamed.LogTags;
import unnamed.ResultHandler;

/**
 * The Class ItemCommentLayout.
 */
public class ItemCommentLayout extends LinearLayout implements
		ImageDeleteListener {

	private static final String TAG = LogTags.getTag(ItemCommentLayout.class);

	/** The comment. */
	private CommentInfo comment;

	/**
	 * Row index, handed to the delete button together with the comment id.
	 */
	private int position;

	/**
	 * Read by setComment only when there is no dialog: 1 or 3 binds the footer buttons, 2 or 4
	 * hides the footer and separator, and any other value changes neither.
	 */
	private int mode;

	/** The dialog. */
	private Dialog dialog;

	/** The avatar image. */
	private AvatarRoundedImageView avatarImage;

	/** The name text. */
	private UserNameTextView nameText;

	/** The time text. */
	private iDiTextView timeText;

	/** The footer like. */
	private LikeButton likeButton;

	/** The footer report. */
	private ReportButton reportButton;

	/** The footer layout. */
	private LinearLayout footerLayout;

	/** The waiting progress bar. */
	private ProgressBar progressBar;

	/** The comment again image. */
	private ImageView retryImage;

	/** The delete button. */
	private DeleteButton deleteButton;

	/** The comment content text. */
	private iDiMentionAttachText contentText;

	/** The line horizontal. */
	private View separatorLine;

	/**
	 * Instantiates a new item comment layout.
	 * 
	 * @param context
	 *            the context
	 */
	public ItemCommentLayout(Context context) {
		// Inflates nothing and leaves comment and every child view null, so setComment or
		// getCommentId on such an instance throws NullPointerException.
		super(context);
	}

	/**
	 * Instantiates a new item comment layout.
	 * 
	 * @param context
	 *            the context
	 * @param comment
	 *            the comment
	 * @param dialog
	 *            the dialog
	 * @param position
	 *            the position
	 * @param mode
	 *            the mode
	 */
	public ItemCommentLayout(Context context, CommentInfo comment,
			Dialog dialog, int position, int mode) {
		super(context);
		this.comment = comment;
		this.dialog = dialog;
		this.position = position;
		this.mode = mode;

		// With a root given and attachToRoot true, inflate returns the root, so the background set
		// below lands on this layout itself.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_comment_layout, this, true);
		this.avatarImage = (AvatarRoundedImageView) findViewById(R.id.profile_image_view);
		this.nameText = (UserNameTextView) findViewById(R.id.name_text_view);
		this.timeText = (iDiTextView) findViewById(R.id.time_text_view);
		this.likeButton = (LikeButton) findViewById(R.id.footer_comment_like);
		this.reportButton = (ReportButton) findViewById(R.id.footer_comment_report);
		this.footerLayout = (LinearLayout) findViewById(R.id.footer_comment_layout);
		this.progressBar = (ProgressBar) findViewById(R.id.waitting_comment);
		this.retryImage = (ImageView) findViewById(R.id.try_comment_again);
		this.deleteButton = (DeleteButton) findViewById(R.id.footer_comment_delete);
		this.contentText = (iDiMentionAttachText) findViewById(R.id.comment_text_view);
		this.separatorLine = findViewById(R.id.line_horizontal);

		// Rows shown inside a dialog get the shadow background; other rows get the button
		// background.
		if (this.dialog == null) {
			view.setBackgroundResource(R.drawable.idi_custom_button_background_11);

		} else {
			view.setBackgroundResource(R.drawable.idi_background_shadow);
		}

	}

	/**
	 * Initializes like, report and delete with the comment's counts and id, and passes this as the
	 * delete button's listener so it can reach onDelete. It only turns one button visible;
	 * setComment afterwards also hides the other.
	 */
	private void bindFooterButtons() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);

		likeButton.setupLike(R.style.iDiFooterText, this.comment.liked,
				this.comment.likeCount, true, this.comment.id,
				1);

		reportButton.setupReport(this.comment.reportCount,
				this.comment.id);

		// Registering this object is what routes a delete through onDelete to deleteListener.
		deleteButton.setupDelete(comment.id, position, this);

		// check people is comment or not
		if (this.comment.userId != null
				&& this.comment.userId.equals(CurrentUserInfo.getUserInfo().getId())) {
			this.deleteButton.setVisibility(View.VISIBLE);
		} else {
			this.reportButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the comment.
	 * 
	 * @param comment
	 *            the new comment
	 */
	public final void setComment(final CommentInfo comment) {
		// A null comment is ignored, so the previous comment and view contents stay.
		if (comment == null) {
			return;
		}
		this.comment = comment;

		// Inside a dialog the footer is always bound, whatever the mode.
		if (this.dialog != null) {
			bindFooterButtons();

		} else {
			if (mode == 1
					|| mode == 3) {
				bindFooterButtons();

			} else if (mode == 2
					|| mode == 4) {

				// hid footer view
				this.footerLayout.setVisibility(View.GONE);
				this.separatorLine.setVisibility(View.GONE);
			}
		}

		// The default launcher icon is used only when both ids are empty (null or ""); for
		// example, userId "" with userAvatarId null takes this branch, while a non-empty userId
		// alone goes to setAvatarData.
		if (TextUtils.isEmpty(this.comment.userAvatarId)
				&& TextUtils.isEmpty(this.comment.userId)) {
			this.avatarImage.setDefaultImageResId(R.drawable.ic_launcher);
			this.avatarImage.setImageId(this.comment.userAvatarId);

		} else {
			this.avatarImage.setAvatarData(this.comment.userId,
					this.comment.userAvatarId, dialog, this.comment.userName);
		}
		this.nameText
				.setUserName(this.comment.userId, this.comment.userName, dialog);

		long commentDate = this.comment.commentDate;

		getContext();
		// The second argument is the negation of isTimeComment on the comment.
		String postTime = CommonUtils.formatTimeAgo(commentDate,
				!comment.isTimeComment);

		this.timeText.setText(postTime);
		// Like state is refreshed on every bind, even when the footer was hidden for modes 2 or 4.
		this.likeButton.setLikeInfo(comment.liked, comment.likeCount,
				comment.id, 1);

		// Replaced on each bind; the anonymous class captures the final parameter, so a recycled
		// row reports the id of the comment bound most recently.
		this.likeButton.likeListener = new ResultListener() {

			@Override
			public void onResult(Object object) {
				if (commentListener != null) {
					// Code 0 marks a like result; the object passed to onResult must be a Boolean
					// or the cast throws ClassCastException.
					commentListener.handleResult(comment.id,
							0, (Boolean) object);
				}
			}

			@Override
			public boolean isFinished() {
				return false;
			}
		};

		// A comment without a user id shows no name.
		if (TextUtils.isEmpty(this.comment.userId)) {
			this.nameText.setVisibility(View.GONE);
		} else {
			this.nameText.setVisibility(View.VISIBLE);
		}

		// A comment with a null userId is treated as another user's comment, as the isEmpty
		// checks above tolerate null.
		if (this.comment.userId != null
				&& this.comment.userId.equals(CurrentUserInfo.getUserInfo().getId())) {
			this.deleteButton.setVisibility(View.VISIBLE);
			this.reportButton.setVisibility(View.GONE);
			// The delete button's label comes from R.string.delete.
			this.deleteButton.setLabelFromResource(comment.reportCount,
					comment.id, 0, R.string.delete);

		} else {
			this.deleteButton.setVisibility(View.GONE);
			this.reportButton.setVisibility(View.VISIBLE);
			this.reportButton.setReportInfo(comment.reportCount,
					comment.id, 1,
					comment.reported);
			this.reportButton.reportListener = new ResultListener() {

				@Override
				public boolean isFinished() {
					return false;
				}

				@Override
				public void onResult(Object object) {
					if (commentListener != null) {
						// Code 1 marks a report, and the flag is always true.
						commentListener.handleResult(comment.id,
								1, true);
					}
				}
			};
		}

		CommonUtils.setMentionText(this.comment.content, this.contentText);

		this.contentText.setDialog(dialog);

		// Both waiting indicators are cleared whenever a comment is bound.
		this.progressBar.setVisibility(View.GONE);
		this.retryImage.setVisibility(View.GONE);
	}

	/**
	 * Receives like results as (id, 0, liked) and report results as (id, 1, true); while null,
	 * those results are dropped.
	 */
	public ResultHandler commentListener;

	/**
	 * Receives the comment id when the delete button triggers onDelete; while null, nothing is
	 * forwarded.
	 */
	public ResultListener deleteListener;

	/**
	 * On delete.
	 */
	@Override
	public final void onDelete() {
		// Logs a fixed warning, then forwards the id of the currently bound comment.
		LogTags.logWarning("delete item code: 0");
		if (deleteListener != null) {
			deleteListener.onResult(comment.id);
		}
	}

	/**
	 * Throws if no comment was given to the constructor or to setComment.
	 */
	public String getCommentId() {
		return this.comment.id;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
