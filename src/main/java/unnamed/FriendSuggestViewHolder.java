/*
 * Caches one suggestion row's name and avatar views, kept as the row's tag, together with the
 * adapter that made it.
 */
package unnamed;

import com.ixsavan.idi.custom.views.RoundImageView;
import com.ixsavan.idi.custom.views.iDiTextView;

final class FriendSuggestViewHolder {
    /** Parent adapter */
    final FriendSuggestAdapter owner;
    public iDiTextView nameView;
    public RoundImageView avatar;

    public FriendSuggestViewHolder(FriendSuggestAdapter arrayAdapter) {
        this.owner = arrayAdapter;
    }
}
