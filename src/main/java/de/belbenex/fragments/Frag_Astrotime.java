/*
 * Shows a chart for the current moment, either at the device's location or at a place saved in
 * preferences, and keeps it moving forward while playing. onCreateView builds a location client
 * when location mode is on, then calls setAstrotimeView. That method stores a ChartAstroTime in
 * the shared Core.chart and Core.baseChart and wires up the pager, labels, picker and try-again
 * button. A Timer started in onResume or play runs the Play task, which updates dateTime on the UI
 * thread and calls startCalculation to rebuild the view; stop and onPause cancel the timer.
 * Location arrives asynchronously from the fused provider, whose callback stores the first
 * non-null fix and rebuilds the view.
 */
package de.belbenex.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartAstroTime;
import de.belbenex.constants.Constants;
import de.belbenex.utils.PickerOptions;
import de.belbenex.viewpager.ViewPagerAdapter_Misc;

import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Frag_Astrotime extends Frag_ChartSingle implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    
    /**
     * Passed to requestPermissions in showSnackbar; onRequestPermissionsResult does not compare it
     * and reacts to any result that carries a location grant.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    
    private View view;
    private Context context;
    private SharedPreferences preferences;
    
    /**
     * Last fix from the fused provider. It stays null until a getLastLocation callback delivers a
     * non-null result, and once set no later callback replaces it, because each callback checks
     * that it is still null.
     */
    protected Location mCurrentLocation;
    protected LocationRequest locationRequest;
    protected GoogleApiClient mGoogleApiClient;
    
    private MenuItem item;
    private Timer timer;
    private Runnable runnable;
    /**
     * The moment the chart is computed for, created at construction in the default zone and later
     * replaced by Play ticks, play() and the date picker.
     */
    private DateTime dateTime = new DateTime(DateTimeZone.getDefault());
    /**
     * Static, so the play or stop state survives recreation of the fragment and is shared by every
     * instance; it picks the menu icon and decides whether onResume starts a timer.
     */
    private static boolean PLAY = true;
    
    final Handler handler = new Handler();
    
    // Recalculates the chart every ten seconds while playing
    class Play extends TimerTask {
        public void run() {
            // The task runs on the Timer thread, and once the fragment is detached getActivity
            // returns null, so that tick does nothing.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Milliseconds are dropped, so only ticks whose wall-clock second is a
                        // multiple of ten recalculate. With 1000 ms ticks, a tick at 12:00:30.4
                        // becomes 12:00:30 and rebuilds, and one at 12:00:31.4 is skipped.
                        DateTime time = DateTime.now().withMillisOfSecond(0);
                        if (time.getSecondOfMinute() % 10 == 0) {
                            dateTime = new DateTime(time);
                            setDateTime(dateTime);
                            startCalculation();
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        // The menu stays hidden until setAstrotimeView knows whether a chart can be shown.
        setHasOptionsMenu(false);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        
        inflater.inflate(R.menu.menu_play_stop, menu);
        item = menu.findItem(R.id.menu_refresh);
        // The icon mirrors the static PLAY flag, so a recreated menu shows the state carried over
        // from before.
        item.setIcon(PLAY ? R.drawable.icon_play_tinted : R.drawable.icon_stop_tinted);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        context = getActivity();
        
        // Unless stopped, starts right away and ticks every 1000 ms. The Play task decides which
        // ticks recalculate.
        if (PLAY) {
            timer = new Timer();
            timer.schedule(new Play(), 0, 1000);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getActivity().setTitle(R.string.title_astrotime);
        
        view = inflater.inflate(R.layout.tab_astrotime, container, false);
        
        if (preferences.getBoolean(Constants.KEYS.AstrotimeMode.getKey(),
                (boolean) Constants.KEYS.AstrotimeMode.getDefaultValue())) {
            // Connecting here lets onConnected fetch a fix and request permissions if they are
            // missing.
            buildGoogleApiClient();
        }
        
        setAstrotimeView();
        
        return view;
    }
    
    private void setAstrotimeView() {
        de.belbenex.utils.Location location = null;
        
        if (preferences.getBoolean(Constants.KEYS.AstrotimeMode.getKey(),
                (boolean) Constants.KEYS.AstrotimeMode.getDefaultValue())) {
            // If no fix is cached yet, getCurrentLocation only starts an asynchronous fetch and
            // returns false, and the chart is cleared; the fetch callback calls this method again
            // once a fix arrives.
            if (getCurrentLocation() && mCurrentLocation != null) {
                Core.CHART = Core.RADIX.AstroTime;
                Core.chart = new ChartAstroTime(
                        context, dateTime, mCurrentLocation.getLatitude(),
                        mCurrentLocation.getLongitude(),
                        Core.HS, Core.XP, Core.XA);
            } else {
                Core.chart = null;
            }
        } else {
            Gson gson = new Gson();
            // The saved place is parsed from JSON. When the key is absent, the string form of a
            // Location built from a fixed id is parsed instead, and if parsing still yields null
            // the same default is built directly.
            location = gson.fromJson(preferences.getString(Constants.KEYS.AstrotimePlace.getKey(),
                    new de.belbenex.utils.Location(2867714L, context).toString()), de.belbenex.utils.Location.class);
            
            if (location == null) {
                location = new de.belbenex.utils.Location(2867714L, context);
            }
            Core.CHART = Core.RADIX.AstroTime;
            Core.chart = new ChartAstroTime(context, dateTime, location,
                    Core.HS, Core.XP, Core.XA);
        }
        
        // The base chart is pointed at the same object.
        Core.baseChart = Core.chart;
        
        ViewPagerAdapter_Misc adapter = new ViewPagerAdapter_Misc(
                getChildFragmentManager(), Constants.VERSION, context);
        // The superclass builds the pager from the adapter and returns the view that the lookups
        // below work on.
        view = super.setView(view, adapter);
        
        view.findViewById(R.id.btn_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Try again pushes a fresh instance, so client building and location lookup start
                // over; the back-stack entry lets Back return to the failed screen.
                Frag_Astrotime frag = new Frag_Astrotime();
                fragmentTransaction.replace(R.id.content_frame, frag);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        
        view.findViewById(R.id.astroTime).setVisibility(View.VISIBLE);
        view.findViewById(R.id.button_interpretations).setVisibility(View.GONE);
        
        
        TextView tv_location = view.findViewById(R.id.single_birthLocation);
        TextView tv_date = view.findViewById(R.id.single_birthDateTime);
        // The date label stays empty when no chart could be built.
        tv_date.setText(Core.chart == null ? "" : Core.chart.getChartData().getBirthTimeWithSeconds());
        
        if (preferences.getBoolean(Constants.KEYS.AstrotimeMode.getKey(),
                (boolean) Constants.KEYS.AstrotimeMode.getDefaultValue())) {
            // Calling getCurrentLocation again may start another fetch, which its callback ignores
            // once mCurrentLocation is set.
            if (getCurrentLocation() && mCurrentLocation != null) {
                tv_location.setText("");
                view.findViewById(R.id.btn_try_again).setVisibility(View.GONE);
            } else {
                setHasOptionsMenu(false);
                view.findViewById(R.id.astroTime).setVisibility(View.GONE);
                view.findViewById(R.id.btn_try_again).setVisibility(View.VISIBLE);
                Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        } else {
            view.findViewById(R.id.btn_try_again).setVisibility(View.GONE);
            // location is non-null here, because the else branch above assigned it or the default.
            tv_location.setText(location.getIso() + ", " + location.getCity());
        }
        
        // The menu appears only when the try-again button is hidden, that is, when a chart is on
        // screen.
        setHasOptionsMenu(view.findViewById(R.id.btn_try_again).getVisibility() != View.VISIBLE);
        setPickerOptions();
        setInformationSlider();
    }
    
    @Override
    public void startCalculation() {
        // setAstrotimeView rebuilds the pager adapter, so the current tab is saved and restored
        // around it.
        int position = pager.getCurrentItem();
        
        setAstrotimeView();
        
        pager.setCurrentItem(position);
    }
    
    /**
     * Left empty, so neither this class nor its superclass writes anything to the bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
    
    @Override
    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
    }
    
    protected void buildGoogleApiClient() {
        synchronized (this) {
            // enableAutoManage ties the client to the activity's lifecycle; onPause calls
            // stopAutoManage before disconnecting to release that binding.
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage(getActivity(), this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .build();
            mGoogleApiClient.connect();
            createLocationRequest();
        }
    }
    
    protected void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval is in milliseconds.
        locationRequest.setInterval(10);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        if (mGoogleApiClient != null) {
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
        
        // The timer is cancelled on every pause and restarted in onResume while playing.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        
        // Shared chart settings in Core are reset on every pause.
        Core.resetChartSettings(context);
    }
    
    /**
     * Requires fine or coarse permission. Without either it returns false and requests
     * nothing.
     */
    public boolean getCurrentLocation() {
        boolean success = false;
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            // The last known location may be null; the listener then leaves mCurrentLocation
            // untouched.
            mFusedLocationClient.getLastLocation().addOnCompleteListener(
                    new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.getResult() != null
                                    && isAdded()
                                    && mCurrentLocation == null) {
                                mCurrentLocation = task.getResult();
                                setAstrotimeView();
                            }
                        }
                    });
            
            // This runs right after the listener is registered, so it sees only a fix stored by an
            // earlier callback, never the one just requested.
            if (mCurrentLocation != null) {
                success = true;
            }
        }
        
        return success;
    }
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }
    
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (context == null) {
            startActivity(new Intent(context, Core.class));
        } else if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            
            // Rebuilds the request with the same settings that buildGoogleApiClient already
            // applied.
            createLocationRequest();
            
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
            mFusedLocationClient.getLastLocation().addOnCompleteListener(
                    new OnCompleteListener<Location>() {
                        @Override
                        public void onComplete(@NonNull Task<Location> task) {
                            if (task.getResult() != null
                                    && isAdded()
                                    && mCurrentLocation == null) {
                                mCurrentLocation = task.getResult();
                                setAstrotimeView();
                            }
                        }
                    });
        } else {
            // Without permission, showSnackbar shows the message and requests both permissions,
            // but only while location mode is on.
            showSnackbar(R.string.permission_required_toast);
        }
    }
    
    @Override
    public void onConnectionSuspended(int cause) {
    
    }
    
    @Override
    public void onLocationChanged(Location location) {
    
    }
    
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Either permission being granted triggers a rebuild, and getCurrentLocation fetches with
        // either one.
        if (isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)
                || isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            setAstrotimeView();
        }
    }
    
    /**
     * Returns the result of the first matching entry, or false if the permission is absent. For
     * example, permissions [FINE, COARSE] with results [DENIED, GRANTED] give false for FINE and
     * true for COARSE. Empty arrays from a cancelled request give false.
     */
    public static boolean isPermissionGranted(String permissions[], int[] grantResults, String permission) {
        // Find the permission in the request and check the results.
        for (int i = 0; i < permissions.length; i++) {
            if (permission.equals(permissions[i])) {
                // Found the permission!  Return the result.
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
    
    private void showSnackbar(final int mainTextStringId) {
        if (preferences.getBoolean(Constants.KEYS.AstrotimeMode.getKey(),
                (boolean) Constants.KEYS.AstrotimeMode.getDefaultValue())) {
            // Get a handle to the Activity's root View.
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    mainTextStringId, Snackbar.LENGTH_LONG);
            
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            // Allows long permission texts to wrap instead of being cut to the default line limit.
            textView.setMaxLines(5);
            
            textView.setTextColor(Core.BACKGROUND);
            sbView.setBackgroundColor(Core.SUBLINE);
            
            snackbar.show();
            
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the permission
            // previously and checked "Never ask again".
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
    }
    
    @Override
    protected void setPickerOptions() {
        PickerOptions.Callback callback = new PickerOptions.Callback() {
            @Override
            public void changeDateTime(DateTime dateTime) {
                // Picking a date stops playback, so the next ten-second tick does not overwrite
                // the chosen time.
                stop(item);
                
                // The picked time is converted to the default zone used everywhere else in this
                // class.
                setDateTime(dateTime.toDateTime(DateTimeZone.getDefault()));
                startCalculation();
            }
        };
        
        PickerOptions options = view.findViewById(R.id.pickerOptions);
        options.init(dateTime, callback);
        options.showDatePicker(dateTime);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Play/stop only: Frag_ChartSingle would replace this screen with a new one.
                this.item = item;
                if (PLAY) {
                    stop(item);
                } else {
                    play(item);
                }
                break;
            default:
                super.onOptionsItemSelected(item);
        }
        // Returns true for every item, including those passed on to the superclass.
        return true;
    }
    
    public void stop(MenuItem item) {
        item.setIcon(R.drawable.icon_stop_tinted);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        // Clearing the flag also keeps onResume from restarting the timer.
        PLAY = false;
    }
    
    public void play(MenuItem item) {
        // Playback restarts from the present, so a date chosen in the picker is discarded and the
        // chart jumps back to now before ticking resumes.
        dateTime = new DateTime(DateTime.now());
        setDateTime(dateTime);
        startCalculation();
        
        item.setIcon(R.drawable.icon_play_tinted);
        timer = new Timer();
        timer.schedule(new Play(), 0, 1000);
        PLAY = true;
    }
}
