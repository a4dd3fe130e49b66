package com.ixsavan.idi.custom.views;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.UserProfileEntity;

import java.util.List;

/**
 * Tap handler for the friends avatars; same flow as the staying handler, filling the shared dialog
 * with these users.
 */
final class iDiPlaceConnect$2 implements View.OnClickListener {
	final iDiPlaceConnect connect;
	private final List users;

	iDiPlaceConnect$2(iDiPlaceConnect connect, List users) {
		this.connect = connect;
		this.users = users;
	}

	@Override
	public final void onClick(View view) {

		// A missing dialog, a missing list on this instance, or an idle dialog that holds another
		// instance's list rebuilds both and replaces the static dialog.
		if (iDiPlaceConnect.dialog == null || connect.loadMoreView == null
				|| (!iDiPlaceConnect.dialog.isShowing() && connect.loadMoreView.getRootView()
						!= iDiPlaceConnect.dialog.getWindow().getDecorView())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(connect.getContext());
			connect.loadMoreView = new iDiScrollViewLoadMore(connect.getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			connect.loadMoreView.setLayoutParams(params);
			builder.setView(connect.loadMoreView);

			iDiPlaceConnect.dialog = builder.create();
			connect.loadMoreView.initView(0);
		}

		// Ignored while the dialog is already showing.
		if (!iDiPlaceConnect.dialog.isShowing()) {
			// Old rows are removed before the new ones are added.
			connect.loadMoreView.clearContent();
			iDiPlaceConnect.dialog.show();
			for (int i = 0; i < users.size(); i++) {
				iDiFriendView v = new iDiFriendView(
						connect.getContext());

				FriendEntity entity = new FriendEntity();
				entity.id = ((UserProfileEntity) users.get(i)).id;
				entity.name = ((UserProfileEntity) users.get(i)).name;
				entity.avatar = ((UserProfileEntity) users.get(i)).avatarId;
				entity.relationship = 0;
				v.setDialog(iDiPlaceConnect.dialog);
				v.bindFriend(entity);

				connect.loadMoreView.addView(v);
			}
			
			connect.loadMoreView.hideLoading();
		}
	}
}
