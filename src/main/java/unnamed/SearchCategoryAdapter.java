/*
 * Lists the top-level place categories from MasterInfo for SearchPlaceCategoryDialog. Each row
 * shows the category icon and name and opens that category's sub-list on click. A row is
 * highlighted when it matches the dialog's current category.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.dialog.SearchPlaceCategoryDialog;
import com.ixsavan.idi.entities.MasterInfo;
import com.ixsavan.idi.entities.PlaceTypeInfo;

/**
 * Adapter for the 1st level category list 
 *
 */
public final class SearchCategoryAdapter extends BaseAdapter {
	final SearchPlaceCategoryDialog dialog;

	public SearchCategoryAdapter(SearchPlaceCategoryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return MasterInfo.getInstance().placeTypes.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getPlaceType(arg0);
	}

	private static PlaceTypeInfo getPlaceType(int index) {
		return MasterInfo.getInstance().placeTypes.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View row, ViewGroup arg2) {
		final LayoutInflater inflater = (LayoutInflater) SearchPlaceCategoryDialog
				.getDialogContext(dialog).getSystemService("layout_inflater");
		// A fresh row is inflated on every call; the passed-in row is not reused.
		row = inflater.inflate(R.layout.list_category, null);
		
		final PlaceIconImageView ivAvatar = (PlaceIconImageView) row.findViewById(R.id.iv_list_category_avatar);
		

		ivAvatar.loadIcon(MasterInfo.getInstance().placeTypes
				.get(position).type,1);
		
		
		final iDiTextView name = (iDiTextView) row.findViewById(R.id.tv_list_category_name);
		name.setText(MasterInfo.getInstance().placeTypes.get(position).name);
		
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hands the row position to the dialog, which uses it to show that category's
				// children.
				dialog.showSubCategories(position);

			}
		});
		
		row.setOnTouchListener(new  View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The row is highlighted while pressed, and release or move restores the normal
				// background and black text. Returning false leaves the tap for the click
				// listener.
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
		
		// The dialog's category type is reduced modulo 256 before comparing, so a selected type of
		// 515 (515 % 256 = 3) highlights the top-level row whose type is 3.
		if(SearchPlaceCategoryDialog.getCategoryType(dialog)%256 ==  getPlaceType(position).type){
			ivAvatar.setBackgroundResource(R.drawable.custom_category_background_click);
			name.setTextColor(0xff2ea188);
		}
		return row;
	}
}
