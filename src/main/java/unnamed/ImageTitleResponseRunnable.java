/*
 * Handles the SetImageTitle reply on the UI thread: a missing reply is reported as error -1001,
 * errorCode 0 passes the sent title to the dialog's callback if one is set, and any other code
 * goes to CommonUtils.handleErrorCode.
 */
package unnamed;

import com.ixsavan.idi.entities.response.ServerResponse;

final class ImageTitleResponseRunnable implements Runnable {
	private final ServerResponse response;
	final ImageTitleDialog owner;

	ImageTitleResponseRunnable(ImageTitleDialog imageTitleDialog, ServerResponse serverResponse) {
		owner = imageTitleDialog;
		response = serverResponse;
	}
	
	@Override
	public void run() {
		if (response == null)
			CommonUtils.handleErrorCode(owner.context,
					-1001);
		else if (response.errorCode == 0) {
			if (owner.callback != null)
				owner.callback.onResult(owner.title);
		} else
			CommonUtils.handleErrorCode(owner.context,
					response.errorCode);
	}
	
}
