/*
 * Scrolls the comment list after a short pause: doInBackground sleeps 100 ms off the UI thread,
 * then onPostExecute selects the last row when the input is at the bottom or the first row
 * otherwise. Cancelling the task, as onDismiss does, skips onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;

final class ScrollToEndTask extends AsyncTask<Object, Object, Object> {
	final CommentDialog owner;

	ScrollToEndTask(CommentDialog commentDialog) {
		owner = commentDialog;
	}	
	
	@Override
	protected Object doInBackground(Object... arg0) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Object obj) {
		super.onPostExecute(obj);
		
		if(owner.isInputBottom) {
			owner.listView.setSelection(owner.listView.getCount());
		}
		else owner.listView.setSelection(0);
	}
	
}
