/*
 * Keeps the invite row view or the header text of one list row, stored as that row's tag.
 */
package unnamed;

import android.widget.TextView;

import com.ixsavan.idi.custom.views.ItemInviteView;

public final class InviteViewHolder {
	public ItemInviteView itemView;
	public TextView headerText;
}
