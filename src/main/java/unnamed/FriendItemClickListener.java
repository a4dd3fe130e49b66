/*
 * Toggles one friend in FriendSelectDialog's selection when a row is clicked. In multi mode the id
 * and name are removed if present, else appended. In single mode, clicking the selected friend
 * clears selectedId to "" (selectedName is kept), and any other friend becomes the selection. The
 * adapter is then redrawn so the check marks follow.
 */
package unnamed;

import android.view.View;

final class FriendItemClickListener implements View.OnClickListener{
	private final ViewHolder holder;
	final FriendAdapter owner;

	FriendItemClickListener(FriendAdapter friendAdapter, ViewHolder viewHolder) {
		owner = friendAdapter;
		holder = viewHolder;
	}
	
	@Override
	public void onClick(View v) {
		try {
			if (owner.owner.singleSelect == false) {
				boolean isExisted = false;
				// Removes the id at its index and the friend's name by value, so the two lists
				// need not stay aligned.
				for (int i = 0; i < owner.owner.selectedIds.size(); i++) {
					String id = owner.owner.selectedIds.get(i);
					if (id.equals(holder.friend.id)) {
						owner.owner.selectedIds.remove(i);
						owner.owner.selectedNames.remove(holder.friend.name);
						isExisted = true;
						break;
					}
				}
				if (isExisted == false) {
					owner.owner.selectedIds.add(holder.friend.id);
					owner.owner.selectedNames.add(holder.friend.name);
				}
			} else {
				if (owner.owner.selectedId.equals(holder.friend.id)) {
					owner.owner.selectedId = "";
				} else {
					owner.owner.selectedId = holder.friend.id;
					owner.owner.selectedName = holder.friend.name;
				}
			}
			owner.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

}
