/*
 * Map screen that either shows one place read-only or lets the user pick a position near a
 * starting point. The caller's "mainData" bundle supplies the start location, an optional earlier
 * location, the accuracy radius, the place category and up to three nearby places. onCreate sets
 * up the map and buttons; onResume adds markers, the accuracy circle and a camera listener. In
 * pick mode the save button is enabled only while the map centre lies inside the circle, and
 * saving returns that centre as latitude and longitude with RESULT_OK. Back or home in pick mode
 * asks for confirmation before leaving without a result.
 */
package com.ixsavan.idi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.ixsavan.idi.R;
import com.ixsavan.idi.custom.views.iDiButton;
import com.ixsavan.idi.custom.views.iDiMapView;
import com.ixsavan.idi.entities.SearchResult;
import com.ixsavan.idi.utils.iDiApplication;

import java.util.ArrayList;
import java.util.List;

import com.actionbarsherlock.view.MenuItem;

public class iDiMapActivity extends CommonActivity implements View.OnClickListener
{
    iDiMapView mapView;
    /**
     * Also the target of the reset button.
     */
    private LatLng startLocation;
    /**
     * Created on the first resume in pick mode and reused afterwards. Its centre is firstLocation
     * when one was given, otherwise startLocation.
     */
    Circle accuracyCircle;
    /**
     * Radius used both for the drawn circle and for the save check. It defaults to 150 when the
     * caller sends zero or nothing.
     */
    float locationAccuracy;

    // button
    iDiButton saveButton;
    private iDiButton resetButton;
    private AlertDialog dialog;

    private int placeCategory;
    private String placeName;
    /**
     * Optional earlier location. When present, it centres the accuracy circle instead of the start
     * location.
     */
    private LatLng firstLocation;

    private boolean viewOnly;
    /**
     * Keeps the viewed place's marker from being added again on later resumes.
     */
    private boolean placeShown;
    /**
     * Stays null in view-only mode or when no nearby place was passed.
     */
    private List<SearchResult> nearPlaces;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.getSupportHelper().getActionBar().hide();

        setContentView(R.layout.activity_google_map);

