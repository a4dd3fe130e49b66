/*
 * Backs a checkbox list of labels for PlaceBookmarkDialog, keeping the full label list and a
 * filtered list that the rows actually show. Checking a row, through its box or by tapping the
 * row, writes the checked flag into the matching full-list entry. It also adds or removes the name
 * in the dialog's shared selectedLabels list, which the dialog hands over on save. filter and
 * showAll rebuild the visible list from the full one, and construction seeds selectedLabels with
 * every label already marked checked.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.LabelEntity;

import java.util.ArrayList;
import java.util.List;

final class BookmarkLabelAdapter extends BaseAdapter {
	public BookmarkLabelAdapter(final PlaceBookmarkDialog commonPlaceLabelDialog, final List<LabelEntity> labels) {
		super();
		this.dialog = commonPlaceLabelDialog;
		// The list is copied into this adapter's own list, so later adds here leave the caller's
		// list unchanged, but the LabelEntity objects themselves are shared.
		this.labels.addAll(labels);
		this.filteredLabels = new ArrayList<LabelEntity>();
		initChecked();
	}

	/**
	 * Both constructors call this after labels and filteredLabels are set. It creates the dialog's
	 * selectedLabels if missing and appends each checked name without looking for names already
	 * present.
	 */
	private void initChecked() {
		if (this.dialog.selectedLabels == null) {
			this.dialog.selectedLabels = new ArrayList<String>();
		}
		if (this.labels != null) {
			for (final LabelEntity label : this.labels) {
				if (label.checked) {
					this.dialog.selectedLabels.add(label.name);
				}
				this.filteredLabels.add(label);
			}
		}
	}

	public BookmarkLabelAdapter(final PlaceBookmarkDialog commonPlaceLabelDialog, final LabelEntity label) {
		super();
		this.dialog = commonPlaceLabelDialog;
		this.labels.add(label);
		this.filteredLabels = new ArrayList<LabelEntity>();
		initChecked();
	}

	List<LabelEntity> labels = new ArrayList<LabelEntity>();
	final PlaceBookmarkDialog dialog;
	
	/**
	 * The new label goes first in the full list but last in the filtered list. Its name is added
	 * to selectedLabels whatever its checked flag, so selectedLabels must already exist. The
	 * caller redraws afterwards.
	 */
	public final void addLabel(LabelEntity label) {
		List<LabelEntity> array = new ArrayList<LabelEntity>();
		array.add(label);
		if (labels != null) {
			for (LabelEntity entity : labels) {
				array.add(entity);
			}
		}
		labels = array;
		this.dialog.selectedLabels.add(label.name);
		this.filteredLabels.add(label);
	}
	private List<LabelEntity> filteredLabels;

	/**
	 * Case-sensitive substring match through String.contains, so an empty query keeps every label.
	 * For example, "caf" keeps "cafe" but drops "Cafe".
	 */
	public final void filter(final String query) {
		this.filteredLabels = new ArrayList<LabelEntity>();
		if (this.labels != null) {
			for (final LabelEntity label : this.labels) {
				if (label.name.contains(query)) {
					this.filteredLabels.add(label);
				}
			}
			notifyDataSetChanged();
		}
	}

	public final void showAll() {
		this.filteredLabels = new ArrayList<LabelEntity>();
		if (this.labels != null) {
			this.filteredLabels.addAll(this.labels);
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return this.filteredLabels.size();
	}

	public final LabelEntity getLabel(final int position) {
		return this.filteredLabels.get(position);
	}

	@Override
	public final Object getItem(final int position) {
		return getLabel(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * A new row is inflated on every call and convertView is ignored. The listeners capture
	 * position and look the label up in the filtered list when they fire.
	 */
	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) this.dialog.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.item_place_label, null);
		final CheckBox cbCheck = (CheckBox) v
				.findViewById(R.id.cb_place_label_check);
		((TextView) v.findViewById(R.id.tv_place_label_name))
				.setText(getLabel(position).name);
		// The state is set before the listener is attached, so binding a row is not treated as a
		// user change.
		cbCheck.setChecked(getLabel(position).checked);
		cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public final void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				LabelEntity select = new LabelEntity();
				select.checked = isChecked;
				select.name = getLabel(position).name;

				// The match is by name, so the first full-list entry with that name takes the new
				// state.
				if (labels != null) {
					for (final LabelEntity label : labels) {
						if (label.name.equals(select.name)) {
							label.checked = select.checked;
							break;
						}
					}
				}
				
				// A check appends the name without a duplicate test, and an uncheck removes only
				// the first matching occurrence.
				if (select.checked) {
					BookmarkLabelAdapter.this.dialog.selectedLabels
							.add(select.name);
				} else {
					if (BookmarkLabelAdapter.this.dialog.selectedLabels != null) {
						for (final String select1 : BookmarkLabelAdapter.this.dialog.selectedLabels) {
							if (select1.equals(select.name)) {
								BookmarkLabelAdapter.this.dialog.selectedLabels
										.remove(select1);
								break;
							}
						}
					}
				}
				notifyDataSetChanged();
			}
		});

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				LabelEntity select = new LabelEntity();
				// A tap anywhere on the row flips the label's stored state and then makes the same
				// updates as the checkbox handler. The redraw then shows the new state in the box.
				select.checked = !getLabel(position).checked;
				select.name = getLabel(position).name;

				if (labels != null) {
					for (final LabelEntity label : labels) {
						if (label.name.equals(select.name)) {
							label.checked = select.checked;
							break;
						}
					}
				}
				
				if (select.checked) {
					BookmarkLabelAdapter.this.dialog.selectedLabels
							.add(select.name);
				} else {
					if (BookmarkLabelAdapter.this.dialog.selectedLabels != null) {
						for (final String select1 : BookmarkLabelAdapter.this.dialog.selectedLabels) {
							if (select1.equals(select.name)) {
								BookmarkLabelAdapter.this.dialog.selectedLabels
										.remove(select1);
								break;
							}
						}
					}
				}
				notifyDataSetChanged();
			}
		});
		return v;
	}

}
