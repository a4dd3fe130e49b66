/*
 * Lists the user's invited events in two paged phases: pages are first requested with option 2,
 * and once a reply is short or empty, paging restarts at page 0 with option 1. onStart resets the
 * paging state, clears earlier rows and sends the first request. onScroll asks for the next page
 * whenever no request is pending. onStatusChanged applies each reply on the UI thread, appends its
 * rows and then moves to the next page, switches phase or stops. The offset, firstLoad and loading
 * fields are shared by these three methods, and loading keeps a second request from starting while
 * one is pending.
 */
package com.ixsavan.idi.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.ixsavan.idi.R;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.EventInfo;
import com.ixsavan.idi.entities.response.EventInfoResponse;

import unnamed.BaseModel;
import unnamed.EventInfoStore;
import unnamed.EventManager;

public class ListEventMineFragment extends BaseListEventFragment {

	/**
	 * True while option 2 pages are being fetched; it goes false once paging switches to option 1,
	 * which changes what onScroll requests.
	 */
	boolean	firstLoad;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		showMessageRes(R.string.event_text);

		placeLayout.setVisibility(View.GONE);
		createButton.setVisibility(View.GONE);
		scrollView.setScrollListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paging restarts from page 0 on every start, and loading is set before the request so a
		// scroll cannot send a second one.
		offset = 0;
		pageSize = 10;
		firstLoad = true;
		addLoadingView(mainLayout);
		loading = true;

		// Drops rows left from an earlier start so the reloaded pages are not appended after them.
		trimChildViews();

		willLayout.setVisibility(View.GONE);
		goneLayout.setVisibility(View.GONE);

		offset = 0;
		firstLoad = true;
		addLoadingView(mainLayout);
		EventManager em = EventManager.getInstance();

		em.requestEventInfo(buildRequest(2), "GetUserInvitedEvents");

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing after super leaves the fragment with no menu items of its own.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * page_no is the page counter, not an item count: offset 2 with pageSize 10 sends page_no 2
	 * and page_size 10.
	 */
	private CommonSerializable buildRequest(int option) {
		CommonSerializable request = new CommonSerializable();
		request.page_no = offset;
		request.page_size = pageSize;
		request.option = option;
		return request;
	}

	@Override
	public final void onScroll() {
		// Only one request is pending at a time; onStatusChanged clears loading again after a full
		// page or an error reply.
		if (!loading) {
			loading = true;
			addLoadingView(mainLayout);

			if (firstLoad) {
				EventManager.getInstance().requestEventInfo(buildRequest(2),
						"GetUserInvitedEvents");
			} else {
				EventManager.getInstance().requestEventInfo(buildRequest(1),
						"GetUserInvitedEvents");
			}

		}
	}

	@Override
	public final void onStatusChanged(final BaseModel model, final int option) {
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public final void run() {

				removeLoadingView(mainLayout);

				// A failed request comes as status 0 with an error reply; the next scroll may retry it.
				if (((EventInfoStore) model).getEventInfo().errorCode != 0) {
					loading = false;
				}

				// Only option 0 is handled as a data reply; any other option just removes the
				// loading view.
				if (option == 0) {
					EventInfoStore store = (EventInfoStore) model;
					EventInfoResponse res = store.getEventInfo();
					if (res != null) {
						if (res.events != null) {
							// Rows are cleared only for the very first option 2 page, so option 1
							// rows are appended below the option 2 rows.
							if (offset == 0 && firstLoad) {
								trimChildViews();
							}

							for (EventInfo info : res.events) {
								addEventItem(info);
							}

							// With pageSize 10, a reply of 10 events moves offset from 0 to 1 and
							// lets the next scroll ask for page 1.
							if (res.events.size() == pageSize) {
								offset++;
								loading = false;
								return;
							} else {
								// A short page ends the first phase and restarts at page 0 with
								// option 1. In the second phase a short page leaves loading true,
								// so later scrolls request nothing more.
								if (firstLoad) {
									offset = 0;
									firstLoad = false;
									loading = true;
									EventManager em = EventManager
											.getInstance();
									em.requestEventInfo(buildRequest(1),
											"GetUserInvitedEvents");
									return;
								}
							}

						} else {
							// Missing events, like a missing response below, end the first phase
							// the same way a short page does.
							if (firstLoad) {
								offset = 0;
								firstLoad = false;
								loading = true;
								EventManager em = EventManager.getInstance();
								em.requestEventInfo(buildRequest(1),
										"GetUserInvitedEvents");
								return;
							}
						}
					} else {
						if (firstLoad) {
							offset = 0;
							firstLoad = false;
							loading = true;
							EventManager em = EventManager.getInstance();
							em.requestEventInfo(buildRequest(1),
									"GetUserInvitedEvents");
							return;
						}
					}
				}

			}

		});

	}

	/**
	 * Removes every child except the one at index 0 from both layouts, working from the end so the
	 * indexes stay valid; with 4 children it removes indexes 3, 2 and 1, and with 0 or 1 child it
	 * removes nothing.
	 */
	final void trimChildViews() {
		int index = willLayout.getChildCount();
		if (index > 1) {
			index--;
			for (; index > 0; index--) {
				willLayout.removeViewAt(index);
			}
		}

		index = goneLayout.getChildCount();
		if (index > 1) {
			index--;
			for (; index > 0; index--) {
				goneLayout.removeViewAt(index);
			}
		}
	}

}
