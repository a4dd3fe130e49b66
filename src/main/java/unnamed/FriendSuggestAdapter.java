/*
 * Suggests friends for the word being typed: matchesFilter decides whether the last word of the
 * input selects a friend, and getView draws each kept friend as an avatar and a name. The list and
 * the filtering run come from FilterableArrayAdapter, and items are cast to FriendEntity.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.RoundImageView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.FriendEntity;

import java.util.List;

public final class FriendSuggestAdapter extends FilterableArrayAdapter {

    @Override
    protected final boolean matchesFilter(Object o, String filter) {
        FriendEntity actual = (FriendEntity) o;
        filter = filter.toLowerCase();

        /* Get word after spacing-bar */
        int lastWhiteSpace = filter.lastIndexOf(" ");
        // Only the text after the last space counts: "hi @An" lowercases to "hi @an", the space is
        // at index 2, and substring plus trim leaves "@an".
        if (lastWhiteSpace != -1)
            filter = filter.substring(lastWhiteSpace).trim();

        // A leading @ is dropped and allows any length, so "@an" tests "an"; without it the word
        // needs at least four characters, so "an" alone matches nobody.
        if (filter.startsWith("@")) {
            filter = filter.substring(1);
        } else if (filter.length() < 4)
            return false;

        // The name is lowercased and has its diacritics removed, then tested as a substring.
        String strippedName = DiacriticsStripper.removeVietnameseDiacritics(actual.name.toLowerCase());
        // An input of just "@" leaves an empty filter, which matches no one rather than everyone.
        if (!filter.equals("")) {
            if ((strippedName.toLowerCase()).contains(DiacriticsStripper.removeVietnameseDiacritics(filter)))
                return true;
        }

        return false;
    }

    public FriendSuggestAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        FriendSuggestViewHolder viewHolder;
        if (view == null) {
            viewHolder = new FriendSuggestViewHolder(this);
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_suggest_friend, parent, false);
            RoundImageView avatar = (RoundImageView) view.findViewById(R.id.friend_avatar);
            iDiTextView text = (iDiTextView) view.findViewById(R.id.friend_name);
            viewHolder.avatar = avatar;
            viewHolder.nameView = text;
            view.setTag(viewHolder);
        } else {
            viewHolder = (FriendSuggestViewHolder) view.getTag();
        }
        FriendEntity friend = (FriendEntity) getItem(position);
        viewHolder.avatar.setImageId(friend.avatar);
        viewHolder.nameView.setText(friend.name);
        return view;
    }
}
