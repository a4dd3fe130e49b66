/*
 * Set as CommentAdapter's emptyCallback: on an empty result it moves pageNo back one and requests
 * that page again, so pageNo 2 reloads page 1.
 */
package unnamed;

final class CommentLoadCallback implements ResultListener {
	final CommentDialog owner;

	CommentLoadCallback(CommentDialog commentDialog) {
		owner=commentDialog;
	}

	@Override
	public boolean isFinished() {
		return false;
	}
	
	@Override
	public void onResult(Object result) {
		owner.pageNo--;
		CommentManager.getInstance()
				.loadComments(owner.buildRequest(), owner.handler);
	}
	
}
