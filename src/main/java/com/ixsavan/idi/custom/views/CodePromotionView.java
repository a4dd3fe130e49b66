/*
 * Typewriter effect for a code. startTyping resets the state and schedules typeRunnable. Each run
 * rebuilds the HTML from the first charIndex characters, each underlined and followed by a space,
 * then increments the index and reschedules itself until every character is shown. All steps run
 * on the Handler created in the constructor.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;

public class CodePromotionView extends iDiTextView {

	long characterDelay = 150L;
	Handler handler;

	public CodePromotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public CodePromotionView(Context context) {
		super(context);
		handler = new Handler();
	}

	int charIndex;
	CharSequence text;

	Runnable typeRunnable = new Runnable() {
		@Override
		public void run() {
			// Trace for "AB": the first run renders nothing and sets the index to 1; the second
			// renders A (index 2); the third renders A and B (index 3), and 3 > 2 stops. That
			// makes length + 1 runs.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < charIndex; i++) {
				sb.append("<u>").append(text.charAt(i)).append("</u> ");
			}
			charIndex++;
			setText(Html.fromHtml(sb.toString()));
			if (charIndex <= text.length()) {
				handler.postDelayed(typeRunnable, characterDelay);
			}
		}
	};

	public final void startTyping(CharSequence value) {
		text = value;
		charIndex = 0;
		setText(null);
		// Removing pending runs stops an earlier animation from interleaving with the new text.
		handler.removeCallbacks(typeRunnable);
		handler.postDelayed(typeRunnable, characterDelay);
	}

	public void setCharacterDelay(long millis) {
		characterDelay = millis;
	}
}
