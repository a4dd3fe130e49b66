/*
 * A field that pairs an edit text with a count badge, which opens a choice dialog over a list of
 * strings. setListItem stores the list and shows its size on the badge. Tapping the badge passes
 * the current text as title, listViewType and the category array into ChoiceDialog's static
 * fields, then shows the dialog with this view as the ItemSelectListener. onItemSelected copies
 * the chosen string into the edit text and records its index. XML attributes set the hint, input
 * type, focusability and maximum length.
 */
package com.ixsavan.idi.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavan.idi.R;

import unnamed.ChoiceDialog;
import unnamed.ItemSelectListener;
import unnamed.Styleables;

public class SelectableEditText extends RelativeLayout implements
		ItemSelectListener {

	iDiEditText editText;
	private iDiTextView numberView;
	String listItems[];
	int[] categories;
	/**
	 * -1 means there is no valid selection. onItemSelected falls back to it on out-of-range input.
	 */
	private int selectedIndex = -1;
	int listViewType;

	public SelectableEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	@SuppressLint("NewApi")
	public SelectableEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs);
	}

	@SuppressLint("NewApi")
	private void init(final Context context, final AttributeSet attrs) {
		// Inflating with attachToRoot true places the layout's views under this layout, which is
		// what lets the findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.item_select_text_view, this, true);
		editText = (iDiEditText) findViewById(R.id.select_text_view_text);
		numberView = (iDiTextView) findViewById(R.id.select_text_view_number);
		numberView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listItems != null && listItems.length > 0) {
					// ChoiceDialog is configured through static fields, so they must be set before
					// show is called. The dialog's selectedIndex receives listViewType, not this
					// view's selectedIndex.
					ChoiceDialog.title = editText.getText().toString();
					ChoiceDialog.selectedIndex = listViewType;
					ChoiceDialog.checkedItems = categories;
					ChoiceDialog.show(getContext(), listItems,
							SelectableEditText.this);
				}
				
			}
		});
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				Styleables.selectableEditText, 0, 0);
		try {
			// Attributes are read by index into Styleables.selectableEditText: 0 is focusable
			// (default true), 1 is the hint, 2 is the maximum length (default 256), and 3 is the
			// input type.
			final String hint = a.getString(1);
			final int inputType = a.getInt(3, -1);
			final boolean isFocusable = a.getBoolean(0, true);
			final int maxLength = a.getInt(2, 256);
			editText.setHint(hint);
			// The input type is applied only when the attribute is present, so the inflated edit
			// text otherwise keeps its own type.
			if (a.hasValue(3)) {
				editText.setInputType(inputType);
			}
			editText.setFocusable(isFocusable);
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			// setFilters replaces any existing filters with just this length limit.
			editText.setFilters(FilterArray);
		} finally {
			// Recycling in finally releases the TypedArray even if one of the setters throws.
			a.recycle();
		}
	}

	@Override
	public final void onItemSelected(final int selected) {
		// A null list or an index outside the list clears the selection and leaves the text
		// unchanged.
		if (listItems == null || selected < 0 || selected >= listItems.length) {
			this.setSelectedIndex(-1);
			return;
		}
		editText.setText(listItems[selected]);
		this.setSelectedIndex(selected);
		// The badge stays in the selected state, since nothing in this class sets it back.
		numberView.setSelected(true);

	}

	public final void addTextWatcher(final TextWatcher watcher) {
		editText.addTextChangedListener(watcher);
	}

	/**
	 * Returns the edit text's content typed as Object rather than as a String.
	 */
	public Object getText() {
		return editText.getText();
	}

	public void setText(final String text) {
		editText.setText(text);
	}

	public void setListItem(final String[] arrItems) {
		// A null or empty array leaves the previous list and badge as they were.
		if (arrItems != null && arrItems.length > 0) {
			int items = arrItems.length;		

			if (items > 0) {
				numberView.setText(String.valueOf(items));
				numberView.setVisibility(VISIBLE);
			} else {
				numberView.setVisibility(GONE);
			}
			this.listItems = arrItems;
		}
	}
	

	public void setOnEditorActionListener(
			final TextView.OnEditorActionListener listener) {
		editText.setOnEditorActionListener(listener);
	}

	@Override
	public void setOnTouchListener(final OnTouchListener listener) {
		// Touch listeners go to the inner edit text, not to this layout.
		editText.setOnTouchListener(listener);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(final int i) {
		this.selectedIndex = i;
	}
	
	public int getListViewType() {
		return listViewType;
	}
	
	public void setListViewType(final int listViewType) {
		this.listViewType = listViewType;
	}
	
	public int[] getmCategories() {
		return this.categories;
	}
	
	public void setmCategories(final int[] arrCategories) {
		this.categories = arrCategories;
	}
}
