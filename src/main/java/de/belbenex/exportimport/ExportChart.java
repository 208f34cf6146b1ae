/*
 * Exports the chart held in Core's static state in one of four ways: an AAF text file shared
 * through a chooser, a PDF built by PDFProgress, an image via DialogExportImg, or a QR code.
 * onCreate reads the chart and remembers the active chart type in before, which is written back to
 * Core.CHART on every click and on back, because the PDF and image branches can switch it to
 * Natal. Click listeners are attached only once write storage permission is granted, either at
 * once or later from onRequestPermissionsResult.
 */
package de.belbenex.exportimport;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;
import de.belbenex.dialogs.DialogExportImg;
import de.belbenex.exportimport.aaf.AAF_Export;
import de.belbenex.exportimport.pdf.PDFProgress;
import de.belbenex.exportimport.qrcode.QRCodeExport;

public class ExportChart extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Taken from the "filename" extra and left null if that extra is absent; it names the AAF
     * output file and the natal chart loaded for list-based and QR exports.
     */
    private String filename;
    private Charts chart;
    private Core.RADIX before;

    /**
     * Used only by the requests made from onClick, while isStoragePermissionGranted asks with code
     * 1; onRequestPermissionsResult handles both alike since it ignores requestCode.
     */
    private static final int REQUEST_WRITE_STORAGE = 112 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("filename"))
            this.filename = getIntent().getStringExtra("filename");

        // Set before setContentView so the layout inflates with this theme; without a "theme"
        // extra the white theme is used rather than Core.APP_THEME.
        this.setTheme(getIntent().hasExtra("theme") ? getIntent().getIntExtra("theme", Core.APP_THEME) : R.style.Theme_Aw_white);

        // Core.ISFROMLIST is static, so when the extra is absent it keeps whatever value an
        // earlier screen left there.
        if (getIntent().hasExtra("referrer_chartlist"))
            Core.ISFROMLIST = getIntent().getBooleanExtra("referrer_chartlist", true);

        before = Core.CHART;
        chart = Core.chart;

        setContentView(R.layout.activity_export_chart);

        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.button_export);
        ((ImageView) findViewById(R.id.toolbarIcon)).setImageResource(R.drawable.icon_import_export_tinted);

        // On API 23 and above without permission, a request is issued and the buttons stay inert
        // until the result arrives.
        if (isStoragePermissionGranted())
            this.setOnClickListener();
    }

    private void setOnClickListener() {
        // The AAF and QR entries are made visible only for natal charts or charts opened from the
        // list; listeners are attached to them in every case.
        if (Core.CHART == Core.RADIX.Natal || Core.ISFROMLIST) {
            findViewById(R.id.export_aaf).setVisibility(View.VISIBLE);
            findViewById(R.id.export_qr).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.export_aaf).setOnClickListener(this);
        findViewById(R.id.export_pdf).setOnClickListener(this);
        findViewById(R.id.export_img).setOnClickListener(this);
        findViewById(R.id.export_qr).setOnClickListener(this);

        findViewById(R.id.btn_export_aaf).setOnClickListener(this);
        findViewById(R.id.btn_export_pdf).setOnClickListener(this);
        findViewById(R.id.btn_export_img).setOnClickListener(this);
        findViewById(R.id.btn_export_qr).setOnClickListener(this);
    }

    /**
     * Below API 23 storage permission is granted at install time, so no runtime check is made.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED)
                return true;

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; an empty array, as when the request is cancelled,
        // leads to the error dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setOnClickListener();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.error));
            builder.setMessage(getString(R.string.noStoragePermission));
            builder.setNeutralButton(R.string.button_close, null);
            builder.create().show();
        }
    }

    @Override
    public void onClick(View v) {
        Core.CHART = before;

        // Checked again on each click because permission can be revoked while the activity is
        // open; when missing, a request is made and the user has to tap again afterwards.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        switch (v.getId()) {
            case R.id.export_aaf:
            case R.id.btn_export_aaf:
                if (!hasPermission) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                } else {
                    // The file is saved under the relative path "Export/" plus filename, and the
                    // same path is resolved by getNamedAafFile to build a FileProvider URI; the
                    // read-grant flag lets the receiving app open it.
                    String outfile = "Export/" + filename;
                    AAF_Export aaf_export = new AAF_Export(this);
                    aaf_export.saveAsFile(aaf_export.convertChartToAafString(Core.chart), outfile);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "de.belbenex.astroworx", aaf_export.getNamedAafFile(outfile)));
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
                }
                break;

            case R.id.export_pdf:
            case R.id.btn_export_pdf:
                if (!hasPermission) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_STORAGE);
                } else {
                    // For Combine and Composit charts Core.baseChart keeps its own chart instead
                    // of being replaced by Core.chart.
                    if (before != Core.RADIX.Combine && before != Core.RADIX.Composit)
                        Core.baseChart = Core.chart;

                    // From the list, the natal chart is reloaded from filename and Core.CHART
                    // forced to Natal before the PDF task starts, since it reads this static
                    // state.
                    if (Core.ISFROMLIST) {
                        Core.chart = new ChartNatal(this, filename);
                        Core.baseChart = Core.chart;
                        Core.CHART = Core.RADIX.Natal;
                    }
                    PDFProgress pdfProgress = new PDFProgress(this);
                    pdfProgress.execute();
                }
                break;

            case R.id.export_img:
            case R.id.btn_export_img:
                before = Core.CHART;

                if (Core.ISFROMLIST) {
                    Core.chart = new ChartNatal(this, filename);
                    Core.baseChart = Core.chart;
                    Core.CHART = Core.RADIX.Natal;
                }

                DialogExportImg exportImg = new DialogExportImg(this, Core.DIALOG_THEME, filename);
                exportImg.show();
                break;

            case R.id.export_qr:
            case R.id.btn_export_qr:
                // Unlike the PDF and image branches, the QR export always reloads the natal chart
                // from filename, whether or not ISFROMLIST is set.
                Core.chart = new ChartNatal(this, filename);
                Core.baseChart = Core.chart;

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The QR image is 80% of the screen width, so a 1080 px wide display gives 864 px.
                int imgSize = (int) (metrics.widthPixels * .8);
                QRCodeExport eQR = new QRCodeExport(this, imgSize);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Restores the chart type captured in onCreate so the previous screen sees it unchanged by
        // any Natal switch made here.
        Core.CHART = before;
        super.onBackPressed();
    }
}
