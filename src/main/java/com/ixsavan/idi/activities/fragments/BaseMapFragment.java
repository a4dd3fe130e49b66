/*
 * Base for map screens: it hides the host's top bar when its view is created, then centres the map
 * on coordinates passed in the arguments and resumes it.
 */
package com.ixsavan.idi.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiMapView;

public class BaseMapFragment extends BaseFragment {

	protected iDiMapView mapView;
	protected LatLng location;

	private String placeName;
	private int placeCategory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires attachment to a CommonActivity, because getHost casts the activity.
		getHost().hide();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//Get parameter data
		Bundle bundle = getArguments();
		// Arguments must be set. Missing latitude or longitude keys read as 0.0.
		double lat = bundle.getDouble("latitude");
		double lng = bundle.getDouble("longitude");
		location = new LatLng(lat, lng);
		
		// The layout a subclass supplies must contain the agm_map view.
		mapView = (iDiMapView) getView().findViewById(R.id.agm_map);
		mapView.initMap();
		mapView.setStartLocation(location);
		
		this.placeCategory = bundle.getInt("place_category");
		this.placeName = bundle.getString("placeName");
		
		mapView.resumeMap(true);
	}

}
