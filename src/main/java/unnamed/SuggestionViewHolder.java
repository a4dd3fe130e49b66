/*
 * Caches the text, checkbox and icon views of one suggestion row, found once when the row is
 * inflated so recycled rows skip the lookups.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.PlaceIconImageView;
import com.ixsavan.idi.custom.views.iDiTextView;

final class SuggestionViewHolder {
    final SuggestionAdapter adapter;
    
    iDiTextView text;
    
    CheckBox checkBox;
    
    PlaceIconImageView icon;
    
    /**
     * The view must be from list_item_string, which has these three ids.
     */
    public SuggestionViewHolder(SuggestionAdapter adapter, View view) {
        this.adapter = adapter;
        
        text = (iDiTextView) view.findViewById(android.R.id.text1);
        checkBox = (CheckBox) view.findViewById(R.id.cb_list_item_suggest);
        icon = (PlaceIconImageView) view.findViewById(R.id.iv_list_item_string);
    }
}
