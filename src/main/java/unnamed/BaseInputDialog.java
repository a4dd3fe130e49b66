/*
 * Shows one text-input dialog whose field starts with the constructor's text, and passes the
 * edited text to the subclass hook onInputConfirmed when OK is pressed. Cancel only closes the
 * dialog and does not call the hook. The dialog reference is static, so a constructor call made
 * while a dialog is already showing builds and shows nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsavan.idi.R;

public abstract class BaseInputDialog implements View.OnClickListener {

	/**
	 * Shared by every instance; the constructor checks it so that a second dialog is never stacked
	 * over a visible one.
	 */
	private static AlertDialog dialog;
	private Context context;
	private String text;
	/**
	 * Stays null for an instance whose constructor found a dialog already showing.
	 */
	private EditText inputField;

	public BaseInputDialog(Context context, String text) {
		this.context = context;
		this.text = text;
		if (dialog == null || !dialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
			View layout = View.inflate(this.context,
					R.layout.dialog_confirm_close_place, null);
			builder.setView(layout);
			inputField = (EditText) layout
					.findViewById(R.id.et_common_dialog_input_text);
			inputField.setText(this.text);
			Button okBtn = (Button) layout
					.findViewById(R.id.btn_common_dialog_ok);
			Button cancelBtn = (Button) layout
					.findViewById(R.id.btn_common_dialog_cancel);
			okBtn.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);
			dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_dialog_ok:
			// The text is read before dismissing, and the hook runs only after the dialog is
			// closed.
			this.text = inputField.getText().toString();
			dialog.dismiss();
			onInputConfirmed(this.text);
			break;
		case R.id.btn_common_dialog_cancel:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}

	}

	public abstract void onInputConfirmed(String text);
}
