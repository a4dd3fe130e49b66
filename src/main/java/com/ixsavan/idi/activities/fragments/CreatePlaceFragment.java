/*
 * Runs the form for creating a new place, or for editing or suggesting changes to an existing one,
 * chosen by whether a place arrives through the arguments or saved state. In create mode it
 * follows the device location, looks up the address, fetches the creation cost, and searches a
 * small box around the user. The nearby results are then scored against the typed name to flag
 * likely duplicates. In edit mode it fills the form from place and placeAddition. The owner also
 * gets other users' suggested values as pick lists and a close button, while anyone else submits a
 * suggestion. Submitting checks the form, hands it to PlaceActions, and the outcome returns
 * through onActionFinished for the create and update actions listed in getFilterActions.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.ixsavan.idi.R;
import com.ixsavan.idi.activities.SubActivity;
import com.ixsavan.idi.activities.iDiMapActivity;
import com.ixsavan.idi.biz.ImageBiz;
import com.ixsavan.idi.custom.views.SelectableEditText;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiEditText;
import com.ixsavan.idi.custom.views.iDiListviewLoadMore;
import com.ixsavan.idi.custom.views.iDiSpinner;
import com.ixsavan.idi.custom.views.iDiSquareImageView;
import com.ixsavan.idi.custom.views.iDiTextView;
import com.ixsavan.idi.custom.views.iDiTextView.DrawableClickListener;
import com.ixsavan.idi.custom.views.iDiTextView.DrawableClickListener.DrawablePosition;
import com.ixsavan.idi.dialog.PlaceCategoryDialog;
import com.ixsavan.idi.dialog.SelectImageDialog;
import com.ixsavan.idi.entities.CommonSerializable;
import com.ixsavan.idi.entities.CurrentUserInfo;
import com.ixsavan.idi.entities.MasterInfo;
import com.ixsavan.idi.entities.PlaceAddition;
import com.ixsavan.idi.entities.PlaceEntity;
import com.ixsavan.idi.entities.PlaceTypeInfo;
import com.ixsavan.idi.entities.SearchCondition;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.entities.response.CreateResponse;
import com.ixsavan.idi.entities.response.GetCreateObjectInfoResponse;
import com.ixsavan.idi.entities.response.PlaceDetailEntityResponse;
import com.ixsavan.idi.entities.response.SearchResponse;
import com.ixsavan.idi.entities.response.ServerResponse;
import com.ixsavan.idi.entities.response.SuggestUpdateResponse;
import com.ixsavan.idi.location.LocationFragment;
import com.ixsavan.idi.utils.iDiApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AddressLookupTask;
import unnamed.AppConstants;
import unnamed.BaseInputDialog;
import unnamed.BaseModel;
import unnamed.Callback;
import unnamed.CommonUtils;
import unnamed.GeoDistance;
import unnamed.ImageSelectListener;
import unnamed.LabelsSaveListener;
import unnamed.LogTags;
import unnamed.ModelListener;
import unnamed.PlaceActions;
import unnamed.PlaceAdapter;
import unnamed.PlaceBookmarkDialog;
import unnamed.PlaceDetailStore;
import unnamed.PlaceLoadTask;
import unnamed.ResponseListener;
import unnamed.ResultListener;
import unnamed.PlaceSearchManager;
import unnamed.SearchPlaceCallback;
import unnamed.SearchResultState;
import unnamed.ServerCall;
import unnamed.StringSimilarity;
import unnamed.SuggestUpdateStore;

public class CreatePlaceFragment extends LocationFragment implements TextWatcher, OnClickListener, OnTouchListener,
		ModelListener, ResponseListener {

	/**
	 * States of the duplicate panel that setMode switches between; modeHidden and modeLoading hide
	 * both the list and the alert text.
	 */
	private final int modeHidden = 0, modeLoading = 1, modeList = 2, modeAlert = 3;
	/**
	 * -1 means no category is chosen, and the submit check rejects it; showCategoryDialog and the
	 * edit prefill replace it.
	 */
	protected int categoryType = -1;
	protected String categoryName = "";
	private int mode;
	private boolean firstLoadMap = true;
	/**
	 * 0 means the cost has not arrived yet, so every location fix sends GetCreateObjectInfo again
	 * until onResponse stores a value.
	 */
	int createCost = 0;
	/**
	 * Set by every call to showBannerPreview; isEnabledFlag counts it as an unsaved change.
	 */
	private boolean imageLoaded = false;
	SelectableEditText phoneField, emailField, websiteField;
	private ImageView resetIcon;
	private iDiSpinner startNormalDaySpinner, endNormalDaySpinner,
			startSaturdaySpinner, endSaturdaySpinner, startSundaySpinner,
			endSundaySpinner;
	iDiTextView createPointText;
	private iDiButton submitButton;
	private ImageView addFieldIcon;
	private RelativeLayout addFieldLayout;
	private LinearLayout otherFieldsLayout,duplicateLayout;
	private iDiListviewLoadMore duplicateListView;
	private iDiTextView alertText, locationText, createBannerText,
			bannerCountText, locationCountText,duplicateTitle;
	iDiEditText labelField;

	boolean isEdit = false;
	private iDiButton closePlaceButton;
	ImageView bannerPreview;
	iDiSquareImageView bannerImage;

	private PlaceBookmarkDialog labelPicker;
	SelectableEditText nameField, addressField, detailField;
	protected SelectableEditText category;

	List<String> labels;

	private LatLng selectedLocation;
	private PlaceEntity newPlace;
	/**
	 * Handed unchanged to PlaceActions.createPlace together with the new place.
	 */
	protected List<List<ScanResult>> scanResults;

	Bitmap banner;
	private ImageBiz imageHelper;

	PlaceEntity place;
	PlaceAddition placeAddition;

	/**
	 * lowCostWarned keeps the -116 low-cost toast in onResponse to a single showing per fragment.
	 */
	boolean isSuggestion, lowCostWarned = false;
	/**
	 * Filled when SuggestUpdateStore notifies; readFormFields uses its categories to turn a chosen
	 * list index back into a category code.
	 */
	SuggestUpdateResponse suggestion;
	private PlaceAdapter pendingRequest;

	/**
	 * Stays null until SearchResultState reports state 2, and onTextChanged does no name search
	 * while it is null.
	 */
	private List<SearchResult> searchResults;
	AddressLookupTask addressTask;
	PlaceLoadTask searchTask;

	final int maxItems = 10;
	int locationState;
	/**
	 * True once the user has picked a location on a map; it stops device fixes from moving
	 * selectedLocation, and create mode refuses to submit without it.
	 */
	boolean changeLocation;
	/**
	 * Set by the address watcher in create mode whenever the user edits the address, so later
	 * location fixes no longer overwrite it with an address lookup.
	 */
	public boolean changeAddress;
	private Location currentLocation;
	private PlaceAddition newPlaceAddition;
	private String normalStart;
	private String normalEnd;
	private String saturdayStart;
	private String saturdayEnd;
	private String sundayStart;
	private String sundayEnd;
	/**
	 * Computed once by showBannerPreview and reused for each later preview.
	 */
	private double bannerWidth;
	
	String title = null;
	/**
	 * Read by the delayed keyboard runnable in onActivityCreated so the keyboard is not forced up
	 * after the screen has paused.
	 */
	boolean paused = false;

	// Accessors used by the background lookup tasks.
	public static SelectableEditText getAddressField(CreatePlaceFragment fragment) {
		return fragment.addressField;
	}

	public static iDiListviewLoadMore getDuplicateListView(CreatePlaceFragment fragment) {
		return fragment.duplicateListView;
	}

	public static void setPendingRequest(CreatePlaceFragment fragment, PlaceAdapter adapter) {
		fragment.pendingRequest = adapter;
	}

	public static PlaceAdapter getPendingRequest(CreatePlaceFragment fragment) {
		return fragment.pendingRequest;
	}

	public static LatLng getSelectedLocation(CreatePlaceFragment fragment) {
		return fragment.selectedLocation;
	}

	public static int getMode(CreatePlaceFragment fragment) {
		return fragment.mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Must be created before restoreState, which asks it to restore its own state and return
		// the cropped banner bitmap.
		imageHelper = new ImageBiz(getActivity(), ImageBiz.CropType.BANNER);

		// Saved state wins over the arguments; both use the same keys, so an existing place passed
		// in the arguments puts the form in edit mode.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else if (getArguments() != null) {
			restoreState(getArguments());
		}

		return inflater.inflate(R.layout.fragment_create_place, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Removed again in onDetach; onStatusChanged receives the nearby-search results through
		// it.
		SearchResultState.getInstance().addListener(this);

		nameField = (SelectableEditText) getView().findViewById(R.id.anp_edt_place_name);
		if (!isEdit) {
			nameField.addTextWatcher(this);
			duplicateLayout = (LinearLayout) getView().findViewById(R.id.anp_edt_list_place);
			duplicateListView = (iDiListviewLoadMore) getView().findViewById(R.id.anp_edt_list);
			duplicateListView.setDivider(null);
			duplicateTitle = (iDiTextView) getView().findViewById(R.id.anp_duplicate_title);
			// Tapping the right drawable of the duplicate title collapses the list back to the
			// one-line alert.
			duplicateTitle.setDrawableClickListener(new DrawableClickListener() {
				
				@Override
				public void onDrawableClick(DrawablePosition target) {
					switch (target) {
					case RIGHT:
						setMode(modeAlert);
						break;

					default:
						break;
					}
					
				}
			});
		}
		
		
		alertText = (iDiTextView) getView().findViewById(R.id.anp_edt_alert);
		alertText.setOnClickListener(this);
		addressField = (SelectableEditText) getView().findViewById(R.id.anp_edt_place_address);
		addressField.addTextWatcher(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only create mode tracks address edits, because only there does
				// onLocationResolved rewrite the address.
				if (!isEdit)
					changeAddress = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addressField.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Moving on from the address opens the category picker; returning false leaves the
				// normal Next handling in place.
				if (actionId == EditorInfo.IME_ACTION_NEXT)
				{
					showCategoryDialog();
				}
				return false;
			}
		});
		detailField = (SelectableEditText) getView().findViewById(R.id.anp_edt_place_detail);
		createBannerText = (iDiTextView) getView().findViewById(
				R.id.anp_edt_create_banner);
		createBannerText.setOnClickListener(this);
		bannerCountText = (iDiTextView) getView().findViewById(
				R.id.anp_edt_create_banner_count);
		bannerCountText.setOnClickListener(this);
		bannerImage = (iDiSquareImageView) getView().findViewById(R.id.anp_iv_banner);
		bannerPreview = (ImageView) getView().findViewById(R.id.fcp_iv_banner);
		labelField = (iDiEditText) getView().findViewById(
				R.id.anp_tv_place_label);
		labelField.setOnTouchListener(this);
		// Not focusable, so a tap reaches onTouch and opens the label picker instead of the
		// keyboard.
		labelField.setFocusable(false);
		addFieldLayout = (RelativeLayout) getView().findViewById(
				R.id.anp_ll_add_field);
		addFieldIcon = (ImageView) getView().findViewById(
				R.id.anp_iv_add_field_icon);
		addFieldIcon.setImageResource(R.drawable.idi_ic_arrow_down);
		otherFieldsLayout = (LinearLayout) getView().findViewById(
				R.id.anp_ll_other_fields);
		addFieldLayout.setOnClickListener(this);
		phoneField = (SelectableEditText) getView().findViewById(R.id.anp_edt_place_phone);
		emailField = (SelectableEditText) getView().findViewById(R.id.anp_edt_place_email);
		websiteField = (SelectableEditText) getView().findViewById(
				R.id.anp_edt_place_website);
		category = (SelectableEditText) getView()
				.findViewById(R.id.anp_edt_place_category);
		categoryType = -1;
		category.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					showCategoryDialog();
				}
				return false;
			}
		});
		resetIcon = (ImageView) getView().findViewById(R.id.reset);
		resetIcon.setOnClickListener(this);
		createPointText = (iDiTextView) getView().findViewById(R.id.tv_alert_create_point);
		locationText = (iDiTextView) getView().findViewById(
				R.id.create_place_location);
		locationCountText = (iDiTextView) getView().findViewById(
				R.id.anp_edt_place_location_count);
		// The submit button lives in the activity's layout, not this fragment's, so it is looked
		// up through getActivity.
		submitButton = (iDiButton) getActivity().findViewById(
				R.id.btn_create_place);
		submitButton.setOnClickListener(this);
		if (!isEdit)
			submitButton.setEnabled(false);

		startNormalDaySpinner = (iDiSpinner) getView().findViewById(	R.id.btn_start_time_at_normalday);
		endNormalDaySpinner = (iDiSpinner) getView().findViewById(R.id.btn_end_time_at_normalday);
		startSaturdaySpinner = (iDiSpinner) getView().findViewById(	R.id.btn_start_time_at_saturday);
		endSaturdaySpinner = (iDiSpinner) getView().findViewById(R.id.btn_end_time_at_saturday);
		startSundaySpinner = (iDiSpinner) getView().findViewById(R.id.btn_start_time_at_sunday);
		endSundaySpinner = (iDiSpinner) getView().findViewById(R.id.btn_end_time_at_sunday);
		// One start-time adapter and one end-time adapter are shared by the three day pairs;
		// position 0 means no time set, both for indexOfStartTime and for the submit check.
		ArrayAdapter<String> autoAdapterStart = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				AppConstants.startTimes);
		autoAdapterStart
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ArrayAdapter<String> autoAdapterEnd = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				AppConstants.endTimes);
		autoAdapterEnd
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		endNormalDaySpinner.setAdapter(autoAdapterEnd);
		startNormalDaySpinner.setAdapter(autoAdapterStart);
		startSaturdaySpinner.setAdapter(autoAdapterStart);
		endSaturdaySpinner.setAdapter(autoAdapterEnd);
		startSundaySpinner.setAdapter(autoAdapterStart);
		endSundaySpinner.setAdapter(autoAdapterEnd);
		labelPicker = null;
		labels = new ArrayList<String>();

		// Edit mode is decided only by whether restoreState produced a place.
		isEdit = place != null;
		if (!isEdit) {
			showMessageRes(R.string.left_menu_create_place);
			locationText.setText(R.string.load_location_processing);
			locationState = 0;
			changeLocation = false;

			// locate for near places
			searchNearbyPlaces();
		} else {
			getView().findViewById(R.id.anp_label)
					.setVisibility(View.GONE);
			if (place.banner != null) {
				bannerImage.setVisibility(View.VISIBLE);
				bannerPreview.setVisibility(View.GONE);
				
			}
			// first_location is later sent to the map screen and kept by submitUpdate, so it falls
			// back to the current location when absent.
			if (place.first_location == null)
				place.first_location = place.location;
			nameField.setText(place.name);
			addressField.setText(place.address);
			detailField.setText(place.detail);

			categoryType = place.category;
			categoryName = MasterInfo.getInstance().getCategoryName(categoryType);
			category.setText(categoryName);
			if (placeAddition != null) {
				phoneField.setText(placeAddition.phone);
				emailField.setText(placeAddition.email);
				websiteField.setText(placeAddition.website);
				startNormalDaySpinner.setSelection(indexOfStartTime(placeAddition.normalStart));
				endNormalDaySpinner.setSelection(indexOfStartTime(placeAddition.normalEnd));
				startSaturdaySpinner.setSelection(indexOfStartTime(placeAddition.saturdayStart));
				endSaturdaySpinner.setSelection(indexOfStartTime(placeAddition.saturdayEnd));
				startSundaySpinner.setSelection(indexOfStartTime(placeAddition.sundayStart));
				endSundaySpinner.setSelection(indexOfStartTime(placeAddition.sundayEnd));
			}

			// After a restore the banner is shown from the restored bitmap by showBannerPreview
			// further down, so the server image is loaded only on a fresh start.
			if (savedInstanceState == null)
				bannerImage.loadImage(place.banner, 0);
			submitButton.setEnabled(true);
			createPointText.setVisibility(View.GONE);

			// Place coordinates are stored as [longitude, latitude], while LatLng takes latitude
			// first.
			selectedLocation = new LatLng(place.location[1], place.location[0]);
			locationText.setText(R.string.load_location_update);
			locationText.setOnClickListener(this);

			isSuggestion = !CurrentUserInfo.isMe(place.ownerId);

			if (!isSuggestion) {
				showMessageRes(R.string.left_menu_update_place);
				submitButton.setText(R.string.new_place_update);

				closePlaceButton = (iDiButton) getView().findViewById(
						R.id.btn_close_place);
				closePlaceButton.setVisibility(View.VISIBLE);
				closePlaceButton.setOnClickListener(this);

				// The fetch result arrives in onStatusChanged through this listener and fills the
				// suggestion pick lists.
				SuggestUpdateStore.getInstance().addListener(this);
				PlaceActions.fetchSuggestUpdatePlace(getContextOrApp(), place.id);
			} else {
				showMessageRes(R.string.new_place_suggest_update);
				submitButton.setText(getString(R.string.new_place_suggest_update));
			}
		}

		if (savedInstanceState != null)
			showBannerPreview();
		
		// The keyboard is forced up for the name field one second later, unless the fragment has
		// paused in the meantime.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!paused) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(nameField, InputMethodManager.SHOW_FORCED);					
				}
			}
		}, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the pending keyboard runnable from showing the keyboard on a screen that is going
		// away.
		paused = true;
		CommonUtils.hideKeyboard(getActivity());
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the listeners added in onActivityCreated, and stops any name search still in
		// flight.
		SearchResultState.getInstance().removeListener(this);
		SuggestUpdateStore.getInstance().removeListener(this);
		if(searchTask !=null)
			searchTask.cancel(true);
	}

	@Override
	public final void onStatusChanged(final BaseModel model, final int state) {
		// Only state 2 of the search model is handled here; the loading state announced by
		// searchNearbyPlaces is ignored.
		if (model instanceof SearchResultState) {
			if (state == 2) {
				// The list is replaced even when there is no fix, so it becomes non-null but
				// empty, and onTextChanged starts name searches against it.
				searchResults = new ArrayList<SearchResult>();
				SearchResult[] tmpList = ((SearchResultState) model).results;
				if (tmpList != null) {
					Location currentLocation = iDiApplication.getCurrentLocation();
					if (currentLocation != null) {
						for (int i = 0; i < tmpList.length; i++) {
							// A negative point[0] marks a result without a distance; the haversine
							// distance from the current fix is written into it in place. Results
							// that already have one keep it.
							if (tmpList[i].point[0] < 0) {
								tmpList[i].point[0] = GeoDistance
										.haversineDistance(
												currentLocation.getLatitude(),
												currentLocation.getLongitude(),
												tmpList[i].latitude,
												tmpList[i].longitude);
							}
							searchResults.add(tmpList[i]);
						}
					}
				}
			}
		} else if (model instanceof SuggestUpdateStore)
		{
			Activity activity = this.getActivity();
			if (activity != null) {
				// Store notifications may come from another thread, and the views below may only
				// be touched on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						suggestion = ((SuggestUpdateStore) model)
								.getSuggestUpdate();

						nameField.setListItem(suggestion.names);
						nameField.setListViewType(1);
						
						addressField.setListItem(suggestion.addresses);
						addressField.setListViewType(1);

						// Category codes are turned into display names for the list, while
						// setmCategories keeps the codes so readFormFields can map the chosen
						// index back to a code.
						if (suggestion.categories != null) {
							String[] categories = new String[suggestion.categories.length];
							for (int i = 0; i < categories.length; i++) {
								categories[i] = MasterInfo.getInstance()
										.getCategoryName(suggestion.categories[i]);
							}
							category.setListItem(categories);
							category.setmCategories(suggestion.categories);
							category.setListViewType(2);
						}

						detailField.setListItem(suggestion.details);
						detailField.setListViewType(1);
						final List<double[]> locations = suggestion.locations;

						// Shows how many other locations were suggested; tapping the count opens a
						// map of them with request code 121, handled in onActivityResult.
						if (locations != null && locations.size() > 0) {
							locationCountText.setText("" + locations.size());
							locationCountText.setVisibility(View.VISIBLE);
							locationCountText
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											Bundle arguments = new Bundle();

											Location location = new Location("");
											// Both the center and the points are converted from
											// [longitude, latitude] arrays into latitude-first
											// values.
											location.setLatitude(place.location[1]);
											location.setLongitude(place.location[0]);
											arguments.putParcelable(
													"center_location", location);
											ArrayList<LatLng> points = new ArrayList<LatLng>();
											for (double[] point : locations) {
												points.add(new LatLng(
														point[1], point[0]));
											}
											arguments.putParcelableArrayList(
													"list_point", points);
											SubActivity.startForResult(
													getActivity(),
													SelectLocationMapFragment.class
															.getName(),
													arguments, 121);
										}
									});
						}

						final String[] banners = suggestion.banners;
						if (banners != null && banners.length > 0) {
							bannerCountText.setText("" + banners.length);
							bannerCountText.setVisibility(View.VISIBLE);
							bannerCountText
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											SelectImageDialog dialog = new SelectImageDialog();
											dialog.setImagePaths(banners);
											dialog.setListener(new ImageSelectListener() {

												@Override
												public void onImageSelected(
														int selectedIndex) {
													bannerCountText
															.setSelected(true);
													// Choosing a suggested banner switches to that
													// server image and clears any newly cropped bitmap,
													// so submitUpdate sends the chosen path and no
													// upload.
													place.banner = banners[selectedIndex];
													if (place.banner != null) {
														bannerImage
																.setVisibility(View.VISIBLE);
														bannerPreview
																.setVisibility(View.GONE);
														bannerImage.loadImage(place.banner, 0);
													}
													banner = null;
												}
											});
											dialog.show(getActivity()
													.getSupportFragmentManager(),
													"select");
										}
									});
						}

						emailField.setListItem(suggestion.emails);
						emailField.setListViewType(1);
						
						phoneField.setListItem(suggestion.phones);
						phoneField.setListViewType(1);

						websiteField.setListItem(suggestion.webs);
						websiteField.setListViewType(1);
						// The extra fields panel is toggled open when any of the three contact
						// suggestions exists, so the owner sees them.
						if (suggestion.emails != null
								|| suggestion.phones != null
								|| suggestion.webs != null)
							toggleOtherFields();
					}

				});
			}
		}

	}

	/**
	 * Maps a stored time string to a spinner position by searching startTimes from index 1, so
	 * position 0 stays the no-time entry. Null, empty or unknown values all give 0; a value found
	 * at index 5 gives 5.
	 */
	private static int indexOfStartTime(String value) {
		if (value != null && value.length() != 0) {
			for (int i = 1; i < AppConstants.startTimes.size(); i++)
				if (AppConstants.startTimes.get(i).equals(value))
					return i;
		}
		return 0;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// only follow the device location while creating a place whose
		// location the user hasn't picked yet
		if (!isEdit && !changeLocation)
			updatesRequested = true;
		super.onConnected(connectionHint);
		
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		// currentLocation is stored after the resolve step; it later feeds the first-location and
		// accuracy extras sent to the map screen.
		CreatePlaceFragment.this.onLocationResolved(location.getLatitude(),
				location.getLongitude());
		currentLocation = location;
	}
	/**
	 * Builds a square of ±0.002 degrees around the current fix as four corners, each a latitude
	 * and longitude pair. At latitude 10.000 and longitude 20.000 the corners run from SW (9.998,
	 * 19.998) to NE (10.002, 20.002). Nothing is sent when there is no fix yet.
	 */
	private static void searchNearbyPlaces() {
		// search places near the current position
		Location currentLocation = iDiApplication.getCurrentLocation();
		if (currentLocation != null) {
			PlaceSearchManager searchManager = PlaceSearchManager.getInstance();
			SearchCondition condition = new SearchCondition();
			condition.category = -1;

			double lat = currentLocation.getLatitude();
			double lon = currentLocation.getLongitude();

			condition.region = new double[8];
			condition.region[0] = lat - 0.002;
			condition.region[1] = lon - 0.002; // SW
			condition.region[2] = lat - 0.002;
			condition.region[3] = lon + 0.002; // SE
			condition.region[4] = lat + 0.002;
			condition.region[5] = lon + 0.002; // NE
			condition.region[6] = lat + 0.002;
			condition.region[7] = lon - 0.002; // NW
			SearchPlaceCallback callback = new SearchPlaceCallback(
					searchManager, condition);
			SearchResultState state = SearchResultState.getInstance();
			state.status = 1;
			// notify listeners that loading has started
			state.notifyToListeners(state.status);

			ServerCall.sendRequestReplacing(searchManager.context,
					"SearchPlace", condition, callback,
					SearchResponse.class, false);
		}
	}
	/**
	 * Does nothing in edit mode. In create mode it is called for each device fix, and also after
	 * the user picks a location, in which case changeLocation is already true.
	 */
	private void onLocationResolved(double lat, double lon) {
		if (!isEdit) {
			if (createCost == 0) {
				CommonSerializable info = new CommonSerializable();
				info.type = 4;
				// This request sends latitude first, unlike the [longitude, latitude] arrays of
				// PlaceEntity; the reply comes back in onResponse because this fragment is the
				// listener.
				info.latlong = new double[] { lat, lon };
				ServerCall.sendRequest(getActivity(),
						"GetCreateObjectInfo", info,
						this, GetCreateObjectInfoResponse.class);
			}

			// While the user has not picked a location, each fix becomes the selected location and
			// enables submit.
			if (!changeLocation) {
				setSubmitEnabled(true);
				selectedLocation = new LatLng(lat, lon);
				locationText.setText(R.string.load_location_update);
				locationText.setOnClickListener(this);
			}
			if (!changeAddress) // address not changed by user
			{
				// Replaces the address from the new position unless the user has typed one; the
				// task reads the address field and the selected location through the static
				// accessors.
				addressTask = new AddressLookupTask(this);
				addressTask.execute();
			}

			// locate for near places
			searchNearbyPlaces();
		}
	}

	private void setSubmitEnabled(boolean enable) {
		if (submitButton != null)
			submitButton.setEnabled(enable);
	}

	private void showCategoryDialog() {
		PlaceCategoryDialog dialog = new PlaceCategoryDialog(getActivity(), categoryType);
		dialog.callback = new ResultListener() {

			// Clearing the list selection makes readFormFields use categoryType instead of a
			// suggested category index.
			@Override
			public void onResult(Object item) {
				categoryType = ((PlaceTypeInfo) item).type;
				categoryName = ((PlaceTypeInfo) item).name;
				category.setSelectedIndex(-1);
				// requestLocationUpdates here only writes categoryName into the category field.
				requestLocationUpdates();
			}

			@Override
			public boolean isFinished() {
				// Returning false from isFinished is the dialog's only view of this listener's
				// state.
				return false;
			}
		};
		dialog.showDialog();
		CommonUtils.hideKeyboard(getActivity());
	}

	public final void requestLocationUpdates() {
		category.setText(categoryName);
	}

	@Override
	protected final List<String> getFilterActions() {
		// Results of these two actions, started by PlaceActions, are delivered to
		// onActionFinished.
		List<String> actions = new ArrayList<String>();
		actions.add("com.ixsavan.idi.CREATE_PLACE");
		actions.add("com.ixsavan.idi.UPDATE_PLACE");
		return actions;
	}

	@Override
	protected final void onActionFinished(String action, Serializable response) {
		CommonUtils.dismissProgress();
		LogTags.logWarning(action);
		ServerResponse serverResponse = (ServerResponse) response;

		// A missing response is handled with the same -1001 code used elsewhere here when no
		// network is available.
		int errorCode = serverResponse == null ? -1001
				: serverResponse.errorCode;
		if (errorCode != 0) {
			CommonUtils.handleErrorCode(getActivity(), errorCode);
			// Submit is disabled while a request runs, so an error turns it back on for another
			// try.
			setSubmitEnabled(true);
			return;
		}

		if ("com.ixsavan.idi.CREATE_PLACE".equals(action)) {
			CreateResponse createResponse = (CreateResponse) serverResponse;
			// The new id is needed before labels can be attached and the detail screen opened.
			newPlace.id = createResponse.newId;
			PlaceActions.assignLabels(getContextOrApp(), newPlace.id,
					labels);
			Activity activity = getActivity();
			activity.finish();
			PlaceActions.openPlaceDetail(getActivity(), newPlace);

		} else if ("com.ixsavan.idi.UPDATE_PLACE".equals(action)) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	/**
	 * Builds the update from the original id, banner path and first location plus the selected
	 * location, then reads the form over it. The cropped bitmap in banner, if any, is passed along
	 * beside the entity.
	 */
	final void submitUpdate() {
		newPlace = new PlaceEntity();
		newPlace.id = place.id;
		newPlace.banner = place.banner;
		newPlace.location = new double[2];
		newPlace.location[0] = selectedLocation.longitude;
		newPlace.location[1] = selectedLocation.latitude;
		newPlace.first_location = place.first_location;
		newPlaceAddition = new PlaceAddition();

		readFormFields();
		bannerImage.buildDrawingCache();
		bannerPreview.destroyDrawingCache();

		if (CommonUtils.isNetworkAvailable(getContextOrApp())) {
			// Submit stays off until onActionFinished either finishes the screen or turns it back
			// on after an error.
			setSubmitEnabled(false);
			CommonUtils.showProgress(getActivity(), getActivity()
					.getString(R.string.processing));
			PlaceActions.updatePlace(getActivity(), newPlace, banner, labels, newPlaceAddition);
		} else
			CommonUtils.handleErrorCode(getContextOrApp(), -1001);
	}

	/**
	 * Needs newPlace and newPlaceAddition created first. The category comes from the suggestion
	 * list when its index is in range, so index 1 of three suggestions gives categories[1], while
	 * index -1 falls back to categoryType. The hour fields are set by the submit click handler
	 * after its first call to this method, so only the later call in submitUpdate or in the create
	 * branch carries them.
	 */
	private void readFormFields() {
		newPlace.name = nameField.getText().toString();
		newPlace.address = addressField.getText().toString();
		int index = category.getSelectedIndex();
		if (suggestion != null && suggestion.categories != null && index>= 0 && index<suggestion.categories.length) {
			newPlace.category = suggestion.categories[index];
		} else
			newPlace.category = categoryType;
		newPlace.detail = detailField.getText().toString();

		newPlaceAddition.phone = phoneField.getText().toString();
		newPlaceAddition.email = emailField.getText().toString();
		newPlaceAddition.website = websiteField.getText().toString();
		newPlaceAddition.normalStart = normalStart;
		newPlaceAddition.normalEnd = normalEnd;
		newPlaceAddition.saturdayStart = saturdayStart;
		newPlaceAddition.saturdayEnd = saturdayEnd;
		newPlaceAddition.sundayStart = sundayStart;
		newPlaceAddition.sundayEnd = sundayEnd;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled results are ignored, so an aborted map or image pick leaves the form
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// 113 is the request code used when opening the map activity from the location text;
			// missing extras fall back to 0.
			if (requestCode == 113) {
				try {
					selectedLocation = new LatLng(intent.getDoubleExtra(
							"latitude", 0), intent.getDoubleExtra("longitude",
							0));
					changeLocation = true;
					CreatePlaceFragment.this.onLocationResolved(
							selectedLocation.latitude, selectedLocation.longitude);
				} catch (Exception ex) {
				}
			} else if (requestCode == 121) {
				// 121 is the request code of the suggested-locations map; marking the count as
				// selected shows that a suggested location was chosen.
				try {
					selectedLocation = intent
							.getParcelableExtra("center_location");
					changeLocation = true;
					CreatePlaceFragment.this.onLocationResolved(
							selectedLocation.latitude, selectedLocation.longitude);
					locationCountText.setSelected(true);
				} catch (Exception ex) {
				}
			} else {
				// Any other request code is taken as an image pick or crop result for the banner.
				banner = imageHelper.handleActivityResult(requestCode,
						resultCode, intent);
				showBannerPreview();

				super.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The place and its additions are packed under "mainData", the same key restoreState
		// reads, so saved state and arguments share one format.
		PlaceDetailEntityResponse response = new PlaceDetailEntityResponse();
		response.place = place;
		response.additional = placeAddition;
		outState.putSerializable("mainData", response);

		outState.putBoolean("mIsFirstLoadMap", firstLoadMap);
		outState.putBoolean("mUpdatesRequested", updatesRequested);
		outState.putParcelable("mLocation", selectedLocation);
		outState.putParcelable("mCurLocation", currentLocation);
		outState.putBoolean("changeAddress", changeAddress);
		outState.putBoolean("changeLocation", changeLocation);
		if (imageHelper != null)
			imageHelper.saveState(outState);
	}

	private void restoreState(Bundle savedInstanceState) {
		Serializable data = savedInstanceState.getSerializable("mainData");
		if (data != null) {
			PlaceDetailEntityResponse response = (PlaceDetailEntityResponse) data;
			place = response.place;
			placeAddition = response.additional;
		}

		// firstLoadMap defaults to true when the key is missing, while the other flags default to
		// false.
		firstLoadMap = savedInstanceState.getBoolean("mIsFirstLoadMap", true);
		updatesRequested = savedInstanceState.getBoolean("mUpdatesRequested");
		selectedLocation = savedInstanceState.getParcelable("mLocation");
		currentLocation = savedInstanceState.getParcelable("mCurLocation");
		changeAddress = savedInstanceState.getBoolean("changeAddress");
		changeLocation = savedInstanceState.getBoolean("changeLocation");

		// A failure while restoring the image leaves banner as it was.
		try {
			imageHelper.restoreState(savedInstanceState);
			banner = imageHelper.getBitmap();
		} catch (Exception ex) {
		}

	}

	private void showBannerPreview() {
		if (banner != null) {
			bannerImage.setVisibility(View.GONE);
			bannerPreview.setVisibility(View.VISIBLE);
			bannerPreview.setImageBitmap(banner);

			// Gives the preview the full width and a height from the bitmap's aspect ratio. A 1200
			// by 600 banner has a rate of 2.0, so with bannerWidth 1000 the height is 500.
			double rate = (double) banner.getWidth() / (double) banner.getHeight();
			if (bannerWidth == 0)
				bannerWidth = CommonUtils.getScreenWidth()	- getContextOrApp().getResources().getDimension(R.dimen.idi_padding_2) * 2;
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (bannerWidth / rate));
			bannerPreview.setLayoutParams(layoutParams);
		}
		imageLoaded = true;
	}
	
	/**
	 * Shows a discard confirmation and returns true when the form holds changes; returns false
	 * when nothing has changed. Edit mode compares against the original place, and a missing place
	 * or addition counts as a change.
	 */
	@Override
	public final boolean isEnabledFlag()
	{
		boolean isChanged = false;
		String cfrmTxt = null;
		 if(isEdit)
		 {
			 if (isSuggestion) {
				 cfrmTxt = getContextOrApp().getString(
							R.string.confirm_suggest_place);
			 }
			 else {
				 cfrmTxt = getContextOrApp().getString(
							R.string.confirm_update_place);
			 }
			 if(place==null || placeAddition==null)
			 	isChanged = true;
			 else if (isEditTextChanged(nameField, place.name)
						|| isEditTextChanged(addressField, place.address)
						|| isEditTextChanged(category, MasterInfo.getInstance().getCategoryName(place.category))
						|| isEditTextChanged(detailField, place.detail)
						|| isEditTextChanged(phoneField, placeAddition.phone)
						|| isEditTextChanged(emailField, placeAddition.email)
						|| isEditTextChanged(websiteField, placeAddition.website)
						|| imageLoaded
						|| changeLocation)
					isChanged = true;
		 }
		else
		{
			// In create mode any non-empty field, a touched address or location, labels, a banner,
			// or a spinner moved off position 0 counts as a change.
			cfrmTxt = getContextOrApp().getString(
					R.string.confirm_create_place);
		
		
			if (isEditTextChanged(nameField, "")
					|| changeAddress				
					|| changeLocation
					|| isEditTextChanged(category, "")
					|| isEditTextChanged(detailField, "")
					|| isEditTextChanged(phoneField, "")
					|| isEditTextChanged(emailField, "")
					|| isEditTextChanged(websiteField, "")
					|| isViewTextChanged(labelField, "") || imageLoaded)
				isChanged = true;
	
			else if (isSpinnerChanged(startNormalDaySpinner, 0)
					|| isSpinnerChanged(endNormalDaySpinner, 0)
					|| isSpinnerChanged(startSaturdaySpinner, 0)
					|| isSpinnerChanged(endSaturdaySpinner, 0)
					|| isSpinnerChanged(startSundaySpinner, 0)
					|| isSpinnerChanged(endSundaySpinner, 0))
				isChanged = true;
		}
		 if (isChanged) {
				// Confirming the dialog finishes the activity and drops the changes.
				showActionDialog(cfrmTxt, new Callback() {

					@Override
					public void onConfirm() {
						getActivity().finish();
					}
				});
				return true;
			}
		 return false;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.anp_edt_alert:
			setMode(modeList);
			break;
		case R.id.reset:
			// Position 0 on every spinner means no opening hours are sent.
			startNormalDaySpinner.setSelection(0);
			endNormalDaySpinner.setSelection(0);
			startSaturdaySpinner.setSelection(0);
			endSaturdaySpinner.setSelection(0);
			startSundaySpinner.setSelection(0);
			endSundaySpinner.setSelection(0);
			break;
		case R.id.btn_create_place:
			// Checks run in order: location, name, address, category, then in create mode a
			// location the user has picked. After those, each day's hours are checked. Only the
			// first failure is shown as a toast.
			boolean invalid = false;

			if (selectedLocation == null) {
				invalid = true;
				CommonUtils.showToastResource(getContextOrApp(),
						R.string.error_create_place_no_location);
			} else {
				CommonUtils.hideKeyboard(getActivity());
				newPlace = new PlaceEntity();
				newPlace.location = new double[2];
				newPlace.location[0] = selectedLocation.longitude;
				newPlace.location[1] = selectedLocation.latitude;
			
				newPlaceAddition = new PlaceAddition();
				readFormFields();
				
				if (newPlace.name == null || newPlace.name.length() == 0) {
					invalid = true;
					Resources re = getResources();
					String str = re.getString(R.string.create_place_empty_place_name).toString();
					Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();		
				} else if (newPlace.address == null || newPlace.address.length() == 0) {
					invalid = true;
					Resources re = getResources();
					String str = re.getString(R.string.create_place_empty_place_address).toString();
					Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
				}
				else if (newPlace.category ==-1) {
					invalid = true;
					Resources re = getResources();
					String str = re.getString(R.string.create_place_empty_place_type).toString();
					Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
				} else if (!isEdit && !changeLocation) {
					invalid = true;
					Resources re = getResources();
					String str = re.getString(R.string.create_place_update_location).toString();
					Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
				} else {
					// Each day needs either no times or both times, with the end position after
					// the start. Start 2 with end 0 fails, and start 3 with end 3 fails. Only the
					// first invalid day is reported.
					normalStart = normalEnd = saturdayStart = saturdayEnd = sundayStart = sundayEnd = null;
					if (startNormalDaySpinner.getSelectedItemPosition() != 0) {
						normalStart = startNormalDaySpinner.getSelectedItem().toString();
					}
					if (endNormalDaySpinner.getSelectedItemPosition() != 0) {
						normalEnd = endNormalDaySpinner.getSelectedItem().toString();
					}
					if (startSaturdaySpinner.getSelectedItemPosition() != 0) {
						saturdayStart = startSaturdaySpinner.getSelectedItem().toString();
					}
					if (endSaturdaySpinner.getSelectedItemPosition() != 0) {
						saturdayEnd = endSaturdaySpinner.getSelectedItem().toString();
					}
					if (startSundaySpinner.getSelectedItemPosition() != 0) {
						sundayStart = startSundaySpinner.getSelectedItem().toString();
					}
					if (endSundaySpinner.getSelectedItemPosition() != 0) {
						sundayEnd = endSundaySpinner.getSelectedItem().toString();
					}
					if (startNormalDaySpinner.getSelectedItemPosition() != 0
							&& endNormalDaySpinner.getSelectedItemPosition() != 0) {
						if (endNormalDaySpinner.getSelectedItemPosition() <= startNormalDaySpinner
								.getSelectedItemPosition()) {
							invalid = true;
							Toast.makeText(getContextOrApp(),
									R.string.alert_time_invalid,
									Toast.LENGTH_SHORT).show();

						}
					} else if (startNormalDaySpinner
							.getSelectedItemPosition() != 0
							|| endNormalDaySpinner
									.getSelectedItemPosition() != 0) {
						invalid = true;
						Toast.makeText(getContextOrApp(),
								R.string.alert_time_invalid,
								Toast.LENGTH_SHORT).show();
					}

					if (!invalid) {
						if (startSaturdaySpinner.getSelectedItemPosition() != 0
								&& endSaturdaySpinner
										.getSelectedItemPosition() != 0) {
							if (endSaturdaySpinner.getSelectedItemPosition() <= startSaturdaySpinner
									.getSelectedItemPosition()) {
								invalid = true;
								Toast.makeText(getContextOrApp(),
										R.string.alert_time_invalid,
										Toast.LENGTH_SHORT).show();

							}
						} else if (startSaturdaySpinner
								.getSelectedItemPosition() != 0
								|| endSaturdaySpinner
										.getSelectedItemPosition() != 0) {
							invalid = true;
							Toast.makeText(getContextOrApp(),
									R.string.alert_time_invalid,
									Toast.LENGTH_SHORT).show();
						}
					}

					if (!invalid) {
						if (startSundaySpinner.getSelectedItemPosition() != 0
								&& endSundaySpinner.getSelectedItemPosition() != 0) {
							if (endSundaySpinner.getSelectedItemPosition() <= startSundaySpinner
									.getSelectedItemPosition()) {
								invalid = true;
								Toast.makeText(getContextOrApp(),
										R.string.alert_time_invalid,
										Toast.LENGTH_SHORT).show();

							}
						} else if (startSundaySpinner
								.getSelectedItemPosition() != 0
								|| endSundaySpinner
										.getSelectedItemPosition() != 0) {
							invalid = true;
							Toast.makeText(getContextOrApp(),
									R.string.alert_time_invalid,
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			}

			if (!invalid) {
				if (isEdit) {
					// Owners whose place has pending suggestions are asked to confirm first;
					// suggestions and places without pending suggestions go straight to
					// submitUpdate.
					if (isSuggestion || place.suggestCount <= 0)
						submitUpdate();
					else
						showActionDialog(getContextOrApp().getString(
								R.string.confirm_update_suggest_place),
								new Callback() {

									@Override
									public void onConfirm() {
										submitUpdate();
									}

								});
				}
				else {
					setSubmitEnabled(false);
					// The entity is rebuilt with first_location equal to the selected location,
					// since a new place starts where it was created.
					newPlace = new PlaceEntity();
					if (selectedLocation != null) {

						newPlace.location = new double[2];
						newPlace.location[0] = selectedLocation.longitude;
						newPlace.location[1] = selectedLocation.latitude;
						newPlace.first_location = new double[2];
						newPlace.first_location[0] = selectedLocation.longitude;
						newPlace.first_location[1] = selectedLocation.latitude;
						newPlaceAddition = new PlaceAddition();

						readFormFields();
						bannerImage.buildDrawingCache();
						bannerPreview.buildDrawingCache();

						if (CommonUtils
								.isNetworkAvailable(getContextOrApp())) {
							PlaceActions.createPlace(getActivity(), newPlace,
									scanResults, banner, labels, newPlaceAddition);
							getActivity().finish();
						} else {
							setSubmitEnabled(true);
							CommonUtils.handleErrorCode(getContextOrApp(),
									-1001);
						}
						bannerImage.destroyDrawingCache();
						bannerPreview.destroyDrawingCache();
					} else
						CommonUtils
								.showToastResource(
										getContextOrApp(),
										R.string.error_create_place_no_location);
				}
			}
			break;
		case R.id.create_place_location:
			// The map starts at the selected location, so this click depends on selectedLocation,
			// which is set before the location text gets this listener.
			Intent locationIntent = new Intent(getActivity(),
					iDiMapActivity.class);
			Bundle args = new Bundle();
			args.putDouble("latitude", selectedLocation.latitude);
			args.putDouble("longitude", selectedLocation.longitude);
			if (!isEdit) {
				if (currentLocation != null) {
					args.putDouble("latitude_1st", currentLocation.getLatitude());
					args.putDouble("longitude_1st", currentLocation.getLongitude());
					// The accuracy sent is at least 200, so a fix reporting 35 is sent as 200.
					args.putFloat("location_accuracy",Math.max(200, currentLocation.getAccuracy()));
				}
				// Up to three nearby results go along as near_place0 to near_place2; if
				// searchResults is still null, the exception is caught and no nearby places are
				// sent.
				try {
					List<SearchResult> list = new ArrayList<SearchResult>();
					// pass at most three nearby places
					for (int i = 0; i < searchResults.size()
							&& i < 3; i++)
						list.add(searchResults.get(i));

					for (int i = 0; i < list.size(); i++) {
						args.putSerializable("near_place" + i, list.get(i));
					}
				} catch (Exception ex) {
				}
			} else {
				args.putDouble("latitude_1st", place.first_location[1]);
				args.putDouble("longitude_1st", place.first_location[0]);
			}

			locationIntent.putExtra("mainData", args);
			getActivity().startActivityForResult(locationIntent, 113);
			break;
		case R.id.btn_close_place:
			// Asks for a closing reason; the request is sent only when the user confirms the
			// input.
			new BaseInputDialog(getContextOrApp(), "") {
				@Override
				public void onInputConfirmed(final String text) {
					CommonSerializable parameter = new CommonSerializable();
					parameter.id = place.id;
					parameter.text = text;
					CommonUtils.showProgressRes(getContextOrApp(),
							R.string.processing);
					ResponseListener listener = new ResponseListener() {

						@Override
						public void onResponse(ServerResponse response) {
							Activity activity = getActivity();
							CommonUtils.dismissProgress();
							// On success the local copy is marked closed with the reason and no
							// pending suggestions, the detail store is updated, and the screen
							// returns RESULT_OK.
							if (response.errorCode == 0) {
								place.closeStatus = 1;
								place.closeReason = text;
								place.suggestCount = 0;
								PlaceDetailStore.getInstance().updatePlace(
										place, placeAddition);

								if (activity != null) {
									activity.setResult(Activity.RESULT_OK);
									activity.finish();
								}
							}
						}
					};
					ServerCall.sendRequest(getActivity(),
							"ClosePlace", parameter,
							listener, ServerResponse.class);
				}
			};
			break;
		case R.id.anp_edt_create_banner:
			imageHelper.showDialog(false, false);
			break;
		case R.id.anp_ll_add_field:
			toggleOtherFields();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		switch (view.getId()) {
		case R.id.anp_tv_place_label:
			if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				// Labels are hidden in edit mode, so a tap there with no picker yet does nothing.
				if (labelPicker == null && isEdit) {
					return false;
				}
				if (labelPicker == null)
					labelPicker = new PlaceBookmarkDialog(null,
							getActivity(), false);

				// With no list yet, existing field text is split on commas and trimmed, so "cafe,
				// wifi" becomes ["cafe", "wifi"] before the picker opens.
				if (labels == null || labels.size() == 0) {
					if(labelField.getText().length()>0)
					{
						String[] tempLabels = labelField.getText().toString()
								.split(",");
						if (tempLabels != null) {
							labels = new ArrayList<String>();
							for (int i = 0; i < tempLabels.length; i++)
								labels.add(tempLabels[i].trim());
						}
						String text = "";
						text += labels.size();
					}
				} else {
					String text = "";
					for (int i = 0; i < labels.size(); i++)
						text += "Test" + i + labels.get(i);
				}
				
				labelPicker.showDialog(labels);
				labelPicker.setOnSaveListener(new LabelsSaveListener() {

					@Override
					public void onLabelsChanged(List<String> labelList) {
						// The chosen labels are joined with ", " back into the field, and an empty
						// list clears it; the same list is later passed to create or update.
						labels = labelList;
						String text = "";
						if (labels.size() != 0) {

							for (int i = 0; i < labels.size() - 1; i++)
								text += labels.get(i) + ", ";
							text += labels.get(labels.size() - 1);
							labelField.setText(text);
						} else
							labelField.setText("");
						labelField.refreshDrawableState();
					}
				});
			}
		default:
			break;

		}
		// Returning false lets the touch continue to the view itself.
		return false;
	}
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// look up nearby places similar to the typed name
		if (searchResults != null) {
			if (searchTask != null && searchTask.getStatus() == AsyncTask.Status.RUNNING)
				searchTask.cancel(true);

			searchTask = new PlaceLoadTask(this);
			searchTask.execute(nameField.getText().toString());
		}
	}
	/**
	 * Gives code outside the instance access to filterByText.
	 */
	public static List<SearchResult> filterResults(CreatePlaceFragment fragment, String name) {
		return fragment.filterByText(name);
	}
	/**
	 * Scores every nearby result against the name and keeps those scoring 1 or more. A missing
	 * score, as with an empty name where no scores are computed, raises an exception that sets 0,
	 * so an empty name returns an empty list. Scores are written into the shared results
	 * themselves.
	 */
	private List<SearchResult> filterByText(String name) {
		List<Double> points = new ArrayList<Double>();
		if (name != null && name.length() > 0)
			points = StringSimilarity.similarityScores(name, searchResults);
		// set similarity point
		for (int i = 0; i < searchResults.size(); i++) {
			try {
				searchResults.get(i).comparePoint = points.get(i);
			} catch (Exception ex) {
				searchResults.get(i).comparePoint = 0;
			}
		}

		List<SearchResult> filteredList = new ArrayList<SearchResult>();
		for (int i = 0; i < searchResults.size(); i++) {
			if (searchResults.get(i).comparePoint >= 1)
				filteredList.add(searchResults.get(i));
		}
		return filteredList;
	}
	public static void setModeFor(CreatePlaceFragment fragment, int mode) {
		fragment.setMode(mode);
	}
	private void setMode(int mode) {
		this.mode = mode;
		switch (this.mode) {
		case modeHidden:
		case modeLoading:
			duplicateLayout.setVisibility(View.GONE);
			alertText.setVisibility(View.GONE);

			break;
		case modeList:
			duplicateLayout.setVisibility(View.VISIBLE);
			alertText.setVisibility(View.GONE);
			break;
		case modeAlert:
			duplicateLayout.setVisibility(View.GONE);
			alertText.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Handles only the GetCreateObjectInfo reply; the close request uses its own listener. Storing
	 * a non-zero cost stops onLocationResolved from asking again, while a reply of 0 lets the next
	 * fix request it once more.
	 */
	@Override
	public final void onResponse(final ServerResponse response) {
		CommonUtils.dismissProgress();
		Activity activity = getActivity();
		if (activity != null)
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (response == null)
						CommonUtils.handleErrorCode(getActivity(), -1001);
					else if (response.errorCode == 0) {
						GetCreateObjectInfoResponse infoResponse = (GetCreateObjectInfoResponse) response;

						createCost = infoResponse.cost;
						createPointText
								.setText(getActivity().getString(
										R.string.alert_create_point_1)
										+ " "
										+ createCost
										+ " "
										+ getActivity().getString(
												R.string.alert_create_point_2));
					} else if (response.errorCode == -116 && !lowCostWarned) {
						lowCostWarned = true;
						Toast.makeText(getContextOrApp(),
								getContextOrApp().getString(
										R.string.alert_low_cost_to_create_place),
								Toast.LENGTH_LONG).show();
					}
				}

			});
	}

	/**
	 * Hiding the panel also hides the keyboard, since the focus may have been in one of its
	 * fields.
	 */
	final void toggleOtherFields() {
		if (otherFieldsLayout.getVisibility() == View.GONE) {
			otherFieldsLayout.setVisibility(View.VISIBLE);
			addFieldIcon.setImageResource(R.drawable.idi_ic_arrow_up);
		} else {
			otherFieldsLayout.setVisibility(View.GONE);
			addFieldIcon.setImageResource(R.drawable.idi_ic_arrow_down);
			CommonUtils.hideKeyboard(getActivity());
		}
	}
}
