/*
 * Edits an image's title. The constructor shows a dialog preset with the old title, and OK sends
 * SetImageTitle with the image id and typed text, then closes at once. The server reply reaches
 * ImageTitleResponseRunnable on the UI thread, which passes the title to callback on success. The
 * dialog field is static, so while one is showing a new instance shows nothing and builds no
 * views.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.ServerResponse;

public final class ImageTitleDialog implements View.OnClickListener, ResponseListener {
	Context context;
	private static AlertDialog dialog = null;
	private iDiEditText titleEdit;

	/**
	 * Assign after construction; it is called only on a successful reply.
	 */
	public ResultListener callback;

	/**
	 * Kept from the OK click so the success callback reports the text that was sent.
	 */
	String title;
	private String imageId;
	
	public ImageTitleDialog(Context context, String imgId, String oldTitle) {
		this.context = context;
		imageId = imgId;

		if (dialog == null || !dialog.isShowing()) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

			View v = View.inflate(this.context,
					R.layout.dialog_image_title, null);

			builder.setView(v);
			
			titleEdit = (iDiEditText) v.findViewById(R.id.dit_title);

			if (titleEdit != null && oldTitle!= null) {
				titleEdit.setText(oldTitle);
			}

			iDiButton okButton = (iDiButton) v.findViewById(R.id.dit_ok);
			iDiButton cancelButton = (iDiButton) v
					.findViewById(R.id.dit_cancel);

			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			dialog = builder.create();
			dialog.show();
		}
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dit_ok: {
			title = titleEdit.getText().toString();
			CommonSerializable command = new CommonSerializable();
			command.id = imageId;
			command.text = title;

			ServerCall.sendRequest(context,
					"SetImageTitle", command, this,
					ServerResponse.class);

			// Closes without waiting for the reply; errors are shown later through
			// CommonUtils.handleErrorCode.
			dialog.dismiss();
			break;
		}

		case R.id.dit_cancel:
			dismissDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Server replies are moved to the UI thread; context must be an Activity.
	 */
	@Override
	public void onResponse(final ServerResponse response) {
		((Activity) context).runOnUiThread(new ImageTitleResponseRunnable(this, response));
	}
}
