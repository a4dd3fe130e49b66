/*
 * Applies comment pages from CommentManager to the open CommentDialog. It drops replies when no
 * dialog shows or when they belong to another target, clears the adapter for page 0 and appends
 * rows. The page size decides whether more can load, and after page 0 ScrollToEndTask scrolls the
 * list.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.ixsavan.idi.entities.CommentInfo;
import com.ixsavan.idi.entities.response.CommentResponse;

final class CommentHandler extends Handler {
	final CommentDialog owner;

	CommentHandler(CommentDialog commentDialog) {
		owner=commentDialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (!CommentDialog.isDialogShowing())
			return;

		CommentResponse response = (CommentResponse) msg.obj;
		// A reply for another target id or type, for example one left from an earlier dialog, is
		// dropped.
		if (!response.id
				.equals(CommentManager.getInstance()
						.buildCacheKey(owner.targetId, owner.type)))
			return;

		if (response != null) {
			if (response.errorCode == 0) {
				if (response.comments != null) {
					
					// Page 0 replaces the list; later pages append to it.
					boolean isFirstLoad = (response.pageNo == 0 ? true : false);

					if (isFirstLoad) {
						owner.adapter.clear();
					}
					
					for (CommentInfo comment : response.comments) {
						owner.adapter.appendComment(comment);
					}
					
					// A short page ends paging. With pageSize 10, 10 rows of page 0 move pageNo to
					// 1 and keep the loader, also when the cached page 0 came first; 7 rows hide it.
					if (response.comments.size() != owner.pageSize) {
						owner.listView.hideLoading();
					}
					else {
						owner.pageNo = response.pageNo + 1;
						owner.listView.showLoading();
					}
					
					// Only the first page scrolls, so loading more rows keeps the user's position.
					if (isFirstLoad) {
						owner.commentTask = new ScrollToEndTask(owner);
						owner.commentTask.execute();
					}

					owner.adapter.notifyDataSetChanged();

				}

			}
		}
	}
	
}
