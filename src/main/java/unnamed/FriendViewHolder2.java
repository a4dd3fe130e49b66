package unnamed;

import com.ixsavan.idi.custom.views.RoundImageView;
import com.ixsavan.idi.custom.views.iDiTextView;

/**
 * Caches a suggestion row's views so recycled rows skip findViewById.
 */
final class FriendViewHolder2 {
    /** Parent adapter */
    final FriendSuggestAdapter owner;
    public iDiTextView nameView;
    public RoundImageView avatar;

    public FriendViewHolder2(FriendSuggestAdapter arrayAdapter) {
        this.owner = arrayAdapter;
    }
}
