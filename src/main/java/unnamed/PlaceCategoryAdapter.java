/*
 * Lists the top-level place types held by the MasterInfo singleton, each row showing an icon and a
 * name. The row whose type matches the dialog's current category is highlighted. Tapping a row
 * asks the dialog to show that type's subcategories. Count and rows are read from MasterInfo on
 * every call, so they follow its current placeTypes list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.dialog.PlaceCategoryDialog;
import com.ixsavan.idi.entities.MasterInfo;

public final class PlaceCategoryAdapter extends BaseAdapter {
  final PlaceCategoryDialog dialog;

  public PlaceCategoryAdapter(final PlaceCategoryDialog categoryDialog) {
    super();
    dialog = categoryDialog;
  }

  @Override
  public final int getCount() {
    return MasterInfo.getInstance().placeTypes.size();
  }

  @Override
  public final Object getItem(final int position) {
    return MasterInfo.getInstance().placeTypes.get(position);
  }

  @Override
  public final long getItemId(final int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public final View getView(final int position, final View convertview,
      final ViewGroup parent) {
    // The context comes from the dialog's static accessor. A new row is inflated on every call,
    // and convertView is ignored.
    final LayoutInflater inflater = (LayoutInflater) PlaceCategoryDialog
        .getDialogContext(dialog)
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final View view = inflater.inflate(R.layout.list_category, null);
    final PlaceIconImageView image = (PlaceIconImageView) view
        .findViewById(R.id.iv_list_category_avatar);
    image.loadIcon(
        MasterInfo.getInstance().placeTypes.get(position).type,
        1);
    final iDiTextView view1 = (iDiTextView) view
        .findViewById(R.id.tv_list_category_name);
    // Type 515 gives 515 % 256 = 3, so the row whose type is 3 is highlighted. A negative type
    // gives a negative remainder and matches no row.
    view1.setText(MasterInfo.getInstance().placeTypes.get(position).name);
    // highlight the row whose type matches the current type modulo 256
    if ((PlaceCategoryDialog.getCategoryType(dialog) % 256)
        == MasterInfo.getInstance().placeTypes.get(position).type) {
      image.setBackgroundResource(R.drawable.custom_category_background_click);
      // The highlight is only ever applied, never cleared; each row starts plain because it is
      // freshly inflated.
      view1.setTextColor(0xFF2EA188);
    }

    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // position is captured when the row is built, so the tap opens the subtypes of that row's
        // type.
        dialog.showSubCategories(position);
      }
    });
    return view;
  }
}
