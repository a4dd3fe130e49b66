/*
 * A list item for one place inside a label: it shows the place's category icon, name and address,
 * opens the place when tapped, and asks the server to remove the place from the label when delete
 * is tapped. bind stores the label, position and place id, then attaches click listeners built
 * around this item. The server's reply goes to RemoveResponseListener, which moves it to the UI
 * thread, where RemoveResultRunnable reports the position to callback on success or shows the
 * error. deleteable switches the delete button on and off.
 */
package com.ixsavan.idi.custom.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.response.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonUtils;
import unnamed.PlaceActions;
import unnamed.ResponseListener;
import unnamed.ResultListener;
import unnamed.ServerCall;

public class iDiPlaceInLabelItem extends RelativeLayout {
	/**
	 * Unlike the Context-only constructor, these two don't inflate the layout, so the view fields
	 * stay null and bind can't be used on such an instance.
	 */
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
	 * Passed back to callback after a successful delete, telling the owner which row to remove.
	 */
	public int position;
	String placeId;

	public boolean deleteable;
	public ResultListener callback;
	

	/**
	 * Can be called again to reuse the item: every stored field and listener is replaced with ones
	 * for the new place.
	 */
	public final void bind(PlaceEntity place, String label, int position,
			boolean deleteable) {
		this.label = label;
		this.position = position;
		placeId = place.id;

		avatarView.iconView.loadIcon(place.category,
				1);

		nameText.setText(place.name);
		addressText.setText(place.address);

		deleteButton.setOnClickListener(new DeleteClickListener(this));
		
		itemLayout.setOnClickListener(new ItemClickListener(this, place));

		// The field is read at bind time, so it must be set before bind for the long click to take
		// effect.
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
	
	/**
	 * One listener per item; every delete request from this item replies to it.
	 */
	ResponseListener responseListener = new RemoveResponseListener(this);

	static final class RemoveResponseListener implements ResponseListener {

		final iDiPlaceInLabelItem item;

		RemoveResponseListener(iDiPlaceInLabelItem item) {
			this.item = item;
		}

		@Override
		public final void onResponse(ServerResponse response) {
			// The item's context must be an Activity, since the reply is moved to its UI thread
			// before any view is touched.
			Activity activity = (Activity) this.item.getContext();
			activity.runOnUiThread(new RemoveResultRunnable(this, response));
		}
	}

	static final class RemoveResultRunnable implements Runnable {
		private final ServerResponse response;
		final RemoveResponseListener outer;

		RemoveResultRunnable(RemoveResponseListener outer,
				ServerResponse response) {
			this.outer = outer;
			this.response = response;
		}

		@Override
		public final void run() {
			if (response != null) {
				// Check error code
				if (response.errorCode == 0) {
					if (outer.item.callback != null) {
						outer.item.callback
								.onResult(outer.item.position);
					}
				} else {
					CommonUtils.handleErrorCode(
							outer.item.getContext(), response.errorCode);
				}
			} else {
				// A missing response is reported with a fixed code of its own.
				CommonUtils.handleErrorCode(outer.item.getContext(),
						-1001);
			}
		}
	}

	static final class DeleteClickListener implements View.OnClickListener {

		final iDiPlaceInLabelItem item;

		DeleteClickListener(iDiPlaceInLabelItem item) {
			this.item = item;
		}

		@Override
		public final void onClick(View view) {
			// The request carries the place id and a one-element list holding this item's label;
			// its reply arrives at responseListener.
			CommonSerializable param = new CommonSerializable();
			param.id = item.placeId;
			List<String> templist = new ArrayList<String>();
			templist.add(item.label);
			param.labels = templist;
			ServerCall.sendRequest(item.getContext(),
					"RemoveLabels", param, item.responseListener,
					ServerResponse.class);
		}
	}

	static final class ItemClickListener implements View.OnClickListener {

		private final PlaceEntity place;
		final iDiPlaceInLabelItem item ;
	
		ItemClickListener(iDiPlaceInLabelItem item,PlaceEntity place) {
			this.place =place;
			this.item = item;
		}

		@Override
		public final void onClick(View view) {
			// A tap opens the place only when delete mode is off.
			if(!item.deleteable)
				PlaceActions.openPlaceDetail(item.getContext(), place);
		
			// deleteable is cleared on every tap but the delete button stays as it was, so in
			// delete mode the first tap only clears the flag and the next one opens the place.
			item.deleteable = false;
		}
	}
}
