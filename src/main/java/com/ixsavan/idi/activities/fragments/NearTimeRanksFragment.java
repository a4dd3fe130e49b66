/*
 * Shows two ranking lists built from a shared RankStore: friends for status 0 and all users for
 * status 1. onActivityCreated binds the lists and spinners, registers with the store and asks
 * RankingManager to load both rankings. The store then calls onStatusChanged, which switches to
 * the UI thread and rebuilds the matching list. Status 10 triggers a fresh load of both rankings.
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

public class NearTimeRanksFragment extends BaseFragment implements ModelListener {

	private ProgressBar friendLoading;
	private ProgressBar userLoading;
	
	LinearLayout friendList;
	LinearLayout userList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

	{
		View rootView = inflater.inflate(R.layout.fragment_near_time_ranks, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//View
		friendList = (LinearLayout) getView().findViewById(R.id.lv_friend_near_list);
		userList = (LinearLayout)getView().findViewById(R.id.lv_user_near_list);
		friendLoading = (ProgressBar) getView().findViewById(R.id.loading_friend_near_time);
		userLoading = (ProgressBar) getView().findViewById(R.id.loading_user_near_time);
		
		RankStore.getInstance().addListener(this);
		loadRanks();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Requests ranking 0 (friends) and 1 (users); the results return through onStatusChanged, not
	 * as a return value.
	 */
	static void loadRanks() {
		RankingManager.getInstance().loadRankings(0);
		RankingManager.getInstance().loadRankings(1);

	}

	/**
	 * Clears the list, then adds one row per user in response order, followed by one trailing row
	 * with null content. A null user list leaves only that trailing row.
	 */
	private void showRanks(RanksResponse response, LinearLayout list,boolean isFriend) {
		list.removeAllViews();
		if (response.users != null) {
			for (int i = 0; i < response.users.size(); ++i) {
				addRankItems(response.users.get(i), list,isFriend);
			}
		}
		addRankItems(null, list,isFriend);
	}

	/**
	 * Hides the spinner for the matching list first, so even the trailing row ends loading. When
	 * the current user has a rank above 9, a null-content separator row is placed before their
	 * row. Any exception while building rows is logged.
	 */
	final void addRankItems(FriendEntity member, LinearLayout list,boolean isFriend) {
		if(isFriend == true)
			friendLoading.setVisibility(View.GONE);
		else {
			userLoading.setVisibility(View.GONE);
		}
		try {
			if (member != null) {
				// The current user's row is found by comparing its id with the signed-in user's
				// id.
				if (member.id.equals(CurrentUserInfo.getUserInfo().getId()) && member.rank > 9) {
					iDiRankItem separatorItem = new iDiRankItem(getActivity());
					separatorItem.initViews();
					separatorItem.setContent(null);
					list.addView(separatorItem);
					iDiRankItem rankItem  = new iDiRankItem(getActivity());
					rankItem.initViews();
					rankItem.setContent(member);
					list.addView(rankItem);
				} else {
					iDiRankItem rankItem = new iDiRankItem(getActivity());
					rankItem.initViews();
					rankItem.setContent(member);
					list.addView(rankItem);
				}
			} else {
				iDiRankItem rankItem = new iDiRankItem(getActivity());
				rankItem.initViews();
				rankItem.setContent(null);
				list.addView(rankItem);
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), e.toString(), e);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// The listener is registered before the first load (a cached list is handed over at once)
		// and between onStart and onStop, so updates arriving while stopped are never delivered here.
		RankStore.getInstance().addListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		RankStore.getInstance().removeListener(this); 
	}

	/**
	 * May be called off the main thread; the work is posted to the UI thread and skipped when the
	 * fragment has no activity.
	 */
	@Override
	public void onStatusChanged(final BaseModel model, final int status) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (model instanceof RankStore) {
						// status 10 asks for both rankings to be reloaded
						if (status == 10) {
							loadRanks();
						} else {
							RankStore store = (RankStore) model;
							// The status doubles as the index into the store's ranks array, so 0
							// and 1 select the friend and user rankings.
							RanksResponse response = store.ranks[status];

							switch (status) {
							case 0:
								showRanks(response, friendList, true);
								break;
							case 1:
								showRanks(response, userList, false);
								break;														
							default:
								break;
							}
						}
					}
				}
			});
		}
	}
}
