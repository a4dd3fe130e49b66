/*
 * Backs the friend list of FriendSelectDialog. Rows come from CurrentUserInfo's friend list minus
 * the owner's excludeId, either whole (loadFriends) or filtered by an accent-free lowercase query
 * (filterFriends). Check state is not kept here: getView reads the owner's selectedId or
 * selectedIds, and each row's FriendItemClickListener edits them and asks for a redraw.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.RoundImageView;
import com.ixsavan.idi.custom.views.UserNameTextView;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;

import java.util.ArrayList;
import java.util.List;

final class FriendAdapter extends BaseAdapter{
	List<FriendEntity> friends;
	final FriendSelectDialog owner;

	ResultListener listener;

	/**
	 * Loads rows first, then, in multi mode, rebuilds selectedNames from selectedIds in id order:
	 * ids [b, a] with friends a, b, c give the name of b, then a. listener is still null at this
	 * point, so an empty first load does not call it.
	 */
	public FriendAdapter(FriendSelectDialog friendSelectDialog) {
		owner=friendSelectDialog;		
		loadFriends();			
		if(owner.singleSelect==false)
		{
			owner.selectedNames = new ArrayList<String>();
			for(int i =0;i<owner.selectedIds.size();i++)
				for(int j=0;j<friends.size();j++)
					if(owner.selectedIds.get(i).equals(friends.get(j).id))
						owner.selectedNames.add(friends.get(j).name);
		}
	}	
	
	public void filterFriends(String name) {
		// Expects name already trimmed, lowercased and stripped of accents; each friend name gets
		// the same treatment before the contains test, so "an" matches "Lan". When the full list
		// is null nothing is redrawn, and no empty callback fires from this method.
		friends = new ArrayList<FriendEntity>();
		List<FriendEntity> full = CurrentUserInfo.getUserInfo().getFriendList();
		if (full != null) {
			for (FriendEntity fr : full)
				if (VietnameseAccents.removeAccents(fr.name.trim().toLowerCase()).contains(name)
						&& !fr.id.equals(owner.excludeId))
					friends.add(fr);
			notifyDataSetChanged();
		}
	}
	
	public void loadFriends() {
		friends = new ArrayList<FriendEntity>();
		// Copies the references into a new list so the removal below leaves CurrentUserInfo's list
		// unchanged.
		friends.addAll(CurrentUserInfo.getUserInfo().getFriendList());
		
		// Drops only the first friend with excludeId; breaking right after remove stops the loop
		// before the changed list is iterated further.
		for (FriendEntity friend : friends) {
			if (friend.id.equals(owner.excludeId)) {
				friends.remove(friend);
				break;
			}
		}
			
		notifyDataSetChanged();
		// An empty result tells the listener, which makes FriendSelectDialog show its title.
		if(getCount() == 0 && listener != null) listener.onResult(null);
	}

	/**
	 * Counts the whole friend list, ignoring excludeId and any filter; FriendSelectDialog uses it
	 * to decide whether OK with nothing chosen shows a warning or just closes.
	 */
	public static int countFriends() {
		List<FriendEntity> friends = CurrentUserInfo.getUserInfo().getFriendList();
		return friends != null ? friends.size() : 0;
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}
	
	private FriendEntity getFriend(int position) {
		return friends == null ? null : friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(this);

			LayoutInflater mLayoutInflater = (LayoutInflater) owner.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = mLayoutInflater.inflate(
					R.layout.item_friend_select, null);

			viewHolder.nameView = (UserNameTextView) convertView
					.findViewById(R.id.tv_name);

			viewHolder.avatarView = (RoundImageView) convertView
					.findViewById(R.id.iv_avatar);

			viewHolder.checkBox = (CheckedTextView) convertView
					.findViewById(R.id.ctv_select);
			// The check mark style is set once per new row view; singleSelect does not change for
			// an adapter, so recycled rows keep the right style.
			if (owner.singleSelect) {
				viewHolder.checkBox
						.setCheckMarkDrawable(R.drawable.custom_radio_button);
			} else {
				viewHolder.checkBox
						.setCheckMarkDrawable(R.drawable.custom_label_checkbox);
			}
			viewHolder.itemView = convertView;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.friend = getFriend(position);
		viewHolder.nameView.setUserName(null, viewHolder.friend.name,
				FriendSelectDialog.dialog);
		viewHolder.avatarView.setImageId(viewHolder.friend.avatar);

		if (!owner.singleSelect) {
			// Cleared before the scan so a recycled row does not keep the previous friend's check.
			viewHolder.checkBox.setChecked(false);
			for (String id : owner.selectedIds) {
				if (id.equals(viewHolder.friend.id)) {
					viewHolder.checkBox.setChecked(true);
					break;
				}
			}
		} else {
			viewHolder.checkBox.setChecked(viewHolder.friend.id
					.equals(owner.selectedId));
		}

		// A new listener is set on each bind; it holds the holder, whose friend field was just set
		// for this position.
		viewHolder.itemView.setOnClickListener(new FriendItemClickListener(
				this, viewHolder));
		return convertView;
	}
	
}
