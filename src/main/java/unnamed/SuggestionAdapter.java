/*
 * Shows suggestion strings as single-choice rows with a checkbox and, unless in view mode 1, an
 * icon. setSuggestions builds one unchecked entity per string and must run before the list draws;
 * setValues supplies one icon value per row and is needed whenever viewMode is not 1. Tapping a
 * checkbox checks only that row, redraws the list and reports the position to
 * ChoiceDialog.instance.select. markChecked can pre-check rows by text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.SuggestionEntity;

import java.util.ArrayList;

public final class SuggestionAdapter extends BaseAdapter {

    /**
     * Icon values indexed by row position, parallel to suggestions.
     */
    private int[] values;

    int viewMode;

    ArrayList<SuggestionEntity> entities;

    String[] suggestions;

    Context context;

    int selectedIndex = -1;
    
    public SuggestionAdapter(Context param_context) {
        context = param_context;
    }

    public void setSuggestions(String[] suggestion) {
        this.suggestions = suggestion;

        // The entity list is rebuilt, so any earlier checks are lost.
        entities = new ArrayList<SuggestionEntity>();

        for (int i = 0; i < suggestion.length; i++) {
            SuggestionEntity entity = new SuggestionEntity();
            entity.setSuggestion(suggestion[i]);
            entity.setChecked(false);

            entities.add(entity);
        }

    }

    /**
     * Checks every entity whose text matches, so duplicate strings are all checked; other rows are
     * not cleared.
     */
    public void markChecked(String text) {
        for (SuggestionEntity entity : entities) {
            if (entity.getSuggestion().equals(text)) {
                entity.setChecked(true);
            }
        }
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public int getCount() {
        // Counts the array, which setSuggestions keeps the same length as entities.
        return suggestions == null ? 0 : suggestions.length;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parentView) {
        final SuggestionViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take its layout params from
            // the list without being added to it.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_string, parentView, false);

            holder = new SuggestionViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }

        holder.text.setText(entities.get(position).getSuggestion());
        holder.checkBox.setChecked(entities.get(position).isChecked());
        
        // Set on every bind so the captured position matches the row now shown in a recycled view.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                
                // With three rows and a tap on row 1, the states become false, true, false.
                for (int i = 0; i < entities.size(); i++) {
                    if (position != i) {
                        entities.get(i).setChecked(false);
                    } else {
                        entities.get(i).setChecked(true);
                    }
                }
                
                notifyDataSetChanged();
                
                ChoiceDialog.instance.select(position);
            }
        });

        // View mode 1 shows text only, without the icon
        if (viewMode == 1) {
            holder.icon.setVisibility(View.GONE);

        } else {
            // The row's value from values is passed to loadIcon together with 1.
            holder.icon
            .loadIcon(values[position], 1);
            holder.icon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
