/*
 * An image section of a place detail screen that inflates its layout and handles two kinds of tap
 * in onClick. A tap on the layout opens ImageListFragment inside SubActivity with userId, type and
 * title from its fields, and a tap on the take-picture button shows the imageBiz dialog when
 * imageBiz is set.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.fragments.ImageListFragment;
import com.ixsavan.idi.biz.ImageBiz;

public class iDiPlaceDetailImages extends RelativeLayout implements
		View.OnClickListener {
	private int type;
	private String userId;
	private String title;
	private Context context;
	private ImageBiz imageBiz;

	public iDiPlaceDetailImages(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.view_place_images,
				this, true);
	}

	public iDiPlaceDetailImages(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_place_images,
				this, true);
	}

	public iDiPlaceDetailImages(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.view_place_images,
				this, true);
	}

	@Override
	public void onClick(View view) {
		// Taps from any other view fall to the default branch and are ignored.
		switch (view.getId()) {
		case R.id.layout:
			// The keys userId, type and title are what the opened fragment receives in its
			// arguments.
			Bundle bundle = new Bundle();
			bundle.putString("userId", this.userId);
			bundle.putInt("type", this.type);
			bundle.putString("title", this.title);
			SubActivity.start(context,
					ImageListFragment.class.getName(), bundle);
			break;

		case R.id.bt_place_detail_takepicture:
			if (imageBiz != null)
				imageBiz.showDefaultDialog();
			break;
		default:
			break;
		}

	}
}
