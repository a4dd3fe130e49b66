// Stand-in for com.jess.ui.TwoWayGridView (outside code): a one-row grid over a ListAdapter that scrolls horizontally.
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import unnamed.PlaceTypeClickListener;

/**
 * Lays out each adapter position as one cell in a single horizontally scrolling row, and binds all
 * cells again whenever the adapter reports a change. A click on a cell passes that cell's position
 * to the app's place-type listener.
 */
public class TwoWayGridView extends HorizontalScrollView {
	private final LinearLayout row;
	private ListAdapter adapter;
	private PlaceTypeClickListener clickListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public TwoWayGridView(Context context) {
		this(context, null);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		row.removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnItemClickListener(PlaceTypeClickListener listener) {
		clickListener = listener;
	}

	/** Scrolls so that the cell at position stands in the middle, as far as the row allows. */
	public void setSelection(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				View cell = row.getChildAt(position);
				if (cell != null) {
					smoothScrollTo(Math.max(0, cell.getLeft() - (getWidth() - cell.getWidth()) / 2), 0);
				}
			}
		});
	}

	/** Binds one cell per adapter position, handing the existing cell back to the adapter for reuse. */
	private void fill() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = row.getChildAt(i);
			View cell = adapter.getView(i, old, row);
			if (cell != old) {
				if (old != null) {
					row.removeViewAt(i);
				}
				row.addView(cell, i, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			final int position = i;
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onPlaceTypeClick(position);
					}
				}
			});
		}
		if (row.getChildCount() > count) {
			row.removeViews(count, row.getChildCount() - count);
		}
	}
}
