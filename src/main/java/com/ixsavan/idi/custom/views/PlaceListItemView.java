/*
 * A list row that fills itself from a PlaceEntity and opens that place's detail screen when
 * tapped. bindPlace looks up its child views on each call, so the row's children must already be
 * inflated. It then sets the category icon, name and address, and attaches the click handler.
 * Last, it picks which of two badges to show. The suggestion badge and the new-action badge share
 * one slot: at most one is visible, and suggestions win.
 */
package com.ixsavan.idi.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.PlaceEntity;

import unnamed.PlaceActions;

public class PlaceListItemView extends RelativeLayout {

	PlaceIconImageView categoryIcon;
	iDiTextView nameView;
	iDiTextView notifyView;
	iDiTextView addressView;
	
	private iDiTextView suggestView;

	public PlaceListItemView(Context context) {
		super(context);
	}

	public PlaceListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlaceListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void bindPlace(final PlaceEntity entity) {
		try {
			// Any exception from this lookup or cast is swallowed, and categoryIcon keeps its
			// earlier value. The icon block below is guarded the same way.
			categoryIcon = (PlaceIconImageView) this.findViewById(R.id.iv_list_place_category);
		} catch (Exception e) {
		}	
		nameView = (iDiTextView) this.findViewById(R.id.tv_list_place_name);
		notifyView = (iDiTextView) this.findViewById(R.id.tv_list_place_notify);
		suggestView = (iDiTextView) this.findViewById(R.id.tv_list_place_suggest);
		addressView = (iDiTextView) this.findViewById(R.id.tv_list_place_address);
		
		int category = entity.category;
		String name = entity.name;
		int action = entity.newActionCount;
		
		try {
			// A category of -1 hides the icon with INVISIBLE rather than GONE, so the row keeps
			// its space and its alignment.
			if(category == -1) {
				categoryIcon.setVisibility(View.INVISIBLE);
			} else {
				categoryIcon.setVisibility(View.VISIBLE);
				categoryIcon.setPlaceInfo(entity);
			}
		} catch (Exception e) {
		}
		nameView.setText(name);
		addressView.setText(entity.address);
		
		// The listener captures this call's entity. Binding the row again replaces it with a
		// listener for the new place.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PlaceActions.openPlaceDetail(getContext(), entity);	
			}
		});

		int suggest = entity.suggestCount;
		// The suggest count takes precedence. notifyView is hidden when suggestCount is greater
		// than 0.
		if (suggest <= 0) {
			// Hidden badges are reset to "0" rather than keeping the text from an earlier bind.
			suggestView.setText("0");
			suggestView.setVisibility(View.INVISIBLE);
			if (action <= 0) {
				notifyView.setText("0");
				notifyView.setVisibility(View.INVISIBLE);
			} else {
				// This branch runs only when action is positive, so the text always gets a "+"
				// prefix; for example, 3 shows "+3".
				notifyView.setText(""
						+ (action > 0 ? "+" + action : action));
				notifyView.setVisibility(View.VISIBLE);
			}
		} else {
			suggestView.setText("" + suggest);
			suggestView.setVisibility(View.VISIBLE);
			notifyView.setText("0");
			notifyView.setVisibility(View.INVISIBLE);
		}
	}
}
