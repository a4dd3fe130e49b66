/*
 * Caches the views of one friend row for reuse by FriendAdapter.getView, which sets friend on each
 * bind; FriendItemClickListener reads friend to know which friend a click toggles.
 */
package unnamed;

import android.view.View;
import android.widget.CheckedTextView;

import com.ixsavan.idi.custom.views.RoundImageView;
import com.ixsavan.idi.custom.views.UserNameTextView;
import com.ixsavan.idi.entities.FriendEntity;

final class ViewHolder  {
	final FriendAdapter owner;

	public UserNameTextView nameView;
	public RoundImageView avatarView;
	public CheckedTextView checkBox;
	public View itemView;

	public FriendEntity friend;
	
	ViewHolder(FriendAdapter friendAdapter) {
		owner = friendAdapter;
	}
	
}
