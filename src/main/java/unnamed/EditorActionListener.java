/*
 * Posts the typed comment when the keyboard's action key is pressed, doing the same steps as
 * SendClickListener: raise the shared count, update feed caches, broadcast the count, add a local
 * CommentInfo through the adapter, clear the input, scroll and hide the keyboard. Each return
 * gives true, so the action is always marked as handled.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ixsavan.idi.entities.CommentInfo;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;

import java.util.Date;

final class EditorActionListener implements TextView.OnEditorActionListener {
	final CommentDialog owner;

	EditorActionListener(CommentDialog commentDialog) {
		owner = commentDialog;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Blank text (after trimming) or a send already in progress ends here, still consuming the
		// key.
		if (owner.commentEditText.getText().toString().trim().equals("")
				|| owner.isSending)
			return true;

		owner.isSending = true;
		
		// Raised before the comment is handed to the adapter, so the count, feed caches and
		// broadcast show it at once; a count of 4 becomes 5.
		CommentDialog.commentCount++;
		if(owner.feedId != null && !owner.feedId.equals("")) {
			NewsFeedOperations.updateCommentCount(owner.context, CommentDialog.commentCount, owner.feedId);
			ActivityBatchBuilder.updateCommentCount(owner.context, CommentDialog.commentCount, owner.feedId, owner.feedUserId);
		}
		Intent intent = new Intent("com.ixsavan.idi.UPDATE_COMMENT");
		CommonSerializable command = new CommonSerializable();
		command.id = owner.targetId;
		command.count = CommentDialog.commentCount;
		intent.putExtra("PASSED_BACK_OBJECT", command);
		LocalBroadcastManager.getInstance(owner.context).sendBroadcast(intent);
		
		// The comment is built locally from the current user; commentDate and waittingId share one
		// timestamp, and parrentId and parrentType tie it to this dialog's target.
		CommentInfo comment = new CommentInfo();
		Date d =new Date();
		comment.commentDate = d.getTime();
		comment.content = CommonUtils
				.buildMentionText(owner.commentEditText, owner.mentionedFriends);
		comment.likeCount = 0;
		comment.userName = CurrentUserInfo.getUserInfo().getUserName();
		comment.userAvatarId = CurrentUserInfo.getUserInfo().getAvatarId();
		comment.userId = CurrentUserInfo.getUserInfo().getId();
		comment.liked = false;
		comment.reportCount = 0;
		comment.waittingId=d.getTime();
		comment.isComment= true;
		
		comment.isError = false;
		comment.isTimeComment = true;
		comment.parrentId=owner.targetId;
		comment.parrentType=owner.type;

		owner.adapter.postComment(comment);
		owner.commentEditText.clearText();
		
		// Scrolls to the new row: the last one with the input at the bottom, the first otherwise.
		owner.commentTask = new ScrollToEndTask(owner);
		owner.commentTask.execute();
		
		owner.isSending = false;
		InputMethodManager imm = (InputMethodManager) owner.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view of the static comment dialog.
		imm.hideSoftInputFromWindow(CommentDialog.dialog.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		return true;
	}
	
}
