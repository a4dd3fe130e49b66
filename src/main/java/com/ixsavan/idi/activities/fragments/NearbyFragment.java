/*
 * Nearby-places screen that shows search results in a scrolling list under a map and a horizontal
 * category grid, and can switch to a full-screen map mode. Searches go through the
 * PlaceSearchManager singleton, and results come back through SearchResultStore, whose status
 * events reach handleEvent on the UI thread. Location callbacks run a search while reloadPending
 * is set; search() clears the flag once a request is sent, and several lifecycle methods set it
 * again. showingMap decides whether searches use the current location or the visible map region,
 * and whether progress appears as a dialog or an inline view.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.jess.ui.TwoWayGridView;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.NewItemPlaceView;
import com.ixsavan.idi.custom.views.iDiMapView;
import com.ixsavan.idi.custom.views.iDiScrollViewLoadMore;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.entities.MasterInfo;
import com.ixsavan.idi.entities.PlaceTypeEntity;
import com.ixsavan.idi.entities.PlaceTypeInfo;
import com.ixsavan.idi.entities.SearchCondition;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.location.LocationFragment;
import com.ixsavan.idi.utils.iDiApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;
import unnamed.CommonUtils;
import unnamed.ModelListener;
import unnamed.NearbySearchTask;
import unnamed.PlaceTypeAdapter;
import unnamed.PlaceSearchManager;
import unnamed.SearchResultStore;

public class NearbyFragment extends LocationFragment
		implements ModelListener
{

	/**
	 * Static, so shared by every instance; true between onStart and onStop, and read by the
	 * delayed location warnings.
	 */
	static boolean active;
	iDiScrollViewLoadMore scrollView;
	TwoWayGridView categoryGrid;
	Button showContentButton;
	iDiMapView mapView;
	RelativeLayout loadingView3;

	/**
	 * Compared against 1, 2 and 4: modes 1 and 4 clear searchText on reset, and mode 2 holds back
	 * a location search while the text is empty.
	 */
	protected int searchMode = 1;
	protected String searchText = "";
	/**
	 * -1 is the type of the all-places entry added by setupCategories.
	 */
	protected int category = -1;
	private RelativeLayout resultsView;

	boolean firstSearch = false;
	boolean showingMap = false;

	/**
	 * Set until the first location fix, which then runs a search if one is still pending.
	 */
	private boolean firstLoadMap = true;
	/**
	 * True while a location search is still owed: set on view destruction, pause, activity
	 * creation and searches that could not be sent, and cleared when search() sends a request.
	 */
	private boolean reloadPending = true;

	/**
	 * resetSearchState and a location jump both reset this to 10 with pageIndex 0; map-region
	 * searches set 20 on their own condition.
	 */
	public int pageSize;
	private int pageIndex;
	private boolean fromTextQuery = false;
	/**
	 * Scroll and layout values shared with the scroll and animation listeners: heights come from
	 * dimension resources, mapTopOffset is the grid's resting offset and gridOffset its current
	 * translation.
	 */
	int lastScrollY;
	int mapViewHeight;
	int categoryHeight;
	int mapTopOffset;
	LinearLayout.LayoutParams mapLayoutParams;
	int listHeight;
    /**
     * Last condition sent for a location or list-mode text search; it is kept in the instance
     * state and re-run when leaving map mode.
     */
    SearchCondition searchCondition;
	/**
	 * True from showSearchingProgress until requestLocationUpdates or onStop; the twenty-second
	 * dismiss checks it.
	 */
	boolean searching = false;
	int gridOffset;
	boolean locationReceived = false;
	RelativeLayout bottomButtonsContainer;
	ImageView refreshButton;
	PlaceTypeAdapter categoryAdapter;

	private View mapMarginView;

	/**
	 * Task that renders results into the list; it is cancelled before a new one starts and on
	 * pause.
	 */
	NearbySearchTask searchTask;

    private SearchCondition paramCondition;

	public iDiScrollViewLoadMore getScrollView()
	{
		return scrollView;
	}

	public iDiMapView getMapView()
	{
		return mapView;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.showMessageRes(R.string.left_menu_nearby);
        // Restores what onSaveInstanceState wrote; onActivityCreated later overwrites the category
        // with -1.
        if (savedInstanceState != null)
		{
            this.firstSearch = savedInstanceState.getBoolean("firstSearch");
            this.searchText = savedInstanceState.getString("sSearchText");
            this.firstLoadMap = savedInstanceState.getBoolean("mIsFirstLoadMap");
            this.category = savedInstanceState.getInt("iSearchCategory");
            this.updatesRequested = savedInstanceState.getBoolean("mUpdatesRequested");
            this.searchCondition = (SearchCondition) savedInstanceState.getSerializable("search_param_key");
		}
    }

    @Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
        outState.putBoolean("firstSearch", this.firstSearch);
        outState.putString("sSearchText", this.searchText);
        outState.putBoolean("mIsFirstLoadMap", this.firstLoadMap);
        outState.putInt("iSearchCategory", this.category);
        outState.putBoolean("mUpdatesRequested", this.updatesRequested);
        outState.putSerializable("search_param_key", this.searchCondition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_nearby_place, null);
		if (view != null)
		{
			this.scrollView = (iDiScrollViewLoadMore) view
					.findViewById(R.id.listView);
			mapViewHeight = (int) getActivity().getResources().getDimension(
					R.dimen.map_view_height);
			categoryHeight = (int) getActivity().getResources().getDimension(
					R.dimen.place_category_height);

			// SDK 11 and below use a separate grid view from the layout.
			if (Build.VERSION.SDK_INT <= 11)
            {
				this.categoryGrid = (TwoWayGridView) view
						.findViewById(R.id.fragment_near_by_grid_search_for_low_android);
            }
			else
            {
				this.categoryGrid = (TwoWayGridView) view
						.findViewById(R.id.fragment_near_by_grid_search);
            }

			this.scrollView.initView(this.mapViewHeight
					+ (int) getActivity().getResources()
					.getDimension(R.dimen.place_category_height));

			// Older SDKs show a top map margin and keep mapTopOffset at 0; newer ones show a
			// bottom margin and translate the grid down by the map height, the offset the scroll
			// listener works from.
			if (Build.VERSION.SDK_INT <= 11)
			{
                this.mapMarginView = view.findViewById(R.id.fnp_map_margin);
				this.mapMarginView.setVisibility(View.VISIBLE);
				this.mapTopOffset = 0;
			}
			else
			{
                view.findViewById(R.id.fnp_map_margin_bottom).setVisibility(View.VISIBLE);
				this.mapTopOffset = this.mapViewHeight;
			}
			CommonUtils.translateView(this.mapTopOffset, this.categoryGrid);
			this.categoryGrid.setVisibility(View.VISIBLE);

			this.scrollView.getMarginTop().setOnClickListener(
					new NearbyFragment$8(this));

			this.scrollView.setOnScrollListener(new NearbyFragment$9(this));

			this.bottomButtonsContainer = (RelativeLayout) view
					.findViewById(R.id.bottomButtonsContainer);

			this.showContentButton = (Button) view
					.findViewById(R.id.btnShowContent);
			this.refreshButton = (ImageView) view.findViewById(R.id.btnRefresh);

            this.showContentButton.setOnClickListener(showContentListener);
            this.refreshButton.setOnClickListener(refreshListener);

			this.mapView = (iDiMapView) view.findViewById(R.id.map);
			this.mapView.initMap();

			this.loadingView3 = (RelativeLayout) view
					.findViewById(R.id.fnp_loading);
			this.resultsView = (RelativeLayout) view
					.findViewById(R.id.fnp_view);

			// The empty view is inflated once here; showResults adds it to the list when a search
			// returns nothing.
			this.emptyView = View.inflate(getContextOrApp(), R.layout.item_empty_place_list, null);
			this.createPlaceText = (iDiTextView) emptyView.findViewById(R.id.iepl_create_place);
			this.createPlaceText.setOnClickListener(new NearbyFragment$10(this));
		}
		return view;
	}

	private View emptyView;
	private iDiTextView createPlaceText;

	@Override
	public void onDestroyView()
	{
		// A recreated view must search again, so the pending flag is set; loadingView3 is nulled,
		// and the progress methods check it for null.
		this.reloadPending = true;
		this.loadingView3 = null;
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Any category restored in onCreate is discarded here, so the grid starts on all places.
		this.category = -1;

		setupCategories();
		resetSearchState();
		this.reloadPending = true;

		this.scheduleLocationWarnings();

		SearchResultStore store = SearchResultStore.getInstance();
		// The shared store is cleared before onStart replays its status into handleEvent.
		store.clear();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		SearchResultStore store = SearchResultStore.getInstance();
		// The store's current status is replayed before listening starts, so results that arrived
		// while the fragment was stopped still appear.
		this.handleEvent(store, store.status);
		store.addListener(this);
		active = true;
	}


	@Override
	public void onStop()
	{
		// searching is reset so that a pending twenty-second dismiss callback does nothing.
		SearchResultStore.getInstance().removeListener(this);
		this.searching = false;
		super.onStop();
		active = false;
		CommonUtils.dismissProgress();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		this.mapView.resumeMap(this.showingMap);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (this.mapView != null)
			this.mapView.pauseMap();

		// Cancels the rendering and load tasks and marks the search pending, so the next location
		// change searches again.
		if (this.searchTask != null)
			this.searchTask.cancel(true);

		this.scrollView.cancelLoadTask();
		this.reloadPending = true;
	}

	@Override
	public void onDestroy()
	{
		if (this.mapView != null)
			this.mapView.destroyMap();

		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();
		if (this.mapView != null)
			this.mapView.lowMemoryMap();
	}

	@Override
	public final boolean isEnabledFlag()
	{
		// Returns whether map mode was left.
		return applyPendingSearch();
	}

	/**
	 * View.GONE slides the results out into map mode, and any other value slides them in; the
	 * listener applies the value to the scroll view when the animation ends, while the list title
	 * changes at once.
	 */
	final void animateResults(final int visibility)
	{
		Animation animation;
		if (visibility == View.GONE)
		{
			animation =
					AnimationUtils.loadAnimation(this.getActivity(),
							R.anim.slide_out_down);

			animation.setAnimationListener(new NearbyFragment$11(this, visibility));
		}
		else
		{
			animation =
					AnimationUtils.loadAnimation(this.getActivity(),
							R.anim.slide_in_up);
			animation.setAnimationListener(new NearbyFragment$12(this, visibility));
		}

		this.resultsView.startAnimation(animation);
		this.scrollView.setTitleVisibility(visibility);
	}

    @Override
    public void onConnected(Bundle connectionHint)
    {
        // Only the first connection sets updatesRequested and firstSearch; firstSearch is kept in
        // the instance state.
        if (!this.firstSearch)
        {
            this.updatesRequested = true;
            this.firstSearch = true;
        }

		Location location = null;
		// Without Play Services the current location is set to null, which makes search() wait for
		// location updates.
		if (super.checkPlayServices())
		{
			location = this.locationClient.getLastLocation();
		}
		iDiApplication.setCurrentLocation(location);

        super.onConnected(connectionHint);

    }

	/**
	 * Leaves map mode: hides the bottom buttons, slides the results in, re-runs the saved
	 * searchCondition if there is one and closes the info window. When not in map mode it does
	 * nothing and returns false.
	 */
	final boolean applyPendingSearch()
	{
		boolean result = false;
		if (this.showingMap)
		{
			this.showingMap = false;

			this.bottomButtonsContainer.setVisibility(View.GONE);

			animateResults(View.VISIBLE);

			if (this.searchCondition != null)
			{
				PlaceSearchManager.getInstance().search(this.searchCondition, false);
			}
			this.mapView.hideInfoWindow();
			result = true;
		}
		return result;
	}

	/**
	 * Starts paging over at page 0 with 10 per page, and for modes 1 and 4 drops the text so the
	 * search is by category only.
	 */
	final void resetSearchState()
	{
		this.pageIndex = 0;
		this.pageSize = 10;

		if (1 == this.searchMode
				|| 4 == this.searchMode)
		{
			this.searchText = null;
		}

		this.showMessageRes(R.string.left_menu_nearby);
		this.fromTextQuery = false;
	}

	/**
	 * Builds the grid list: an all-places entry with type -1, the master search types in order,
	 * then a placeholder with type -2. When the master list is null, the adapter gets an empty
	 * list.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void setupCategories()
	{
		List<PlaceTypeInfo> placeTypes =
				MasterInfo.getInstance().placeTypesForSearch;
		List allPlaceTypes = new ArrayList();
		if (placeTypes != null)
		{
			PlaceTypeInfo all = new PlaceTypeInfo(new PlaceTypeEntity());
			all.type = -1;
			all.name = getContextOrApp().getString(R.string.nearby_all_place);

			allPlaceTypes.add(all);

			for (PlaceTypeInfo placeTypeInfo : placeTypes)
			{
				allPlaceTypes.add(placeTypeInfo);
			}

			// Last entry opens the full category dialog
			PlaceTypeInfo bottom = new PlaceTypeInfo(new PlaceTypeEntity());
			bottom.type = -2;
			allPlaceTypes.add(bottom);
		}
		this.categoryAdapter =
				new PlaceTypeAdapter(allPlaceTypes,
						this.getActivity(), this.category);

		this.categoryAdapter.listener = new NearbyFragment$13(this);

		this.categoryGrid.setAdapter(this.categoryAdapter);
		this.categoryGrid
				.setOnItemClickListener(new NearbyFragment$14(this, allPlaceTypes));

		new Handler().postDelayed(new NearbyFragment$2(this), 1000L);

	}

	@Override
	public void onLocationChanged(Location location)
	{
		super.onLocationChanged(location);

        try
        {
            this.locationReceived = true;

			// A first fix, or a move of more than 50 metres, resets paging and runs a search if
			// one is owed; e.g. a 30 m move only updates the stored location and the marker.
			if (iDiApplication.getCurrentLocation() == null
				|| iDiApplication.getCurrentLocation().distanceTo(location) > 50.0F)
			{
				iDiApplication.setCurrentLocation(location);

				this.pageIndex = 0;
				this.pageSize = 10;
                if (this.reloadPending)
                {
                    this.search(false);
                }
			}
			iDiApplication.setCurrentLocation(location);
			updateMapLocation();
            // Accuracy under 40 metres turns the map's my-location layer off.
            if (location.getAccuracy() < 40)
            {
                this.mapView.setMyLocationEnabled(false);
            }

			// The first fix after creation searches if one is still pending, which covers a first
			// fix within 50 metres of an older stored location.
			if (this.firstLoadMap)
			{
				this.firstLoadMap = false;
				if (this.reloadPending)
                {
                    this.search(false);
                }
			}

        }

        catch (Exception e)
        {
            e.toString();
        }
	}


	/**
	 * Queues the two location alerts at ten and thirty seconds; each checks for a location and the
	 * active flag only when it runs.
	 */
	private void scheduleLocationWarnings()
	{
		new Handler().postDelayed(new NearbyFragment$3(this), 10000L);

		new Handler().postDelayed(new NearbyFragment$4(this), 30000L);
	}

	/**
	 * Places the current-location marker; does nothing without a map or a location.
	 */
	private void updateMapLocation()
	{
		Location location = iDiApplication.getCurrentLocation();
		if (this.mapView != null && location != null)
		{
			this.mapView.addPlaceMarker(new LatLng(location.getLatitude(), location.getLongitude()), this.showingMap, true);
		}
	}

	/**
	 * Without a location, the search is marked pending and location updates start, so the next
	 * location change retries it. Mode 2 with empty text also stays pending. autofill is passed
	 * through to PlaceSearchManager.
	 */
	protected final void search(boolean autofill)
	{
		if (iDiApplication.getCurrentLocation() == null)
		{
			this.reloadPending = true;
			Toast.makeText(this.getContextOrApp(),
					R.string.alert_get_location_2, Toast.LENGTH_SHORT).show();
			this.startLocationUpdates();
		}
		else
		{
			updateMapLocation();
			this.mapView.moveToLocation(iDiApplication.getCurrentLocation());
			// Builds a point search around the current location and stores it as searchCondition,
			// which applyPendingSearch re-runs when leaving map mode.
			if (this.searchMode != 2
					|| (this.searchText != null && !this.searchText.isEmpty()))
			{
                SearchCondition param = new SearchCondition();
				param.category = this.category;
				param.text = this.searchText;
				param.location[0] = iDiApplication.getCurrentLocation().getLatitude();
				param.location[1] = iDiApplication.getCurrentLocation().getLongitude();
                this.searchCondition = param;

				PlaceSearchManager.getInstance().search(param, autofill);
				this.reloadPending = false;

				CommonUtils.hideKeyboard(this.getActivity());
			}
			else
			{
				this.reloadPending = true;
			}
		}
	}

	/**
	 * Adopts the condition's category and text, centres the map on its centre location and sends
	 * the condition; nothing happens when the condition or the map is null.
	 */
	private void applySearchCondition(Context activity, SearchCondition param)
	{
		if (param != null && mapView != null)
		{
			this.category = param.category;
			this.searchText = param.text;
			mapView.moveToLocation(param.getCenterLocation());
			PlaceSearchManager.getInstance().search(param, false);
			CommonUtils.hideKeyboard((Activity) activity);
		}
	}

	/**
	 * Used by the category dialog in list mode: mode 4 clears the text, and the search always
	 * autofills.
	 */
	public final void setCategory(int value)
	{
		this.category = value;
		this.searchMode = 4;
		this.resetSearchState();
		this.search(true);
	}


	/**
	 * Only page 0 clears the list first. A null or empty result adds the empty view; otherwise the
	 * old task is cancelled and a new one renders the results.
	 */
	private synchronized void showResults(SearchResult[] results)
	{
		if (this.searchTask != null)
			this.searchTask.cancel(true);
		if (this.pageIndex == 0)
			this.scrollView.clearContent();

		if(results == null || results.length == 0) {
			scrollView.addView(emptyView);

		} else {
			this.searchTask = new NearbySearchTask(this);
			this.searchTask.execute(results);
		}
	}

	/**
	 * Actions this fragment subscribes to; onActionFinished acts only on SEARCH.
	 */
	@Override
	protected final List<String> getFilterActions()
	{
		ArrayList<String> actions = new ArrayList<String>();
		actions.add("com.ixsavan.idi.SEARCH_PLACE");
		actions.add("com.ixsavan.idi.SEARCH");
		return actions;
	}

	@Override
	protected final void onActionFinished(String action, Serializable extra)
	{
		try
		{
			// A null extra searches with empty text but leaves the title and the stored text
			// unchanged.
			if (action.equals("com.ixsavan.idi.SEARCH"))
			{
				String searchText = (String) extra;
				if (searchText == null)
					searchText = "";
				else
				{
					this.showMessage(searchText);
					this.fromTextQuery = true;
					this.searchText = searchText;
				}
				// List mode reuses searchCondition with the new text and type 2; map mode builds a
				// region search of 20, as the refresh button does, without storing it.
				if (!this.showingMap)
				{
					if (this.searchCondition == null)
					{
						this.searchCondition = new SearchCondition();
					}
					this.searchCondition.text = searchText;
					this.searchCondition.type = 2;
					applySearchCondition(this.getActivity(), this.searchCondition);
				}
				else
				{
					this.refreshButton.setVisibility(View.GONE);

					double[] region = this.mapView.getVisibleRegion();
					SearchCondition param = new SearchCondition();
					param.category = this.category;
					param.text = searchText;
					param.type = 2;
					param.location = null;
					param.region = region;
					param.pageSize = 20;

					PlaceSearchManager.getInstance().search(param, false);
				}
			}
		}
		catch (Exception ex)
		{
			ex.toString();
		}
	}

	@Override
	public final void onStatusChanged(BaseModel model, int eventType)
	{
		// The event is posted to the UI thread through the activity; when the fragment has no
		// activity, the event is dropped.
		final Activity activity = this.getActivity();
		if (activity != null)
		{
			activity.runOnUiThread(new NearbyFragment$5(this, model, eventType));
		}
	}

	/**
	 * Handles the store's event type: 1 clears the list and markers and shows progress; 2 ends
	 * progress and shows store.results; 4 ends progress and clears everything. 3 checks
	 * store.status, then shows progress or refreshes each list item in place from the result at
	 * the same index. Other values do nothing.
	 */
	void handleEvent(SearchResultStore store, int eventType)
	{
        switch (eventType)
        {

			case 1:
			{
				this.scrollView.clearContent();
				this.mapView.removeMarkers();
				this.showSearchingProgress();
				break;
			}
			case 2:
			{
				// requestLocationUpdates here only ends the progress display and the searching
				// flag.
				this.requestLocationUpdates();
				SearchResult[] results = store.results;

				this.mapView.removeMarkers();
				this.showResults(results);
				break;
			}
			case 4:
			{
				this.requestLocationUpdates();
				this.mapView.removeMarkers();
				if (this.searchTask != null)
					this.searchTask.cancel(true);

				this.scrollView.clearContent();
                break;
            }
			case 3:
			{
            	try{
					if(store.status == 1)
					{
						this.showSearchingProgress();
					}
					else if (store.status == 2)
					{
						this.requestLocationUpdates();
						SearchResult[] results = store.results;

						List<View> list = this.scrollView.getListView();
						if (list != null)
						{
							for (int i = 0; i < list.size(); i++)
							{
								NewItemPlaceView prevItem = (NewItemPlaceView) list.get(i);
								prevItem.refreshPlace(results[i]);
							}
						}
					}
            	}catch (Exception ex){
            		ex.toString();
            	}


                break;
            }
        }
	}

    @Override
	public final void markInitialized(Bundle searchParam)
	{
		this.showMessageRes(R.string.left_menu_nearby);
		this.fromTextQuery = false;

		// With no bundle, the screen starts a fresh all-places location search; autoRefresh is
		// true only if the category was already -1.
		if (searchParam == null)
		{
			this.startLocationUpdates();

			boolean autoRefresh =
                    -1 == this.category;
            this.category = -1;
            this.searchMode = 4;
			if (this.categoryAdapter != null)
			{
				this.categoryAdapter
						.setSelectedType(this.category);
				this.categoryAdapter.notifyDataSetChanged();
			}

			this.resetSearchState();
            this.search(autoRefresh);

			this.scheduleLocationWarnings();
		}
		else
		{
            // Otherwise the bundle's paramObject condition is adopted. Empty non-null text sets
            // type 2, and the adapter is created first if needed so the selection can be shown.
            this.paramCondition = (SearchCondition) searchParam
            		.getSerializable("paramObject");
            if (this.paramCondition != null)
            {
                if (this.paramCondition.text != null) {
                    if (this.paramCondition.text.isEmpty()) {
                        this.paramCondition.type = 2;
                    }
                }
                this.category = this.paramCondition.category;

				try {
					if (this.categoryAdapter == null) {
						this.setupCategories();
					}
					this.categoryAdapter.setSelectedType(this.category);
					this.categoryAdapter.notifyDataSetChanged();
				}
				catch (Exception ex)
				{
					ex.toString();
				}
                applySearchCondition(this.getContextOrApp(), this.paramCondition);
            }
        }
		super.markInitialized(searchParam);
    }

	/**
	 * Map mode uses a progress dialog with a twenty-second timeout; list mode shows the inline
	 * loading view if the view still exists.
	 */
	private void showSearchingProgress()
	{
        if (this.showingMap)
        {
            CommonUtils.showProgressRes(getContextOrApp(), R.string.search_place_searching);

			new Handler().postDelayed(new NearbyFragment$6(this), 20000L);
        }
        else
        {
            if (this.loadingView3 != null)
                this.loadingView3.setVisibility(View.VISIBLE);
        }
        this.searching = true;
    }

	/**
	 * Field initialisers run before onCreateView, so both listeners exist when the buttons are
	 * wired.
	 */
	private View.OnClickListener refreshListener = new NearbyFragment$1(this);

	private View.OnClickListener showContentListener = new NearbyFragment$7(this);

	/**
	 * Hides the dialog in map mode, or the inline loading view otherwise, and clears searching; no
	 * location request is made here.
	 */
	public final void requestLocationUpdates()
	{
		if (this.showingMap)
			CommonUtils.dismissProgress();
		else if (this.loadingView3 != null)
		this.loadingView3.setVisibility(View.GONE);
		this.searching = false;
	}

	/**
	 * Applies a search intent's query as a type 2 text search on the saved condition, creating the
	 * condition if none exists.
	 */
	public final void onNewQuery(Intent intent)
	{
		String query = intent.getStringExtra(SearchManager.QUERY);

        if (this.searchCondition == null)
        {
            this.searchCondition = new SearchCondition();
        }
        this.searchCondition.text = query;
        this.searchCondition.type = 2;
		applySearchCondition(this.getActivity(), this.searchCondition);
	}
}
