/*
 * Shows a promotion code beside a date. setPromotionCode formats the entity's date through
 * CommonUtils.formatTime, while setCodeWithToday stamps the current date instead.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.PromotionCodeClose;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.CommonUtils;

public class ItemPromotionCodeClosed extends RelativeLayout {
	
	private iDiTextView dateText;
	
	private iDiTextView codeText;

	public ItemPromotionCodeClosed(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.item_promotion_code_closed, this, true);

		this.dateText = (iDiTextView) findViewById(R.id.code_date);
		this.codeText = (iDiTextView) findViewById(R.id.code_promotion);
	}
	
	public final void setPromotionCode(final PromotionCodeClose promotionCodeClose) {
		// A null entity is ignored and the previous text stays.
		if (promotionCodeClose == null) {
			return;
		}

		this.dateText.setText(CommonUtils.formatTime(
				promotionCodeClose.date, false));
		this.codeText.setText(promotionCodeClose.code);
	}
	
	public final void setCodeWithToday(final String code) {
		// Pattern gives a zero-padded two-digit day and month and a four-digit year, using the
		// default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		
		String date = sdf.format(new Date());
		
		this.dateText.setText(date);
		this.codeText.setText(code);
	}

}
