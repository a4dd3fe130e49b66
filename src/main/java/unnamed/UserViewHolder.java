/*
 * Caches the iDiFriendView of one UserListAdapter row for reuse.
 */
package unnamed;

import com.ixsavan.idi.custom.views.iDiFriendView;

final class UserViewHolder {

    public iDiFriendView friendView;
    
    UserViewHolder() {}
    
}
