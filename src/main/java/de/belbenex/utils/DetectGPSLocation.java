/*
 * Tracks the device location through a Google Play services client and keeps the latest fix in
 * mCurrentLocation. The constructor builds the client and a high-accuracy request but does not
 * connect; callers connect through getGoogleApiClient. Once connected, onConnected seeds the
 * location from the last known fix, startLocationUpdates feeds new fixes into onLocationChanged,
 * and stopLocationUpdates ends them. getCurrentLocation returns null until a fix arrives.
 */
package de.belbenex.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class DetectGPSLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Null until onConnected finds a last known location or onLocationChanged delivers one.
	 */
	protected android.location.Location mCurrentLocation;
	protected GoogleApiClient mGoogleApiClient;
	protected LocationRequest locationRequest;
	private Context context;
	
	protected void buildGoogleApiClient() {
	     // createLocationRequest runs inside the same block so locationRequest already exists by
	     // the time startLocationUpdates passes it on.
	     synchronized (this) {
	         Log.i("DetectGPSLocation", "Building GoogleApiClient");
	         mGoogleApiClient = new GoogleApiClient.Builder(context)
	         .addConnectionCallbacks(this)
	         .addOnConnectionFailedListener(this)
	         .addApi(LocationServices.API)
	         .build();
	        createLocationRequest();
	     }
	}
	protected void createLocationRequest() {
	     locationRequest = new LocationRequest();
	     locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	     // The interval is in milliseconds, so 10 asks for fixes almost continuously; the fused
	     // provider may deliver them less often.
	     locationRequest.setInterval(10);
	}

    public DetectGPSLocation(Context context){
    	this.context = context;
    	buildGoogleApiClient();
    }
    
    public void startLocationUpdates() {
    	Log.d("DetectGPSLocation", "startLocationUpdates");
	     // The client must already be connected; each fix then arrives through onLocationChanged
	     // on this object.
	     LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
    }
    
    public android.location.Location getCurrentLocation(){
    	return mCurrentLocation;
    }
    
    public GoogleApiClient getGoogleApiClient(){
    	return mGoogleApiClient;
    }

	@Override
	public void onConnected(Bundle bundle) {
		Log.i("DetectGPSLocation", "Connected to GoogleApiClient");
		 // The last known fix is only read when no location is held yet, so a fix already
		 // delivered by onLocationChanged is not overwritten.
		 if (mCurrentLocation == null){
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			// no last known location may be available
			if (mCurrentLocation != null){
				Log.i("DetectGPSLocation", "mCurrentLocation is " + mCurrentLocation.getProvider());
				Log.i("DetectGPSLocation", "mCurrentLocation is " + mCurrentLocation.getLatitude());
				Log.i("DetectGPSLocation", "mCurrentLocation is " + mCurrentLocation.getLongitude());
			}
			
		}else{
			Log.i("DetectGPSLocation", "mCurrentLocation is " + mCurrentLocation.getProvider());
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		 Log.d("DetectGPSLocation", "onLocationChanged");
	}

	@Override
	public void onLocationChanged(android.location.Location location) {
		// The new location is kept as mCurrentLocation.
		Log.d("DetectGPSLocation", "onLocationChanged");
		mCurrentLocation = location;
		
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.d("DetectGPSLocation", "onLocationChanged");
	}
	public void stopLocationUpdates(){
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}

}
