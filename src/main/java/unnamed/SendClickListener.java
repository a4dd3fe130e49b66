/*
 * Posts the typed comment when the send button is clicked. It raises CommentDialog's shared count,
 * updates the news-feed and activity caches for the feed and broadcasts the new count. It then
 * adds a locally built CommentInfo through CommentAdapter.postComment, clears the input, scrolls
 * to the new row and hides the keyboard. EditorActionListener repeats these steps for the keyboard
 * action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixsavan.idi.entities.CommentInfo;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;

import java.util.Date;

final class SendClickListener implements View.OnClickListener {
	final CommentDialog owner;

	SendClickListener(CommentDialog commentDialog) {
		owner = commentDialog;
	}
	
	@Override
	public void onClick(View v) {
		// Blank text after trimming, or a send already running, is ignored.
		if (owner.commentEditText.getText().toString().trim().equals("")
				|| owner.isSending)
			return;

		owner.isSending = true;
		
		// Raised before the comment goes out, so listeners see it at once; a count of 4 becomes 5,
		// and 5 is broadcast.
		CommentDialog.commentCount++;
		// Feed caches are updated only when setTarget gave a non-empty feedId.
		if(owner.feedId != null && !owner.feedId.equals("")) {
			NewsFeedOperations.updateCommentCount(owner.context, CommentDialog.commentCount, owner.feedId);
			ActivityBatchBuilder.updateCommentCount(owner.context, CommentDialog.commentCount, owner.feedId, owner.feedUserId);
		}
		// Receivers of "com.ixsavan.idi.UPDATE_COMMENT" get a CommonSerializable under
		// "PASSED_BACK_OBJECT" holding the target id and the new count.
		Intent intent = new Intent("com.ixsavan.idi.UPDATE_COMMENT");
		CommonSerializable command = new CommonSerializable();
		command.id = owner.targetId;
		command.count = CommentDialog.commentCount;
		intent.putExtra("PASSED_BACK_OBJECT", command);
		LocalBroadcastManager.getInstance(owner.context).sendBroadcast(intent);
		
		// Built from the current user with no likes or reports; commentDate and waittingId share
		// one timestamp.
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

		owner.commentTask = new ScrollToEndTask(owner);
		owner.commentTask.execute();

		// Cleared in the same call, so the guard only blocks re-entry during this method.
		owner.isSending = false;
		InputMethodManager imm = (InputMethodManager) owner.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view of the static comment dialog.
		imm.hideSoftInputFromWindow(CommentDialog.dialog.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
