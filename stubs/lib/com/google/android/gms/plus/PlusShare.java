// Stand-in for Google Play services' PlusShare (a sign-in service's share box): builds a plain text send intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);
		private CharSequence text;
		private Uri contentUrl;

		public Builder(Activity activity) {
		}

		public Builder setText(CharSequence text) {
			this.text = text;
			return this;
		}

		public Builder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			contentUrl = uri;
			return this;
		}

		/** The text followed by the content URL. */
		public Intent getIntent() {
			String body = text == null ? "" : text.toString();
			if (contentUrl != null) {
				body = body.isEmpty() ? contentUrl.toString() : body + "\n" + contentUrl;
			}
			return new Intent(intent).putExtra(Intent.EXTRA_TEXT, body);
		}
	}
}
