/*
 * Holds the one row view FriendListAdapter built for a row's type; only the field matching that
 * type is set, the rest stay null.
 */
package unnamed;

import com.ixsavan.idi.custom.views.ConnectionFriendItem;
import com.ixsavan.idi.custom.views.ConnectionSuggestFriendItem;
import com.ixsavan.idi.custom.views.iDiTextView;

final class FriendViewHolder {
    
    public ConnectionFriendItem friendItem;
    
    public ConnectionSuggestFriendItem suggestItem;
    
    public iDiTextView headerText;
    
    public iDiTextView footerText;
    
    FriendViewHolder() {}

}
