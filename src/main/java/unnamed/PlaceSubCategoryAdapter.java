/*
 * Lists the subtypes of one top-level place type, chosen at construction by its index in
 * MasterInfo's placeTypes. Each row shows an icon and name and highlights the subtype equal to the
 * dialog's current category. A tap passes the PlaceTypeInfo to the dialog's callback, if set, and
 * then dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.dialog.PlaceCategoryDialog;
import com.ixsavan.idi.entities.MasterInfo;
import com.ixsavan.idi.entities.PlaceTypeInfo;

import java.util.List;

public final class PlaceSubCategoryAdapter extends BaseAdapter {
  List<PlaceTypeInfo> subTypes;
  final PlaceCategoryDialog dialog;

  public PlaceSubCategoryAdapter(final PlaceCategoryDialog callerDialog, final int pos) {
    super();
    this.dialog = callerDialog;
    // Keeps the subTypes reference taken at construction, and a null list gives zero rows. pos
    // must be a valid index or get throws IndexOutOfBoundsException.
    this.subTypes = MasterInfo.getInstance().placeTypes.get(pos).subTypes;
  }

  @Override
  public final int getCount() {
    return this.subTypes == null ? 0 : this.subTypes.size();
  }

  @Override
  public final Object getItem(final int position) {
    return this.getSubType(position);
  }

  public final PlaceTypeInfo getSubType(final int position) {
    // Called only for positions within getCount, so subTypes is non-null here.
    return this.subTypes.get(position);
  }

  @Override
  public final long getItemId(final int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public final View getView(final int position, final View convertview, final ViewGroup parent) {
    final LayoutInflater inflater = (LayoutInflater)PlaceCategoryDialog
    		.getDialogContext(this.dialog)
    		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row is inflated on every call and convertView is ignored, so the highlight below never
    // carries over from another row.
    final View v = inflater.inflate(R.layout.list_sub_category, null);
    final PlaceIconImageView image = (PlaceIconImageView)v.findViewById(R.id.iv_list_sub_category_avatar);
    final int type = this.subTypes.get(position).type;
    image.loadIcon(type, 1);
    final TextView tv = (TextView)v.findViewById(R.id.tv_list_sub_category_name);
    tv.setText(this.subTypes.get(position).name);
    // Highlights by exact type match, unlike the top-level list, which compares type % 256 with
    // the row's type.
    if (this.subTypes.get(position).type == PlaceCategoryDialog.getCategoryType(this.dialog)) {
      image.setBackgroundResource(R.drawable.custom_category_background_click);
      tv.setTextColor(0xFF2EA188);
    }
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(final View v) {
        // With no callback set, the choice is not reported but the dialog is still dismissed.
        if (dialog.callback != null) {
          dialog.callback.onResult(getSubType(position));
        }
        // Dismisses through the static getCategoryDialog accessor rather than the dialog field
        // held here.
        PlaceCategoryDialog.getCategoryDialog().dismiss();
      }
    });
    return v;
  }
}
