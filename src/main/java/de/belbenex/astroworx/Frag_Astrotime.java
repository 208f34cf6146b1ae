/*
 * Shows an astrological chart for the current moment at the device's location. onCreateView asks
 * for location permissions and, once they are granted, builds and connects a Google Play services
 * client. The connection callback picks a location and starts ProgressTask. ProgressTask builds a
 * ChartAstroTime off the main thread, stores it in the shared Core fields, and then replaces the
 * progress indicator with either the chart or the no-connection view. The gps flag, set by the
 * permission and connection callbacks, decides whether the task computes anything.
 */
package de.belbenex.astroworx;

import android.Manifest;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.belbenex.astrolib.ChartAstroTime;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class Frag_Astrotime extends Frag_ChartSingle
		implements ActivityCompat.OnRequestPermissionsResultCallback, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener
{
	/**
	 * lat and lng are overwritten from the current location in doInBackground before any chart is
	 * built.
	 */
	private double lat = 00;
	private double lng = -500;
	private FragmentPagerAdapter adapter;
	/**
	 * Defaults to the instant this fragment was constructed, in UTC; setDateTime replaces it, and
	 * doInBackground reads it when building the chart.
	 */
	private DateTime dateTime = new DateTime(DateTimeZone.UTC);
	/**
	 * Any permission denial or connection failure sets this to false, which makes ProgressTask
	 * skip the calculation and show the no-connection view.
	 */
	private boolean gps = false;
	private String provider;
	
	// GPS
	protected GoogleApiClient mGoogleApiClient;
	protected Location mCurrentLocation;
	protected LocationRequest locationRequest;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_refresh, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		getActivity().setTitle(R.string.title_astrotime);
		final View view = inflater.inflate(R.layout.tab_astrotime, container, false);
		
		// GPS abfrage
		gps = true;
		// gps is set to true before the outcome is known; only the denial callbacks or
		// onConnectionFailed reset it. When permission is granted, the task is started later from
		// onConnected, not here.
		if (isPermissionsGranted(getContext(), new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }))
		{
			buildGoogleApiClient();
			getGoogleApiClient().connect();
		} else
			askCompactPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, new PermissionResult()
			{
				@Override
				public void permissionGranted()
				{
					buildGoogleApiClient();
					getGoogleApiClient().connect();
				}
				
				@Override
				public void permissionDenied()
				{
					gps = false;
					// With gps false, doInBackground returns false and onPostExecute shows the
					// noConnection view instead of a chart.
					new ProgressTask(view).execute();
				}
				
				@Override
				public void permissionForeverDenied()
				{
					gps = false;
					new ProgressTask(view).execute();
				}
			});
		
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		// The client exists only if permission was granted; disconnecting stops connection
		// callbacks after the view is torn down.
		if (mGoogleApiClient != null)
			mGoogleApiClient.disconnect();
		super.onDestroyView();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	public void startCalculation()
	{
		// Uses getView(), so this needs onCreateView to have run already; otherwise onPreExecute
		// has no view to update.
		new ProgressTask(getView()).execute();
	}
	
	public void setDateTime(DateTime dateTime)
	{
		this.dateTime = dateTime;
	}
	
	private class ProgressTask extends AsyncTask<Void, Void, Boolean>
	{
		private View view;
		
		public ProgressTask(View view)
		{
			this.view = view;
		}
		
		protected void onPreExecute()
		{
			view.findViewById(R.id.astroTime).setVisibility(View.GONE);
			view.findViewById(R.id.astroTimeProgress).setVisibility(View.VISIBLE);
		}
		
		protected void onPostExecute(Boolean locationDetectable)
		{
			// The chart is shown only while the fragment is still added, because
			// getChildFragmentManager needs an attached fragment.
			if (locationDetectable && isAdded())
			{
				// setView fills the layout with the chart pages and returns the view that the
				// following lines update.
				view = setView(view, new ViewPagerAdapter_Misc(getChildFragmentManager(), Core.VERSION));
				view.findViewById(R.id.astroTime).setVisibility(View.VISIBLE);
				view.findViewById(R.id.astroTimeProgress).setVisibility(View.GONE);
				view.findViewById(R.id.button_interpretations).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.single_birthLocation)).setText("");
				((TextView) view.findViewById(R.id.single_birthCity)).setText("");
			} else
			{
				view.findViewById(R.id.astroTimeProgress).setVisibility(View.GONE);
				view.findViewById(R.id.noConnection).setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0)
		{
			// Both a stored location and the gps flag are required; either one missing leads to
			// the no-connection branch.
			if (getCurrentLocation() != null && gps == true)
			{
				lat = getCurrentLocation().getLatitude();
				lng = getCurrentLocation().getLongitude();
				
				// The chart is published through static Core fields rather than returned, so
				// anything reading Core.chart or Core.baseChart sees this result.
				Core.chart = new ChartAstroTime(Core.CONTEXT, dateTime, lat, lng, Core.HS, Core.XP, Core.XA);
				Core.baseChart = Core.chart;
				
				return true;
			} else
				return false;
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	// Location Tracker
	////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
	{
		gps = false;
		new ProgressTask(getView()).execute();
	}
	
	@Override
	public void onConnected(Bundle connectionHint)
	{
		// Only the first successful connection starts a calculation; if a location is already
		// stored, a reconnect does nothing.
		if (mCurrentLocation == null)
		{
			mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			
			// The last known fused location is used only when the selected chart is AstroTime. In
			// every other case AstroTimeLocation decides gps and supplies the location.
			if (Core.CHART == Core.RADIX.AstroTime && mCurrentLocation != null)
				gps = true;
			else
			{
				AstroTimeLocation loc = new AstroTimeLocation();
				gps = loc.getLocation(getContext());
				
				if (gps)
					mCurrentLocation = loc.getLoc();
			}
			
			// Runs whether or not a location was found, so the progress indicator is always
			// replaced by either the chart or the no-connection view.
			new ProgressTask(getView()).execute();
		}
	}
	
	@Override
	public void onConnectionSuspended(int cause)
	{
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
	}
	
	protected synchronized void buildGoogleApiClient()
	{
		mGoogleApiClient = new GoogleApiClient.Builder(getContext())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();
		
		// locationRequest is used only by startLocationUpdates, which needs mGoogleApiClient to be
		// connected first.
		createLocationRequest();
	}
	
	protected void createLocationRequest()
	{
		locationRequest = new LocationRequest();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(10);
	}
	
	public void startLocationUpdates()
	{
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
	}
	
	public Location getCurrentLocation()
	{
		return mCurrentLocation;
	}
	
	public GoogleApiClient getGoogleApiClient()
	{
		return mGoogleApiClient;
	}
	
	public void stopLocationUpdates()
	{
		// Removes the updates registered by startLocationUpdates with this same listener.
		LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
	}
}
