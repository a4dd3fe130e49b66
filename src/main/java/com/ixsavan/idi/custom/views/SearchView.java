/*
 * Turns an AutoCompleteTextView into a search field that reports to its own listener types. The
 * constructor makes the view its own editor-action and item-click handler. setSearchableInfo may
 * then add a suggestion adapter whose filter calls querySuggestions for each typed text.
 * onEditorAction passes submits to the query listener, and onTouchEvent catches taps on the clear
 * icon. Suggestions only appear after setSearchableInfo has been given a configuration that names
 * a suggest authority.
 */
package com.ixsavan.idi.custom.views;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import unnamed.OnCloseListener;
import unnamed.OnQueryTextListener;
import unnamed.OnSuggestionListener;

/**
 * A one-line search field. The search key submits the query; the clear icon at its end empties
 * the field, or closes when it is already empty. With a searchable configuration that names a
 * suggestion provider, a drop-down lists its suggestions for the typed text.
 */
public class SearchView extends AutoCompleteTextView implements TextView.OnEditorActionListener,
		AdapterView.OnItemClickListener {

	private OnQueryTextListener queryTextListener;
	private OnSuggestionListener suggestionListener;
	private OnCloseListener closeListener;
	private SearchableInfo searchable;
	private SimpleCursorAdapter suggestionsAdapter;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnEditorActionListener(this);
		setOnItemClickListener(this);
		Drawable clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is drawn at half its intrinsic size, and onTouchEvent uses these bounds to size
		// the tap area.
		clear.setBounds(0, 0, clear.getIntrinsicWidth() / 2, clear.getIntrinsicHeight() / 2);
		setCompoundDrawables(null, null, clear, null);
	}

	public void setSearchableInfo(SearchableInfo searchable) {
		this.searchable = searchable;
		// Without a suggest authority no adapter is set, so getSuggestionsAdapter returns null and
		// no drop-down appears.
		if (searchable == null || searchable.getSuggestAuthority() == null) {
			return;
		}
		suggestionsAdapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, null,
				new String[] { SearchManager.SUGGEST_COLUMN_TEXT_1 }, new int[] { android.R.id.text1 }, 0);
		suggestionsAdapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				// The adapter's filter runs this on a worker thread; a null constraint is queried
				// as an empty string.
				return querySuggestions(constraint == null ? "" : constraint.toString());
			}
		});
		suggestionsAdapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			@Override
			public CharSequence convertToString(Cursor cursor) {
				// This column's text is what replaces the field's content when a suggestion is
				// picked.
				return cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
			}
		});
		// At least one character must be typed before suggestions are asked for, even if the
		// configuration gives 0.
		setThreshold(Math.max(1, searchable.getSuggestThreshold()));
		setAdapter(suggestionsAdapter);
	}

	/**
	 * Asks the searchable's provider, as the platform search does: content://authority/path/
	 * search_suggest_query, with the query as the selection argument or else as the last segment.
	 */
	private Cursor querySuggestions(String query) {
		Uri.Builder uri = new Uri.Builder().scheme("content").authority(searchable.getSuggestAuthority());
		if (searchable.getSuggestPath() != null) {
			uri.appendEncodedPath(searchable.getSuggestPath());
		}
		uri.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
		String selection = searchable.getSuggestSelection();
		String[] args = null;
		if (selection != null) {
			args = new String[] { query };
		} else {
			uri.appendPath(query);
		}
		return getContext().getContentResolver().query(uri.build(), null, selection, args, null);
	}

	public CursorAdapter getSuggestionsAdapter() {
		return suggestionsAdapter;
	}

	public void setOnQueryTextListener(OnQueryTextListener listener) {
		queryTextListener = listener;
	}

	public void setOnSuggestionListener(OnSuggestionListener listener) {
		suggestionListener = listener;
	}

	public void setCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public CharSequence getQuery() {
		return getText();
	}

	/**
	 * Shows the query without asking for suggestions; null leaves the field as it is.
	 */
	public void setQuery(String query) {
		if (query != null && !query.equals(getText().toString())) {
			// Passing false skips filtering, so showing a query does not pop up the drop-down.
			setText(query, false);
			setSelection(query.length());
		}
	}

	/**
	 * Places the drop-down offset pixels below the field's top.
	 */
	public void setVerticalOffset(int offset) {
		// The platform offset counts from the field's bottom; for an offset of 100 and a field
		// height of 40, it is set to 60.
		setDropDownVerticalOffset(offset - getHeight());
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The IME search action and a hardware Enter key-down both submit; the Enter key-up falls
		// through, so one press submits only once.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			dismissDropDown();
			// Without a listener this returns false, so the key is not treated as consumed.
			return queryTextListener != null && queryTextListener.onQueryTextSubmit(getText().toString());
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (suggestionListener != null) {
			suggestionListener.onSuggestionClick(position);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable clear = getCompoundDrawables()[2];
		if (event.getAction() == MotionEvent.ACTION_UP && clear != null
				&& event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
			if (getText().length() > 0) {
				setText("");
			} else if (closeListener != null) {
				closeListener.onClose();
			}
			// The tap is consumed here, so it does not reach the text field's own touch handling.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
