/*
 * Adapter over the visible friend list owned by an InviteFriendFragmentDialog, reached through
 * that class's static accessors rather than stored here. Each entry carries its own view type.
 * Type 0 rows are ItemInviteView bound to the friend, and type 1 rows are the dialog's header view
 * showing a fixed no-data text. resetRelationship and markRequested set the relationship value of
 * the first friend with a given id and redraw.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.ItemInviteView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.dialog.InviteFriendFragmentDialog;
import com.ixsavan.idi.entities.FriendEntity;

import java.util.ArrayList;

public final class EventInviteAdapter extends BaseAdapter {
	public EventInviteAdapter(final InviteFriendFragmentDialog dialog) {
		super();
		this.dialog = dialog;
		// Creating the adapter replaces both of the dialog's friend lists with empty ones, so it
		// must be created before those lists are filled.
		InviteFriendFragmentDialog.setVisibleFriends(dialog, new ArrayList<FriendEntity>());
		InviteFriendFragmentDialog.setHiddenFriends(dialog, new ArrayList<FriendEntity>());
	}

	/**
	 * Sets relationship to 0 on the first friend whose id matches, and redraws even when none
	 * matches.
	 */
	public final void resetRelationship(final String id) {
		for (final FriendEntity f : InviteFriendFragmentDialog.getVisibleFriends(this.dialog)) {
			if (id.equals(f.id)) {
				f.relationship = 0;
				break;
			}
		}
		notifyDataSetChanged();
	}

	public final void markRequested(final String id) {
		// A null or empty id returns without redrawing.
		if (id == null || id.equals("")) {
			return;
		}
		for (final FriendEntity f : InviteFriendFragmentDialog.getVisibleFriends(this.dialog)) {
			if (id.equals(f.id)) {
				f.relationship = 2;
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return InviteFriendFragmentDialog.getVisibleFriends(this.dialog) == null ? 0
				: InviteFriendFragmentDialog.getVisibleFriends(this.dialog).size();
	}

	@Override
	public final Object getItem(final int position) {
		return InviteFriendFragmentDialog.getVisibleFriends(this.dialog).get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/**
	 * Read from each friend's viewType field. Only 0 and 1 fit the two types declared below and
	 * the cases in getView.
	 */
	@Override
	public final int getItemViewType(final int position) {
		if (InviteFriendFragmentDialog.getVisibleFriends(this.dialog) == null) {
			return super.getItemViewType(position);
		}
		return InviteFriendFragmentDialog.getVisibleFriends(this.dialog).get(position).viewType;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	final InviteFriendFragmentDialog dialog;

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		InviteViewHolder holder;
		final int viewType = getItemViewType(position);

		// A view is built only when none is recycled. The list recycles per view type, so a
		// recycled view's tag holds a holder of the matching kind.
		if (view == null) {
			holder = new InviteViewHolder();
			switch (viewType) {
			case 0:
				holder.itemView = new ItemInviteView(this.dialog.getActivity());
				view = holder.itemView;
				break;
			case 1:
				view = InviteFriendFragmentDialog
						.createHeaderView(this.dialog);
				holder.headerText = (iDiTextView) view
						.findViewById(R.id.headerText);
				break;
			default:
				break;
			}
			view.setTag(holder);
		} else {
			holder = (InviteViewHolder) view.getTag();
		}

		// Binding runs for both new and recycled views, so a reused row always shows the friend at
		// this position.
		switch (viewType) {
		case 0:
			holder.itemView.setFriend(InviteFriendFragmentDialog
					.getVisibleFriends(this.dialog).get(position));
			break;
		case 1:
			holder.headerText.setText(R.string.invite_friend_no_data);
			break;
		default:
			break;
		}
		return view;
	}
}
