package unnamed;

import android.content.Context;

/**
 * Base of the app's dialog builders (CommentDialog): the context they build their dialog in.
 */
public abstract class BaseDialog {
	protected Context context;

	public BaseDialog(Context context) {
		this.context = context;
	}
}
