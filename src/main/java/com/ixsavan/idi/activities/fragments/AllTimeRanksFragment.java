/*
 * Shows two all-time ranking lists, one for friends and one for all users, filled from RankStore
 * updates. onActivityCreated binds the two row containers and their progress bars, registers with
 * the store and calls loadRanks, which asks RankingManager for ranking types 2 and 3.
 * onStatusChanged then rebuilds the list whose type the store reports, or reloads both lists on
 * type 10. Each rebuild ends with a null row that hides that list's progress bar. The listener is
 * added in onActivityCreated and onStart and removed in onStop.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiRankItem;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.FriendEntity;
import com.ixsavan.idi.entities.response.RanksResponse;

import unnamed.BaseModel;
import unnamed.ModelListener;
import unnamed.RankStore;
import unnamed.RankingManager;

public class AllTimeRanksFragment extends BaseFragment implements ModelListener {

	LinearLayout							friendListLayout;
	LinearLayout							userListLayout;
	private ProgressBar	friendProgress;
	private ProgressBar	userProgress;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		return inflater.inflate( R.layout.fragment_all_time_ranks, container, false );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		friendListLayout = (LinearLayout) getView().findViewById( R.id.lv_friend_all_list );
		userListLayout = (LinearLayout) getView().findViewById( R.id.lv_user_all_list );
		friendProgress = (ProgressBar) getView().findViewById( R.id.loading_friend_all_time );
		userProgress = (ProgressBar) getView().findViewById( R.id.loading_user_all_time );
		RankStore.getInstance().addListener( this );
		loadRanks();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Static, so the Runnable in onStatusChanged can call it directly. It only starts the loads;
	 * the rows arrive later through onStatusChanged.
	 */
	static void loadRanks() {
		// 2: all-time friend ranks, 3: all-time user ranks
		RankingManager.getInstance().loadRankings( 2 );
		RankingManager.getInstance().loadRankings( 3 );
	}

	/**
	 * Appends one row to parent. If the row is the current user's and their rank is above 9, a row
	 * with null content goes in first, so rank 15 adds two rows. A null user adds a null-content
	 * row and then hides friendProgress when overrided is true, or userProgress when it is false.
	 * Exceptions are logged rather than thrown, so one failing entry does not stop the caller's
	 * loop over the remaining users.
	 */
	final void addRankItem( FriendEntity user, LinearLayout parent, boolean overrided ) {
		try {
			if ( null != user ) {
				if ( user.id.equals( CurrentUserInfo.getUserInfo().getId() ) && user.rank > 9 ) {
					iDiRankItem first = new iDiRankItem( getActivity() );
					first.initViews();
					first.setContent( null );
					parent.addView( first );
					iDiRankItem item = new iDiRankItem( getActivity() );
					item.initViews();
					item.setContent( user );
					parent.addView( item );
				} else {
					iDiRankItem item = new iDiRankItem( getActivity() );
					item.initViews();
					item.setContent( user );
					parent.addView( item );
				}
			} else {
				iDiRankItem item = new iDiRankItem( getActivity() );
				item.initViews();
				item.setContent( user );
				parent.addView( item );
				if (overrided) {
					friendProgress.setVisibility( View.GONE );
				} else {
					userProgress.setVisibility( View.GONE );
				}
			}
		} catch ( Exception e ) {
			Log.e( getClass().getSimpleName(), e.toString(), e );
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Updates are received from the first load (a cached list comes at once) and between onStart
		// and onStop. Any that arrive while stopped are dropped.
		RankStore.getInstance().addListener( this );
	}

	@Override
	public void onStop() {
		super.onStop();
		RankStore.getInstance().removeListener( this );
	}

	@Override
	public final void onStatusChanged( final BaseModel sender, final int type ) {
		// The store can report after the fragment has left its activity; with no activity there is
		// no UI thread to post to, so the update is dropped.
		Activity activity = getActivity();
		if ( null == activity ) {
			return;
		}

		// Rows are built and added on the main thread, whichever thread the store reports from.
		activity.runOnUiThread( new Runnable() {

			@Override
			public final void run() {
				if ( sender instanceof RankStore ) {
					// Type 10 carries no list; it makes both lists load again, and their rows
					// arrive as later type 2 and 3 updates.
					if ( type == 10 ) {
						AllTimeRanksFragment.loadRanks();
					} else {
						RankStore store = (RankStore) sender;
						// The store keeps one response per type, indexed by the type number, so
						// type 2 reads ranks[2].
						RanksResponse response = store.ranks[ type ];
						switch ( type ) {
							case 2: {
								// Old rows are cleared first, so a repeated update replaces the
								// list instead of growing it.
								friendListLayout.removeAllViews();
								if ( null != response.users ) {
									for ( int i = 0; i < response.users.size(); i++ ) {
										addRankItem( response.users.get( i ), friendListLayout, true );
									}
								}
								// The trailing null row is added even when users is null, so the
								// progress bar still hides on an empty result.
								addRankItem(null, friendListLayout, true);
								break;
							}
							case 3: {
								userListLayout.removeAllViews();
								if ( null != response.users ) {
									for ( int i = 0; i < response.users.size(); i++ ) {
										addRankItem( response.users.get( i ), userListLayout, false );
									}
								}
								addRankItem(null, userListLayout, false);
								break;
							}
							default:
								break;
						}
					}
				}
			}
		} );
	}
}
