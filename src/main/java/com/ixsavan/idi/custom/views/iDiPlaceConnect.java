/*
 * Shows two groups of users for a place, those staying and friends, each as a count and a row of
 * avatars, and opens a popup list of the whole group when its avatar row is tapped. setUserLists
 * passes each list through showUserList, which fills the avatar row, sets the count, hides the
 * group when it is empty and attaches a click listener that holds that list. Both listeners share
 * one static AlertDialog across every instance, while each instance keeps its own scrolling list
 * view to put inside it. Detaching the view dismisses the shared dialog and drops it.
 */
package com.ixsavan.idi.custom.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.UserProfileEntity;

import java.util.List;

public class iDiPlaceConnect extends RelativeLayout {
	/**
	 * Shared by all instances and both listeners, so at most one user list popup exists at a time;
	 * dismissDialog clears it.
	 */
	static AlertDialog dialog;
	/**
	 * The dialog content this instance built on its last rebuild; the click listeners create it on
	 * first use, and initViews does not.
	 */
	iDiScrollViewLoadMore loadMoreView;

	private iDiPlaceDetailConnectImage stayImages;
	private iDiPlaceDetailConnectImage friendImages;
	private TextView stayCountText;
	private TextView friendCountText;
	private View stayContainer;
	private View friendContainer;

	public iDiPlaceConnect(Context context) {
		super(context);
		initViews();
	}

	public iDiPlaceConnect(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public iDiPlaceConnect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	/**
	 * Must run before showUserList, since it fills every view field the lists use; the layout is
	 * inflated straight into this view.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_place_connect,
				this, true);
		stayCountText = (TextView) findViewById(R.id.tv_place_detail_staycount);
		friendCountText = (TextView) findViewById(R.id.tv_place_detail_friendcount);
		stayImages = (iDiPlaceDetailConnectImage) findViewById(R.id.place_detail_staycount);
		friendImages = (iDiPlaceDetailConnectImage) findViewById(R.id.place_detail_friendcount);
		stayContainer = findViewById(R.id.staying);
		friendContainer = findViewById(R.id.friends);
	}

	/**
	 * Always updates both groups, so passing null for one hides that group rather than keeping its
	 * old content.
	 */
	public final void setUserLists(List<UserProfileEntity> staying, List<UserProfileEntity> friends) {
		showUserList(staying, 1);
		showUserList(friends, 2);
	}
	/**
	 * type 1 targets the staying row and 2 the friends row; any other value changes nothing.
	 */
	private void showUserList(List<UserProfileEntity> users, int type)
	{
		if(type==1){
			// The avatar row gets the list before the null check, so it also clears itself for a
			// null or empty list.
			stayImages.setUsers(users);
			if(users!=null && users.size()>0){
				stayCountText.setText(String.valueOf(users.size()));
				stayContainer.setVisibility(View.VISIBLE);
			}
			else
				stayContainer.setVisibility(View.GONE);
			
			
			// A new listener is attached on every call, so a tap always shows the list from the
			// latest call.
			stayImages.setOnClickListener(new StayingClickListener(this, users));
		}
		
		else if(type==2){
			friendImages.setUsers(users);
			if(users!=null && users.size()>0){
				friendCountText.setText(new StringBuilder(String.valueOf(users.size())).toString());
				friendContainer.setVisibility(View.VISIBLE);
			}
			else
				friendContainer.setVisibility(View.GONE);
			friendImages.setOnClickListener(new FriendsClickListener(this, users));
		}

	}
	
	/**
	 * Works when no dialog exists, and resets the field to null even for a hidden dialog, so the
	 * next tap builds a new one.
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		dialog = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Closing the shared dialog here keeps it from staying on screen after this view leaves
		// its window.
		dismissDialog();
	}

	/**
	 * Opens the staying list in the shared dialog; its steps are the same as FriendsClickListener,
	 * and only the list it was given differs.
	 */
	static final class StayingClickListener implements View.OnClickListener {
		final iDiPlaceConnect connect;
		private final List users;

		StayingClickListener(iDiPlaceConnect connect, List users) {
			this.connect = connect;
			this.users = users;
		}

		@Override
		public final void onClick(View view) {

			// The dialog is static but loadMoreView belongs to each instance. An instance without its
			// own list, or an idle dialog that holds another instance's list, rebuilds the shared dialog
			// and replaces it.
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
				// The list view is initialised only when it is newly built; later taps reuse it
				// and just clear its content.
				connect.loadMoreView.initView(0);
			}

			// A tap while the dialog is already open does nothing, so repeated taps don't add the
			// users twice.
			if (!iDiPlaceConnect.dialog.isShowing()) {
				connect.loadMoreView.clearContent();
				iDiPlaceConnect.dialog.show();
				// Each user becomes one friend row; for two users, two iDiFriendView rows are
				// added after clearContent has removed earlier rows.
				for (int i = 0; i < users.size(); i++) {
					iDiFriendView v = new iDiFriendView(
							connect.getContext());

					FriendEntity entity = new FriendEntity();
					entity.id = ((UserProfileEntity) users.get(i)).id;
					entity.name = ((UserProfileEntity) users.get(i)).name;
					entity.avatar = ((UserProfileEntity) users.get(i)).avatarId;
					// Every row gets relationship 0; only id, name and avatar come from the user
					// entry.
					entity.relationship = 0;
					// Each row is given the shared dialog it is shown in.
					v.setDialog(iDiPlaceConnect.dialog);
					v.bindFriend(entity);

					connect.loadMoreView.addView(v);
				}
			
				// Rows are added synchronously, so the loading indicator is hidden once all of
				// them are in place.
				connect.loadMoreView.hideLoading();
			}
		}
	}

	/**
	 * Same steps as StayingClickListener, fed with the friends list; both write to the same static
	 * dialog and to this instance's loadMoreView.
	 */
	static final class FriendsClickListener implements View.OnClickListener {
		final iDiPlaceConnect connect;
		private final List users;

		FriendsClickListener(iDiPlaceConnect connect, List users) {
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

			if (!iDiPlaceConnect.dialog.isShowing()) {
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
}
