/*
 * Imprint screen that shows the about text and the licence text as HTML with clickable links, plus
 * three buttons. One opens the website in a browser, one composes a feedback email with device and
 * app-version details, and one starts the privacy activity with the app theme. The stored context
 * is set in onAttach and again in onCreate and is used for the package lookup in sendFeedback.
 */
package de.belbenex.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaredrummler.android.device.DeviceName;

import de.belbenex.activities.ActivityPrivacy;
import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Enums;

/**
 * Impressum
 * 
 */
public class Frag_Imprint extends Fragment implements View.OnClickListener
{
    /**
     * Set in onAttach and overwritten with the activity in onCreate; sendFeedback reads the
     * package manager through it.
     */
    private Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        getActivity().setTitle(R.string.title_imprint);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.frag_imprint, container, false);
        view.findViewById(R.id.openWebsite).setOnClickListener(this);
        view.findViewById(R.id.sendFeedback).setOnClickListener(this);
        view.findViewById(R.id.openPrivacy).setOnClickListener(this);
        
        //StartupText
        TextView info_about = view.findViewById(R.id.info_about);
        // Html.fromHtml turns the resource markup into styled text; the movement method below
        // makes its links clickable.
        info_about.setText(Html.fromHtml(getString(R.string.info_about)));
        //Links mit Browser ansprechen
        info_about.setMovementMethod(LinkMovementMethod.getInstance());
        
        //Lizenzen
        TextView info_licenses = view.findViewById(R.id.info_licenses);
        info_licenses.setText(Html.fromHtml(getString(R.string.info_licences)));
        //Links mit Browser ansprechen
        info_licenses.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
    
    public void onClick(View view) 
    {
        switch(view.getId()) {
        case R.id.openWebsite:
            openWebsite();
            break;
        case R.id.sendFeedback:
            sendFeedback();
            break;
        case R.id.openPrivacy:
            openPrivacy();
            break;
        }
    }
    
    private void openPrivacy() {
        Intent i = new Intent(getActivity(), ActivityPrivacy.class);
        // The receiving activity gets the app theme under the key "theme".
        i.putExtra("theme", Core.APP_THEME);
        startActivity(i);
    }
    
    /**
     * Webseite öffnen
     */
    public void openWebsite() {
        // German UI language selects the German page, anything else the English one; the partner
        // build overrides both.
        String link = Core.LANG == Enums.Language.DE
                ? "https://software.example/produkte/sternkarte/"
                : "https://software.example/en/products/starchart/";
        if (Constants.VERSION == Constants.TYPE.GALIASTRO)
            link = "https://partner-software.example/";
        
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }
    
    /**
     * Feedback abschicken
     */
    public void sendFeedback() {
        // Infos zum Senden (Geräteinfos)
        String fb = "Geräte-Infos:\n";
        // The mail body lists the Android release with its API level and the device name.
        fb += "Android Version: " + Build.VERSION.RELEASE + "(API " + Build.VERSION.SDK_INT + ")\n";
        fb += "Gerät: " + DeviceName.getDeviceName();
        
        // App-Version
        PackageInfo pinfo;
        String version = "";
        // If the package lookup fails, version stays empty and the subject ends in the app name
        // with a trailing space.
        try {
            pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        String appName = "Feedback StarChart Android ";
        // The subject prefix follows the build type; builds other than FREE and GALIASTRO keep the
        // default.
        if (Constants.VERSION == Constants.TYPE.FREE) {
            appName = "Feedback StarChart LITE Android ";
        } else if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            appName = "Feedback Partner-App Android ";
        }
        
        // Email-Client aufrufen
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/email");
        // EXTRA_EMAIL expects an array of addresses, hence the one-element array.
        String[] email = {getString(R.string.email)};
        i.putExtra(Intent.EXTRA_EMAIL, email);
        i.putExtra(Intent.EXTRA_SUBJECT, appName + version);
        i.putExtra(Intent.EXTRA_TEXT, fb);
        startActivity(Intent.createChooser(i, getString(R.string.title_feedback)));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is available from attachment on, before onCreate runs.
        this.context = context;
    }
}