        Bundle subData = getIntent().getBundleExtra("mainData");
        // Without the bundle nothing is set up and startLocation stays null, so onResume skips all
        // map work as well.
        if (null != subData)
        {
            startLocation = new LatLng(subData.getDouble("latitude"), subData.getDouble("longitude"));
            // A first latitude of exactly zero counts as no first location, since getDouble
            // returns 0 for a missing key.
            if (subData.getDouble("latitude_1st") != 0D)
            {
                firstLocation = new LatLng(subData.getDouble("latitude_1st"), subData.getDouble("longitude_1st"));
            }
            viewOnly = subData.getBoolean("view_place");
            placeCategory = subData.getInt("place_category");
            placeName = subData.getString("placeName");
            locationAccuracy = subData.getFloat("location_accuracy");
            if (0f == locationAccuracy)
            {
                locationAccuracy = 150.0F;
            }
            if(!viewOnly)
            {
                // Reads the keys near_place0 to near_place2 and skips any that are missing, so
                // gaps are allowed.
                for(int i = 0; i < 3; i++)
                {
                    SearchResult  result = (SearchResult)subData.getSerializable("near_place" + i);
                    if(result != null)
                    {
                        if(nearPlaces == null)
                        {
                            nearPlaces = new ArrayList<SearchResult>();
                        }
                        nearPlaces.add(result);
                    }
                }
            }

            mapView = (iDiMapView) findViewById(R.id.agm_map);
            mapView.initMap();

            mapView.setStartLocation(startLocation);

            saveButton = (iDiButton) findViewById(R.id.agm_save_button);
            saveButton.setOnClickListener(this);

            resetButton = (iDiButton) findViewById(R.id.agm_reset_button);
            resetButton.setOnClickListener(this);

            // View-only mode hides the save and reset buttons and the centre marker image, leaving
            // back or home as the only way out.
            if (viewOnly)
            {
                saveButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                ((ImageView) findViewById(R.id.agm_marker)).setVisibility(View.GONE);
            }
            mapView.resumeMap(true);
            mapView.moveToStartLocation();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(startLocation != null)
        {
            if (viewOnly)
            {
                // the place marker is added on the first resume only
                if(!placeShown)
                {
                    // Null address and id: only the position and category of the viewed place are
                    // shown.
                    mapView.addSearchResult(startLocation, null, null, placeCategory);
                    placeShown = true;
                }
                Location currentLocation = iDiApplication.getCurrentLocation();
                if(currentLocation != null && mapView != null){
                    // The user's current position, when known, is added on each resume.
                    mapView.addPlaceMarker(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), true, false);
                }
            }
            else
            {
                // add circle radius
                boolean firstShow = accuracyCircle == null;
                if(!firstShow)
                {
                    // circle was added on an earlier resume
                }
                else if(null != firstLocation) {
                    accuracyCircle = mapView.addCircle(firstLocation, (int) locationAccuracy);
                }
                else
                {
                    accuracyCircle = mapView.addCircle(startLocation, (int) locationAccuracy);
                }
                // Set on every resume, replacing the previous listener. It keeps the save button's
                // enabled state in step with the camera centre.
                mapView.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
                {

                    @Override
                    public void onCameraChange(CameraPosition cameraPosition)
                    {
                        if(accuracyCircle != null)
                        {
                            // For example, with a 150 m radius, a centre 120 m from the circle
                            // enables save and one 160 m away disables it.
                            if (isWithinDistance(accuracyCircle.getCenter(), mapView.getMap().getCameraPosition().target, (int) locationAccuracy))
                            {
                                saveButton.setEnabled(true);
                            }
                            else
                            {
                                saveButton.setEnabled(false);
                            }
                        }

                    }
                });
    
                if(firstShow && nearPlaces != null)
                {
                    for(int i = 0; i < nearPlaces.size(); i++)
                    {
                        SearchResult  result = nearPlaces.get(i);
                        mapView.addSearchResult(new LatLng(result.latitude, result.longitude), result.address, result.id, result.category);
                    }
                }
            }
        }
    }

    /**
     * Location.distanceBetween writes the distance in metres into the first array element. The
     * comparison is strict, so a point exactly on the radius counts as outside.
     */
    public static boolean isWithinDistance(LatLng point1, LatLng point2, float maxDistance)
    {
        float[] distances = new float[2];
        Location.distanceBetween(point1.latitude, point1.longitude, point2.latitude, point2.longitude, distances);
        if(distances[0] < maxDistance)
            return true;
        else
            return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed, and showExitDialog chooses between finishing and asking.
        // Exceptions while building the dialog are caught, so the key press still counts as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            try
            {
                showExitDialog();
            }
            catch (Exception e)
            {
                e.toString();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                showExitDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * View-only screens close at once. In pick mode it builds a confirmation dialog with the
     * single button hidden and OK and Cancel routed to onClick. No new dialog is built while one
     * is already showing.
     */
    private void showExitDialog()
    {
        if (viewOnly)
        {
            finish();
        }
        else if (dialog == null || !dialog.isShowing())
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_user_action, null);
            alertDialogBuilder.setView(view);
            TextView messageText = (TextView) view.findViewById(R.id.tv_dialog_action_message);
            iDiButton singleButton = (iDiButton) view.findViewById(R.id.bt_dialog_action_button);
            Button positiveButton = (Button) view.findViewById(R.id.bt_dialog_action_button_1);
            Button negativeButton = (Button) view.findViewById(R.id.bt_dialog_action_button_2);
            singleButton.setVisibility(View.GONE);
            messageText.setText(getString(R.string.confirm_update_place));
            positiveButton.setText(getString(R.string.ok));
            negativeButton.setText(getString(R.string.cancel));
            positiveButton.setOnClickListener(this);
            negativeButton.setOnClickListener(this);

            dialog = alertDialogBuilder.create();
            dialog.show();
        }
    }

    /**
     * Handles both the map buttons and the dialog buttons, because showExitDialog registers this
     * activity as their listener.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.agm_save_button:
                // return the chosen position if it lies inside the accuracy circle
                if (isWithinDistance(accuracyCircle.getCenter(), mapView.getMap().getCameraPosition().target, locationAccuracy))
                {
                    LatLng position = mapView.getMap().getCameraPosition().target;
                    Intent result = new Intent();
                    result.putExtra("latitude", position.latitude);
                    result.putExtra("longitude", position.longitude);
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }

                break;
            case R.id.agm_reset_button:
                // Moves the camera back to the start; the camera listener then updates the save
                // button for the new centre.
                mapView.moveToLatLng(startLocation);
                break;
            case R.id.bt_dialog_action_button_1:
                // OK leaves without setting a result, so the caller gets no chosen position.
                finish();
                dialog.dismiss();
                break;
            case R.id.bt_dialog_action_button_2:
                dialog.dismiss();
                break;
        }

    }

}
