/*
 * Shows one paged list of auctions, either current (option 0) or past (option 1). loadAuctions
 * hands a cached first page to AuctionModel and sends a GetAllAuctions request whose
 * AuctionCacheListener deals with the reply. onStatusChanged applies AuctionModel events on the UI
 * thread. Events 10 and 13 replace the current or past list, 12 and 14 append a further page to
 * it, 11 updates one auction in either list, and 15 reloads from page 0. Scrolling to the end
 * raises pageNo and loads the next page. The fragment listens only between onStart and onStop, and
 * each start reloads page 0.
 */
package com.ixsavan.idi.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiListviewLoadMore;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.AuctionEntity;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.response.AuctionResponse;

import java.util.List;

import unnamed.AuctionAdapter;
import unnamed.AuctionManager;
import unnamed.AuctionCacheListener;
import unnamed.AuctionModel;
import unnamed.BaseModel;
import unnamed.CommonUtils;
import unnamed.ModelListener;
import unnamed.OnLoadMoreListener;
import unnamed.ResultListener;
import unnamed.ServerCall;

@SuppressLint("ValidFragment")
public class AuctionListFragment extends BaseFragment implements ModelListener {

	/**
	 * Zero-based page index. It is reset to 0 in onStart and on event 15, and raised by one on
	 * each load-more.
	 */
	int pageNo;
	/**
	 * Also serves as the end-of-list test: a page with fewer than 10 auctions hides the load-more
	 * footer.
	 */
	int pageSize = 10;
	int option = 0;
	AuctionAdapter adapter;
	iDiListviewLoadMore listView;
	iDiTextView titleView;

	public AuctionListFragment() {
		
	}
	
	/**
	 * The option is set through the constructor rather than arguments, so after recreation it
	 * comes back only from the "option" key saved in onSaveInstanceState.
	 */
	public AuctionListFragment(int p) {
		option = p;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// recover last state if any
		if (null != savedInstanceState) {
			// A recreated fragment uses the no-argument constructor, where option defaults to 0,
			// so the saved value must be read back here.
			option = savedInstanceState.getInt("option");
		}

		return inflater.inflate(R.layout.fragment_auction_list, container, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("option", option);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		listView = (iDiListviewLoadMore) getView().findViewById(R.id.fal_list_auction);

		listView.setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public final void onLoadMore() {
				pageNo++;
				loadAuctions();
			}

		});
		titleView = (iDiTextView) getView().findViewById(R.id.fal_title);

		adapter = new AuctionAdapter(getContextOrApp(), option);
		// isFinished always answers false. onResult posts the error code to the UI thread and
		// skips it if the fragment has left its activity.
		adapter.callback = new ResultListener() {

			@Override
			public final boolean isFinished() {
				return false;
			}

			@Override
			public final void onResult(final Object errorCode) {
				Activity parent = getActivity();
				if ( null != parent ) {
					parent.runOnUiThread(new Runnable() {

						@Override
						public final void run() {
							// The reported error code must be an Integer, or this cast throws.
							CommonUtils.handleErrorCode(getContextOrApp(), (Integer) errorCode);
						}
					});
				}
			}

		};
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		AuctionModel.getInstance().addListener(this);
		// Every start begins again at the first page, so the list is rebuilt rather than
		// continued.
		pageNo = 0;
		loadAuctions();
	}

	@Override
	public void onStop() {
		super.onStop();
		AuctionModel.getInstance().removeListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.clear();
	}

	public final void addAuctions( List<AuctionEntity> data ) {
		adapter.appendItems(data);
	}

	final void loadAuctions() {
		AuctionManager manager = AuctionManager.getInstance();
		// the first page is shown from cache while the server request runs
		AuctionResponse cached = null;
		if (pageNo == 0) {
			// Only the first page is cached, under a key built from the option, for example
			// "auction1" for past auctions.
			cached = manager.auctionCache.get("auction" + option);
		}
		if (null != cached) {
			AuctionModel.getInstance().setResponse(cached, pageNo, option);
		}
		CommonSerializable request = new CommonSerializable();
		request.page_no = pageNo;
		request.page_size = pageSize;
		request.option = option;
		// pageNo and option are passed by value, so a later change to the fields does not affect
		// this request's callback.
		AuctionCacheListener callback = new AuctionCacheListener(manager, pageNo, option);
		ServerCall.sendRequest(manager.context, "GetAllAuctions", request, callback, AuctionResponse.class);
	}

	@Override
	public final void onStatusChanged( final BaseModel sender, final int type ) {
		final Activity holder = getActivity();
		if ( null != holder ) {
			holder.runOnUiThread( new Runnable() {

				@Override
				public final void run() {
					if ( sender instanceof AuctionModel ) {
						switch ( type ) {
							case 10: {
								// Events 10 and 12 belong to the current list and 13 and 14 to the
								// past list. A fragment showing the other option ignores them.
								if (option == 0) {
									adapter.clearItems();
									AuctionResponse response = ((AuctionModel) sender).getResponse(option);
									// The title shows only when the first page is empty or
									// missing, and it is hidden otherwise.
									if (null == response.auctions || response.auctions.size() == 0) {
										titleView.setText(R.string.auctions_title_current);
										titleView.setVisibility(View.VISIBLE);
									}
									else {
										titleView.setVisibility(View.GONE);
									}
									
									// The footer is shown, then hidden if the page is short. Seven
									// auctions (fewer than 10) hide it, while a full page of 10
									// keeps it so load-more can fire again.
									listView.showLoading();
									if ( null != response.auctions ) {
										addAuctions(response.auctions);
										if ( response.auctions.size() < pageSize ) {
											listView.hideLoading();
										}
									}
									adapter.notifyDataSetChanged();
								}
								break;
							}
							// An update to a single auction applies to either list, whatever the
							// option.
							case 11: {
								AuctionEntity entity = ((AuctionModel) sender).auction;
								adapter.updateAuction(entity);
								break;
							}
							case 12: {
								if (option == 0) {
									AuctionResponse response = ((AuctionModel) sender).getResponse(option);								
									listView.showLoading();
									if ( null != response.auctions ) {
										addAuctions(response.auctions);
										if ( response.auctions.size() < pageSize ) {
											listView.hideLoading();
										}
									}
									adapter.notifyDataSetChanged();
								}
								break;
							}
							case 13: {
								if (option == 1) {
									adapter.clearItems();
									AuctionResponse response = ((AuctionModel) sender).getResponse(option);
									if (null == response.auctions || response.auctions.size() == 0) {
										titleView.setText(R.string.auctions_title_past);
										titleView.setVisibility(View.VISIBLE);	
									}
									else {
										titleView.setVisibility(View.GONE);
									}
									listView.showLoading();
									if ( null != response.auctions ) {
										addAuctions(response.auctions);
										if ( response.auctions.size() < pageSize ) {
											listView.hideLoading();
										}
									}
									adapter.notifyDataSetChanged();
								}
								break;
							}
							case 14: {
								if (option == 1) {
									AuctionResponse response = ((AuctionModel) sender).getResponse(option);								
									listView.showLoading();
									if ( null != response.auctions ) {
										addAuctions(response.auctions);
										if ( response.auctions.size() < pageSize ) {
											listView.hideLoading();
										}
									}
									adapter.notifyDataSetChanged();
								}
								break;
							}
							case 15: {
								// AuctionsFragment sends event 15 on each start, which sends every
								// listening list back to page 0.
								pageNo = 0;
								loadAuctions();
								break;
							}
							default:
								break;
						}
					}
				}
			} );
		}
	}

}
