package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.PlaceEntity;

import unnamed.ResponseListener;
import unnamed.ResultListener;

/**
 * One place within a label, with an optional delete button that removes the place from that label
 * on the server.
 */
public class iDiPlaceInLabelItem extends RelativeLayout {
	public iDiPlaceInLabelItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public iDiPlaceInLabelItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	iDiIconCommon avatarView;
	iDiTextView nameText;
	iDiTextView addressText;
	Button deleteButton;
	RelativeLayout itemLayout;

	/**
	 * Only this constructor inflates the layout and looks up the child views that bind uses.
	 */
	public iDiPlaceInLabelItem(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.item_place_in_label,
				this, true);

		avatarView = (iDiIconCommon) findViewById(R.id.iv_label_place_avatar);
		nameText = (iDiTextView) findViewById(R.id.tv_label_place_name);
		addressText = (iDiTextView) findViewById(R.id.tv_label_place_address);
		deleteButton = (Button) findViewById(R.id.bt_label_place_delete);
		itemLayout = (RelativeLayout) findViewById(R.id.item_place_in_label);
	}

	String label;
	/**
	 * Passed back to callback when the delete succeeds.
	 */
	public int position;
	String placeId;

	public boolean deleteable;
	public ResultListener callback;
	

	public final void bind(PlaceEntity place, String label, int position,
			boolean deleteable) {
		this.label = label;
		this.position = position;
		placeId = place.id;

		avatarView.iconView.loadIcon(place.category,
				1);

		nameText.setText(place.name);
		addressText.setText(place.address);

		// Listeners are rebuilt on each bind so they refer to the current place, label and
		// position.
		deleteButton.setOnClickListener(new iDiPlaceInLabelItem$2(this));
		
		itemLayout.setOnClickListener(new iDiPlaceInLabelItem$3(this, place));

		// Read at bind time, so longClickListener must be assigned before bind is called.
		itemLayout.setOnLongClickListener(longClickListener);
		setDeleteable(deleteable);
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
		if (deleteable) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}

	public OnLongClickListener longClickListener;
	
	ResponseListener responseListener = new iDiPlaceInLabelItem$1(this);
}
