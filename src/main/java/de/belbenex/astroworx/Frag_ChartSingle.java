/*
 * Lays out a single horoscope read from the static Core.chart. The header shows name, place,
 * coordinates and offset, above a collapsible quick-info bar, house-system and extra planet/aspect
 * selectors, and a row of tab buttons that switch a ViewPager. A subclass inflates the view and
 * hands it with a pager adapter to setView, which fills everything in a fixed order because the
 * house and planet listeners take the pager and adapter fields it stores first. The options menu
 * exports PDF, AAF or QR code, edits or refreshes the chart, and requests write-storage permission
 * when it is missing. The free build gets a buy dialog and hides paid-only controls.
 */
package de.belbenex.astroworx;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.belbenex.astrolib.AW;
import de.belbenex.utils.ResizeAnimation;

import java.lang.reflect.Field;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import permission.auron.com.marshmallowpermissionhelper.FragmentManagePermission;

/**
 * Fragment to layout single horoscope.
 */
public class Frag_ChartSingle extends FragmentManagePermission implements View.OnClickListener{

    private DateTime dateTime = new DateTime(DateTimeZone.UTC);

    private View view;

    //Variables for responsive view
    /** The UI PageAdapter. */

    private FragmentPagerAdapter adapter;

    /** The Main View Pager. */
    private ViewPager pager;


    /**
     * Request code sent with both permission requests and matched in onRequestPermissionsResult to
     * recognise the storage answer.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private PlanetsAndAspects listener;
    private Houses houseListener;
    private TextView radix;
    private TextView aspects;
    private TextView positions;
    private TextView emphases;
    private TextView texts;
    private TextView houseSystem;
    private TextView comment;
    private Dialog buyDialog;
    private TextView txtLocation;
    private TextView txtCity;
    /**
     * True while the quick-info bar is expanded; setInformationSlider sets it from
     * Core.HIDE_QUICKINFO and each tap on the slider arrow flips it.
     */
    private boolean isOpen;
    private Dialog noticeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Activity needs to be aware of the fragment RelativeInfo Menu
        setHasOptionsMenu(true);

