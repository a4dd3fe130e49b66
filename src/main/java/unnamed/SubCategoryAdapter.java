/*
 * Lists the children of one top-level place category for SearchPlaceCategoryDialog, followed by
 * that category itself as the last row. Clicking a row hands its type to the dialog's callback and
 * dismisses the category dialog. The row matching the dialog's current category type is
 * highlighted.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.dialog.SearchPlaceCategoryDialog;
import com.ixsavan.idi.entities.MasterInfo;
import com.ixsavan.idi.entities.PlaceTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to hold children of each 1st level of category list
 *
 */

public final class SubCategoryAdapter extends BaseAdapter {
	final SearchPlaceCategoryDialog dialog;
	List<PlaceTypeInfo> items = new ArrayList<PlaceTypeInfo>();

	public SubCategoryAdapter(SearchPlaceCategoryDialog dialog,
			int position) {
		this.dialog = dialog;
		// The parent's subTypes come first and the parent is appended last, so a category with
		// three subtypes gives four rows with the parent at index 3.
		items.addAll(MasterInfo.getInstance().placeTypes
				.get(position).subTypes);
		items.add(MasterInfo.getInstance().placeTypes.get(position));
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getItemAt(arg0);
	}

	private PlaceTypeInfo getItemAt(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View row, ViewGroup arg2) {
		final LayoutInflater inflater = (LayoutInflater) SearchPlaceCategoryDialog
				.getDialogContext(dialog).getSystemService("layout_inflater");
		// Inflates a new row each time instead of reusing the passed-in one.
		row = inflater.inflate(R.layout.list_sub_category, null);
		
		
		final PlaceIconImageView ivAvatar = (PlaceIconImageView) row.findViewById(R.id.iv_list_sub_category_avatar);
		
		ivAvatar.loadIcon(items.get(position).type,1);
		
		final TextView name = (TextView) row.findViewById(R.id.tv_list_sub_category_name);
		name.setText(items.get(position).name);
		// Captured as a final local so the click listener sends this row's type.
		final int type = items.get(position).type;
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The callback is optional; the dialog is dismissed whether or not one is set.
				if (SearchPlaceCategoryDialog.getCallback(dialog) != null) {
					SearchPlaceCategoryDialog.getCallback(dialog)
							.onCategorySelected(type);
				}
				SearchPlaceCategoryDialog.getCategoryDialog().dismiss();
			}
		});
		
		row.setOnTouchListener(new  View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A pressed row gets the click background and highlight colour, and release or
				// move restores them. Returning false lets the click listener still run.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					ivAvatar.setBackgroundResource(R.drawable.custom_category_background_click);
					name.setTextColor(0xff2ea188);
				}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE ){
					ivAvatar.setBackgroundResource(R.drawable.custom_category_background_normal);
					name.setTextColor(0xff000000);
				}
				
				return false;
			}
		});
		
		// Unlike the top-level list, the type is compared exactly, with no modulo.
		if(SearchPlaceCategoryDialog.getCategoryType(dialog) ==  getItemAt(position).type){
			ivAvatar.setBackgroundResource(R.drawable.custom_category_background_click);
			name.setTextColor(0xff2ea188);
		}
		return row;
	}


}
