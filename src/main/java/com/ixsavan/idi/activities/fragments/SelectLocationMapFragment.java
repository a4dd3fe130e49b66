/*
 * Shows a map centred on a Location passed in the fragment arguments, draws a circle whose radius
 * is that location's accuracy, and adds one marker per supplied candidate point. The user picks a
 * position either by moving the camera and pressing save, which is accepted only when the camera
 * target lies closer to the circle centre than the accuracy, or by tapping a marker's info window.
 * Either way the chosen LatLng goes back as the activity result under "center_location" and the
 * activity finishes. Leaving through the home item or the enabled check first asks for
 * confirmation in a dialog.
 */
package com.ixsavan.idi.activities.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.SelectLocationMapView;
import com.ixsavan.idi.custom.views.iDiButton;

import java.util.ArrayList;

import unnamed.InfoWindowClickListener;

public class SelectLocationMapFragment extends BaseFragment implements View.OnClickListener,
		InfoWindowClickListener {
	
	private SelectLocationMapView mapView;

	private LatLng startLocation;
	/**
	 * Accuracy of the start location, as returned by Location.getAccuracy; it serves both as the
	 * circle radius and as the save threshold.
	 */
	private float accuracy;

	// See return location
	ArrayList<LatLng> points;

	/**
	 * Null until onResume first draws it; that null check keeps the circle and markers from being
	 * added again on later resumes.
	 */
	private Circle accuracyCircle;
	private AlertDialog actionDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_base_mapview, null);
		Bundle data = getArguments();
		if (data != null) {
			// The arguments must carry a Location under "center_location"; mapView is only found
			// and initialised inside this branch, and the later lifecycle methods use it.
			Location loc = (Location) data.getParcelable("center_location");
			startLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
			accuracy = loc.getAccuracy();
			mapView = (SelectLocationMapView) mainView.findViewById(R.id.mapview_main);
			mapView.initMap();
			accuracyCircle = null;
			mapView.setStartLocation(startLocation);
			mapView.setOnInfoWindowClickListener(this);
			// The candidate list may be absent; onResume then adds no markers.
			points = data.getParcelableArrayList("list_point");
		}
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Action Bar Setting
		getHost().setupActionBar();
		mapView.resumeMap();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (startLocation != null && accuracyCircle == null) {
			// The radius is truncated to whole metres, so 12.7 becomes 12, while the save check
			// compares against the untruncated float.
			accuracyCircle = mapView.addRadiusCircle(startLocation, (int) accuracy);
			if (points != null) {
				String snipet = getString(R.string.update_place_select_location);
				for (int i = 0; i < points.size(); i++) {
					// onInfoWindowClick reads the index back with Integer.parseInt on the marker's
					// snippet, so the string stored as the snippet must be this index, e.g. "2"
					// for the third point.
					mapView.addLocationMarker(points.get(i), snipet, i + "");
				}
			}
		}
	}

	@Override
	public final boolean isEnabledFlag() {
		// Each enabled check shows the confirmation dialog and keeps the screen open; its OK button
		// closes it.
		showConfirmDialog();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only home is consumed here; every other item goes to the base class.
		boolean bRet = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			showConfirmDialog();
			break;

		default:
			bRet = super.onOptionsItemSelected(item);
			break;
		}

		return bRet;
	}

	private void showConfirmDialog() {
		FragmentActivity activity = getActivity();
		// Avoids stacking a second dialog while one is showing; a dismissed dialog is rebuilt from
		// scratch on the next call.
		if (activity != null && (actionDialog == null || !actionDialog.isShowing())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View customView = View.inflate(activity, R.layout.dialog_user_action, null);

			builder.setView(customView);

			TextView tvMessage = (TextView) customView
					.findViewById(R.id.tv_dialog_action_message);
			iDiButton button = (iDiButton) customView
					.findViewById(R.id.bt_dialog_action_button);
			Button button1 = (Button) customView
					.findViewById(R.id.bt_dialog_action_button_1);
			Button button2 = (Button) customView
					.findViewById(R.id.bt_dialog_action_button_2);

			// The layout's single-action button is hidden so only the OK and cancel pair is
			// visible.
			button.setVisibility(View.GONE);
			tvMessage.setText(getString(R.string.confirm_update_place));
			button1.setText(getString(R.string.ok));
			button2.setText(getString(R.string.cancel));
			// Both buttons report to this fragment's onClick, which tells them apart by view id.
			button1.setOnClickListener(this);
			button2.setOnClickListener(this);

			actionDialog = builder.create();
			actionDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agm_reset_button:
			mapView.moveToLocation(startLocation);
			break;

		case R.id.agm_save_button:
			// The circle centre is the start location; reading it needs accuracyCircle, which
			// onResume creates.
			LatLng markerPos = accuracyCircle.getCenter();
			LatLng newPosition = mapView.getMap().getCameraPosition().target;

			// Only accept a position inside the accuracy circle
			float[] results = new float[2];
			Location.distanceBetween(markerPos.latitude, markerPos.longitude,
					newPosition.latitude, newPosition.longitude, results);
			// Example: with accuracy 50, a target 30 m from the centre is returned; at 50 m or
			// more the press does nothing and the screen stays.
			if (results[0] < accuracy) {
				returnLocation(mapView.getMap().getCameraPosition().target);
			}
			break;
		case R.id.bt_dialog_action_button_1:
			// OK closes the screen without calling setResult, so no location is handed back.
			getActivity().finish();
			actionDialog.dismiss();
			break;
		case R.id.bt_dialog_action_button_2:
			actionDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void returnLocation(LatLng loc) {
		// The picked position is returned under the same key the start location arrived under.
		Intent data = new Intent();
		data.putExtra("center_location", loc);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	public final void onInfoWindowClick(Marker marker) {
		// The snippet is the point's index in points, so "0" returns the first candidate.
		int index = Integer.parseInt(marker.getSnippet());
		returnLocation(points.get(index));
	}
}