        // prepare the dialog
        if(Constants.VERSION == Constants.TYPE.FREE) {
            // Only the free build creates buyDialog, so showBuyDialog and dismissBuyDialog depend
            // on this branch having run in onCreate.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.titleGetFull));
            builder.setMessage(getString(R.string.functionDisabledBuyApp));
            builder.setPositiveButton(R.string.button_buy, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The market: URI asks the platform to open this app's store listing, which
                    // needs an installed app that handles that scheme.
                    intent.setData(Uri.parse("market://details?id=de.belbenex.astroworx"));
                    startActivity(intent);
                }
            });
            // A null listener lets the neutral button simply close the dialog.
            builder.setNeutralButton(R.string.button_close, null);
            buyDialog = builder.create();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //check if write allowed
        boolean writeAllowed = false;
        // Permission is read again on every menu selection, so a grant given in the meantime
        // counts on the next tap.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            writeAllowed = true;
        }

        switch(item.getItemId()){
            case R.id.menu_pdf_export:
                // Calling Pdf Progress Loop
                if(!writeAllowed) {
                    // Requesting through the fragment routes the answer to this fragment's
                    // onRequestPermissionsResult, which starts the PDF export on a grant.
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }else {

                    // Without a calculated Core.baseChart the PDF item does nothing and shows no
                    // message.
                    if(Core.baseChart != null) {
                        new PDFProgress(getActivity()).execute();
                    }
                }
                break;
            case R.id.menu_aaf_export:
                if(!writeAllowed) {
                    // This request goes through the activity, so its answer is delivered to the
                    // activity's permission callback rather than to this fragment's.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                }else{
                    AAF_Export AAFExport = new AAF_Export(getContext());
                    // Converts Core.chart to AAF text and writes it to a file; getAafFile then
                    // supplies that file for sharing.
                    AAFExport.saveAsFile(AAFExport.convertDbHoroscopeToAafString(Core.chart), true);
                    // Debug builds only write the file and confirm with a toast; other builds
                    // offer a chooser that shares the file as text/plain through EXTRA_STREAM.
                    if(!Core.DEBUG) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AAFExport.getAafFile()));
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }else{
                        Toast.makeText(getContext(), "aaf created", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.menu_qr_export:
                // The QRCodeExport instance is not kept; the call relies on construction alone.
                new QRCodeExport(getActivity());
                break;
            case R.id.menu_edit:
                // edit chart...
                Core.EDIT = true;
                // Core.EDIT, set just before, is a static flag the new Horoscope_New activity can
                // read; finishing this activity means back does not return to the old chart.
                startActivity(new Intent(Core.CONTEXT, Horoscope_New.class));
                getActivity().finish();
                // Returning true marks the item as handled; the export cases break instead and
                // still reach the super call below.
                return true;
            case R.id.menu_refresh:
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Swaps the content frame to Frag_Astrotime and keeps this fragment on the back
                // stack, so back returns to the chart.
                fragmentTransaction.replace(R.id.content_frame, new Frag_Astrotime());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return true;
        }

        // Items not matched above, and the three export items after their break, are passed on to
        // the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {

                // An empty result array means the request was interrupted; it is treated like a
                // denial and shows the error dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant for this request code starts the PDF export directly.
                    new PDFProgress(getActivity()).execute();
                } else {
                    //Creating AlertDialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.error));
                    builder.setMessage(getString(R.string.writePermissionNotGranted));
                    builder.setNeutralButton(R.string.button_close, null);
                    AlertDialog aDialog = builder.create();
                    aDialog.show();
                }
                return;
            }
        }
    }

    /**
     * Resets the child fragment manager via reflection after detaching.
     * {@inheritDoc}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support library's private mChildFragmentManager after detaching, so a
            // later getChildFragmentManager call builds a fresh child manager. A missing field or
            // denied access is rethrown as RuntimeException, while a NullPointerException is
            // swallowed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        catch(NullPointerException npe){
        }
    }

    /**
     * Entry point for subclasses: it stores view, pager and adapter first, because
     * setChartInformations and every listener setter read these fields, and it attaches the
     * adapter to the pager only after all controls are wired. Core.chart must already be set,
     * since each step reads it.
     */
    @SuppressWarnings("deprecation")
    protected View setView(final View view, FragmentPagerAdapter adapter){
        this.view = view;

        // The layout must contain viewPagerSingle; every tab button and selector acts on this
        // pager.
        pager = (ViewPager) view.findViewById(R.id.viewPagerSingle);

        this.adapter = adapter;

        setChartInformations();

        // Get activity before set Listener and cast it as Core
        Core parent = ((Core)getActivity());

        // Setting Houselistener
        setHouseListener(parent);

        // Setting Planet/Aspect Listener
        setPlanetsAndAspectsListener(parent);

        // Setting Comment Listener
        setCommentListener();

        //Setting informartion slider at the top
        setInformationSlider();
        // setting chart buttons
        setChartButtons();

        // Sets the adapter to associate to the view.
        pager.setAdapter(adapter);

        // Simulates the activation of the first tab, when the view is unfold.
        pager.setCurrentItem(0);

        // Returns the same view it was given, so a caller can return it straight from
        // onCreateView.
        return view;
    }

    /**
     * Links the tab buttons to onClick. Emphases is hidden in the free build, and interpretations
     * show only for natal or solar charts whose gender value is below 2, so a value of 0 or 1
     * shows the button and 2 hides it.
     */
    private void setChartButtons() {
        radix = (TextView) view.findViewById(R.id.button_radix);
        radix.setOnClickListener(this);
        aspects = (TextView) view.findViewById(R.id.button_aspects);
        aspects.setOnClickListener(this);
        positions = (TextView) view.findViewById(R.id.button_positions);
        positions.setOnClickListener(this);
        emphases = (TextView) view.findViewById(R.id.button_emphases);
        if(Core.VERSION == Constants.TYPE.FREE){
            emphases.setVisibility(View.GONE);
        }else {
            emphases.setOnClickListener(this);
        }
        texts = (TextView) view.findViewById(R.id.button_interpretations);
        // Setting interpretations only for natal and solar
        if((Core.CHART == Core.RADIX.Natal || Core.CHART == Core.RADIX.Solar)
                && Core.chart.getChartData().getGender() < 2){
            texts.setOnClickListener(this);
            texts.setVisibility(View.VISIBLE);
        }else{
            texts.setVisibility(View.GONE);
        }
    }

    private void setInformationSlider() {
        // time stays empty when the birth time is unknown, so the header shows the date alone;
        // otherwise a comma, a space and the birth time are appended to the date.
        String time = "";
        if(Core.chart.getChartData().isBirthTimeUnknown()) {
            time = "";
        }else{
            time = ", "+Core.chart.getChartData().getBirthTime();
        }
        final TextView birthDateTime = (TextView) view.findViewById(R.id.single_birthDateTime);
        birthDateTime.setText(Core.chart.getChartData().getBirthDate()+time);
        //decide which icon should be set
        final int finalIconUp = Core.getResource("icon_arrow_up", "drawable");
        final int finalIconDown = Core.getResource("icon_arrow_down", "drawable");
        final ImageView imageView = (ImageView) view.findViewById(R.id.info_bar_slider);
        final LinearLayout layoutToSlide = (LinearLayout) view.findViewById(R.id.slide_up);
        // A one-element array lets the anonymous listeners write and read the measured height,
        // because captured locals must be effectively final.
        final int[] slideHeight = new int[1];
        layoutToSlide.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure you call it only once :
                        layoutToSlide.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // Here you can get the size :)
                        slideHeight[0] = layoutToSlide.getHeight();
                    }
                });
        //Check if slider is open or close
        if(Core.HIDE_QUICKINFO){
            // Hidden quick info collapses the bar at once with a zero-duration animation and swaps
            // the header to the chart's name.
            isOpen = false;
            // Collapsing ends at height 0; slideHeight[0] is only written later by the layout
            // listener.
            ResizeAnimation resizeAnimation = new ResizeAnimation(layoutToSlide,slideHeight[0] , 0);
            resizeAnimation.setDuration(0);
            layoutToSlide.startAnimation(resizeAnimation);
            birthDateTime.setText(Core.chart.getChartData().getName());
            //set specific icon
            imageView.setImageResource(finalIconDown);
        }else{
            isOpen = true;
            imageView.setImageResource(finalIconUp);
        }
        final String finalTime = time;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap animates for 250 ms between 0 and the measured height, with the two
                // heights swapped according to isOpen.
                ResizeAnimation resizeAnimation = new ResizeAnimation(
                        layoutToSlide,
                        isOpen ? 0 : slideHeight[0],
                        isOpen ? slideHeight[0] : 0
                );
                resizeAnimation.setDuration(250);
                layoutToSlide.startAnimation(resizeAnimation);

                // Collapsing puts the name in the header; expanding restores the date plus the
                // time string captured as finalTime.
                if(isOpen){
                    birthDateTime.setText(Core.chart.getChartData().getName());
                    //set specific icon
                    imageView.setImageResource(finalIconDown);
                }else{
                    birthDateTime.setText(Core.chart.getChartData().getBirthDate()+finalTime);
                    //set specific icon
                    imageView.setImageResource(finalIconUp);
                }

                // Flips the state after the animation starts, so the next tap runs the opposite
                // way.
                isOpen = !isOpen ? true : false;
            }
        });
    }

    private void setCommentListener() {
        // The chart notice exists only for natal charts; for other chart types comment stays null
        // and gets no listener.
        if(Core.CHART == Core.RADIX.Natal){

            comment = (TextView) view.findViewById(R.id.chartNotice);
            // A null or empty comment leaves the notice with the visibility set in the layout.
            if(Core.chart.getChartData().getComment() != null && Core.chart.getChartData().getComment().length() > 0) {
                comment.setVisibility(View.VISIBLE);
            }
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap builds a new dialog and overwrites noticeDialog, so the close
                    // button dismisses the dialog from that same tap.
                    noticeDialog = new Dialog(getActivity());
                    // Removing Title of the Dialog
                    noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    noticeDialog.setContentView(R.layout.dialog_text_single);
                    // Setting headline because dialog is reused
                    TextView tv = (TextView) noticeDialog.findViewById(R.id.dialogHeadline);
                    tv.setText(getString(R.string.chartNotice));

                    tv = (TextView) noticeDialog.findViewById(R.id.aspectTxtSelector);
                    // Additional padding
                    final float scale = getResources().getDisplayMetrics().density;
                    // Converts 10 dp to pixels using the display density; at density 2.0 the
                    // padding is 20 px on every side.
                    int padding = (int) (10 * scale);
                    tv.setPadding(padding, padding, padding, padding);
                    tv.setText(Core.chart.getChartData().getComment());
                    tv.setVisibility(View.VISIBLE);

                    // Close Button
                    Button button = (Button) noticeDialog.findViewById(R.id.button);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss dialog if clicked
                            noticeDialog.dismiss();
                        }
                    });
                    noticeDialog.show();
                }
            });
        }
    }

    /**
     * In the free build both selectors are hidden, and listener stays null and is never given to
     * Core.
     */
    private void setPlanetsAndAspectsListener(Core parent) {
        TextView xPlanets = (TextView) view.findViewById(R.id.single_xPlanets);
        TextView xAspects = (TextView) view.findViewById(R.id.single_xAspects);
        if(Constants.VERSION == Constants.TYPE.FREE) {
            xPlanets.setVisibility(View.GONE);
            xAspects.setVisibility(View.GONE);
        }else{
            // Built with the pager and adapter stored by setView, the Core.XP and Core.XA values,
            // and the chart's current planet and aspect selections.
            listener = new PlanetsAndAspects(
                    getActivity(),
                    pager,
                    adapter,
                    xPlanets,
                    xAspects,
                    (LinearLayout) view.findViewById(R.id.allDialogs_single),
                    view.findViewById(R.id.mainLayout_single),
                    Core.XP, Core.XA,
                    Core.chart.getShowPlanets(),
                    Core.chart.getShowAspects()
            );
            // Setting listener into Core to prevent reset
            parent.setPlanetsAspectsListener(listener);
            // Adding listener to views
            xPlanets.setOnClickListener(listener);
            xAspects.setOnClickListener(listener);
            // Setting states of the buttons depending on settings
            Core.setXPlanetsView(Core.isXPlanets(Core.chart.getShowPlanets()), xPlanets);
            // Sets each button's look from the chart's saved selections, so it matches the state
            // the listener starts with.
            Core.setXAspectsView(Core.isXAspects(Core.chart.getShowAspects()), xAspects);
        }
    }

    private void setHouseListener(final Core parent) {
        houseSystem = (TextView) view.findViewById(R.id.single_houseSystem);
        houseSystem.setText(Core.chart.getHouseSystemStr());
        // Core.chart.getHouseSystem is used as an ordinal into AW.HOUSES.values(), so it must lie
        // between 0 and the constant count minus 1 or an ArrayIndexOutOfBoundsException is thrown.
        houseListener = new Houses(
                getActivity(),
                pager,
                adapter,
                houseSystem,
                AW.HOUSES.values()[Core.chart.getHouseSystem()],
                (LinearLayout) view.findViewById(R.id.allDialogs_single),
                view.findViewById(R.id.mainLayout_single)
        );
        // The same Houses instance handles the clicks and is stored in Core below.
        houseSystem.setOnClickListener(houseListener);
        // Setting listener into Core to prevent reset
        parent.setHouseListener(houseListener);
    }

    /**
     * Gets all available informations from database chart and write it to the single views
     */
    private void setChartInformations() {
        TextView textview;
        textview = (TextView) view.findViewById(R.id.single_name);
        textview.setText(Core.chart.getChartData().getName());

        txtLocation = (TextView) view.findViewById(R.id.single_birthLocation);
        // Country and region are joined with a single space into one line, and the city goes on
        // its own line.
        txtLocation.setText(Core.chart.getLocation().getCountry() + " " + Core.chart.getLocation().getRegion());

        txtCity = (TextView) view.findViewById(R.id.single_birthCity);
        txtCity.setText(Core.chart.getLocation().getCity());
        textview = (TextView) view.findViewById(R.id.single_lat);
        // The formatted R.string.lat resource takes the latitude string as its only argument; the
        // longitude below works the same way.
        textview.setText(
                getString(
                        R.string.lat,
                        Core.chart.getLocation().getStrLatitude()
                )
        );
        textview = (TextView) view.findViewById(R.id.single_lng);
        textview.setText(getString(R.string.lng,Core.chart.getLocation().getStrLongitude()));

        textview = (TextView) view.findViewById(R.id.offset);
        textview.setText(Core.chart.getChartData().getOffsetString());
    }

    /**
     * Empty here; a call has no effect unless a subclass overrides it.
     */
    protected void setDateTime(DateTime dateTime){
    }

    /**
     * Empty here as well; no calculation runs unless a subclass overrides it.
     */
    protected void startCalculation(){
    }

    @Override
    public void onClick(View v) {

        // Maps buttons to pager pages: radix 0, aspects 1, positions 2, emphases 3, and
        // interpretations 4 in the paid build.
        switch(v.getId()){
            case R.id.button_radix:
                pager.setCurrentItem(0);
                break;
            case R.id.button_aspects:
                pager.setCurrentItem(1);
                break;
            case R.id.button_positions:
                pager.setCurrentItem(2);
                break;
            case R.id.button_emphases:
                pager.setCurrentItem(3);
                break;
            case R.id.button_interpretations:
                // Builds other than PAID have no emphases page, so interpretations move to index 3
                // and the emphases button is hidden once more.
                if(Core.VERSION == Constants.TYPE.PAID) {
                    pager.setCurrentItem(4);
                }else{
                    emphases.setVisibility(View.GONE);
                    pager.setCurrentItem(3);
                }
        }
    }

    /**
     * Only works after onCreate ran in the free build, the one place buyDialog is created.
     */
    protected void showBuyDialog(){
        buyDialog.show();
    }

    /**
     * The same rule applies here: buyDialog exists only in the free build.
     */
    protected void dismissBuyDialog(){
        buyDialog.dismiss();
    }
}
