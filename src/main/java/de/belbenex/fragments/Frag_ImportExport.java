/*
 * Screen with three actions. QR-code import opens the scanner activity, first asking for camera
 * permission if it is missing and finishing the flow in onRequestPermissionsResult. The AAF import
 * entry only shows an explanatory dialog. Export writes all charts into one AAF file and hands it
 * to a share chooser through a FileProvider URI, or shows a toast when there are no charts.
 */
package de.belbenex.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.exportimport.aaf.AAF_Export;
import de.belbenex.exportimport.qrcode.ImportQRCode;

/**
 * Import/Export
 * 
 */
public class Frag_ImportExport extends Fragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback
{
    // ResultCode ermöglicht die Unterscheidung
    // zwischen den verschiedenen Callbacks innerhalb derselben Klasse
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
    /**
     * Holds the most recent info dialog; each tap on the AAF import entry replaces it.
     */
    private Dialog dialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        getActivity().setTitle(R.string.title_import_export);
        View view = inflater.inflate(R.layout.frag_import_export, container, false);
        view.findViewById(R.id.import_qrcode).setOnClickListener(this);
        view.findViewById(R.id.import_aaf).setOnClickListener(this);
        view.findViewById(R.id.export_all_charts_as_aaf).setOnClickListener(this);
        return view;
    }
    
    /**
     * Berechtigung für Kamera erteilt
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        // The camera entry in the returned arrays decides alone: if granted the scanner opens,
        // otherwise (denied or not present) a toast explains the permission.
        if (isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)) {
            startActivity(new Intent(getContext(), ImportQRCode.class));
        } else {
            Toast.makeText(getContext(), R.string.permissionCamera, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * @return true for granted permissions
     */
    public static boolean isPermissionGranted(@NonNull String[] permissions,
            @NonNull int[] grantResults, String permission) {
        // The first entry that matches decides; an absent permission or empty arrays (for example
        // a cancelled request) give false.
        for(int i = 0; i < permissions.length; i++) {
            if(permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
    
    /**
     * Import/Export
     */
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.import_qrcode:
            // Without permission the request is sent and the method returns; scanning then starts
            // from onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                return;
            }
            startActivity(new Intent(getContext(), ImportQRCode.class));
            break;
        case R.id.import_aaf:
            dialog = new Dialog(getContext(), Core.DIALOG_THEME);
            dialog.setContentView(R.layout.dialog_notice);
            ((TextView) dialog.findViewById(R.id.toolbarTitle)).setText(getString(R.string.pref_explanation_about_aaf));
            ((TextView) dialog.findViewById(R.id.description)).setText(Html.fromHtml(getString(R.string.pref_desc_about_aaf)));
            dialog.show();
            break;
        case R.id.export_all_charts_as_aaf:
            AAF_Export exp = new AAF_Export(getContext());
            // isChartsFound must be checked after the export call, since only then does it reflect
            // whether a file was produced.
            exp.exportAllChartsAsOneAafFile();
            if(exp.isChartsFound()) {
                //share
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Lets the receiving app read the content URI without storage permission.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("text/plain");
                // The authority string must match a FileProvider declared in the app manifest,
                // otherwise getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(getContext(), "de.belbenex.astroworx", exp.getAafFile());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            } else {
                Toast.makeText(getContext(), R.string.no_charts_to_export, Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }
}
