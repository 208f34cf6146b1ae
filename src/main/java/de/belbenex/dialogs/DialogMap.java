/*
 * Shows a Google map in a dialog, centred on a shared Location, and writes the camera target back
 * into that Location when the user leaves with the back key. onCreate creates the MapView and asks
 * for the map asynchronously. onMapReady then stores the map, turns on the My Location layer when
 * fine location is granted (otherwise asks the owner activity for it), and moves the camera.
 * Callers read the picked position through getLocation or through their own reference, since the
 * same object is updated.
 */
package de.belbenex.dialogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import de.belbenex.astro.R;
import de.belbenex.utils.Location;

public class DialogMap extends AppCompatDialog implements OnMapReadyCallback,
    GoogleMap.OnMyLocationButtonClickListener,
    ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * The caller's object itself; onBackPressed overwrites its latitude and longitude, so the
     * change is visible wherever the caller holds it.
     */
    private final Location location;
    /**
     * Null until onMapReady runs; onBackPressed checks it before reading the camera.
     */
    private GoogleMap mMap;
    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Result of the last fine-location check, written in enableMyLocation and
     * onRequestPermissionsResult.
     */
    private boolean hasPermission;

    /**
     * Kept apart from the owner activity: it feeds the permission checks and MapsInitializer,
     * while the permission request itself goes through the owner activity.
     */
    private final Context context;

    private MapView mapView;

    public DialogMap(AppCompatActivity ownerActivity, Context context, Location location, @StyleRes int themeResId) {
        super(context, themeResId);
        setOwnerActivity(ownerActivity);
        this.context = context;
        this.location = location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_map);

        mapView = findViewById(R.id.map);
        // Initialises the Maps SDK before the map is used, so CameraUpdateFactory can be called
        // once the map is ready.
        MapsInitializer.initialize(context);
        // A dialog forwards no lifecycle events to the MapView, so it is created here by hand
        // before the map is requested, and resumed and paused in onStart and onStop.
        mapView.onCreate(onSaveInstanceState());
        // Returns at once; the map arrives later in onMapReady, so nothing in onCreate may touch
        // mMap.
        mapView.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onPause();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (mMap == null) {
            return;
        }
        enableMyLocation();
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(true);
        UiSettings mapToolbarSettings = mMap.getUiSettings();
        mapToolbarSettings.setMapToolbarEnabled(false);
        // Zoom level 10 on the stored coordinates; the my-location button later uses the closer
        // level 12.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(location.getLatitude(), location.getLongitude()), 10));
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    @SuppressLint("MissingPermission")
    private void enableMyLocation() {
        // Check if permissions are granted, if so, enable the my location layer
        hasPermission = ContextCompat.checkSelfPermission(this.context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            // The request goes through the owner activity, so the system delivers the answer to
            // that activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getOwnerActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);

        }else if (mMap != null) {
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(this);
        } else {
            mMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {

                // Re-reads the granted state instead of indexing grantResults.
                hasPermission = ContextCompat.checkSelfPermission(this.context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    enableMyLocation();
                } else {
                    hasPermission = true;
                }
                return;
            }
        }
    }
    @Override
    public boolean onMyLocationButtonClick() {

        // With a current fix the camera jumps to it at zoom 12 and false is returned, which lets
        // the map's own my-location handling run too; with no fix true is returned, consuming the
        // click without moving the camera.
        if (mMap.getMyLocation() != null){
            android.location.Location location = mMap.getMyLocation();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The dialog is dismissed first; the camera target is read afterwards and stored in the
        // Location shared with the caller. A map that never got ready leaves the location as is.
        super.onBackPressed();
        if (mMap != null) {
            LatLng mapLocation = mMap.getCameraPosition().target;
            location.setLatitude(mapLocation.latitude);
            location.setLongitude(mapLocation.longitude);
        }
    }

    /**
     * Returns the same instance passed to the constructor, so after back it holds the last camera
     * target.
     */
    public Location getLocation() {
        return location;
    }
}
