/*
 * Builds the export PDF on a background thread while a progress dialog is shown, then opens or
 * shares the file. onPreExecute creates the dialog that onPostExecute dismisses. doInBackground
 * picks the AW_PDF subclass by Core.CHART and passes it the shared charts held by Core.
 * onPostExecute opens the file in a viewer in debug builds and offers a share chooser otherwise,
 * both through a FileProvider content URI.
 */
package de.belbenex.exportimport.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

public class PDFProgress extends AsyncTask<Void, Void, AW_PDF> {

    private final Context context;
    private ProgressDialog dialog;

    public PDFProgress(Context context) {
        this.context = context;
    }

    @Override
    protected AW_PDF doInBackground(Void... voids) {
        AW_PDF awpdf = null;
        // Chart types that are not listed leave awpdf null, and onPostExecute then only closes the
        // dialog.
        switch(Core.CHART) {
            case Natal:
            case AstroTime:
                awpdf = new PDFNatal(Core.chart, context);
                break;
            case Synastry:
            case Solar:
            case Transit:
                awpdf = new PDFSynastry(Core.baseChart, Core.synChart, context);
                break;
            case Composit:
                awpdf = new PDFComposit(Core.chart, Core.synChart, Core.baseChart, context);
                break;
            case Combine:
                awpdf = new PDFCombine(Core.chart, Core.synChart, Core.baseChart, context);
                break;
            case Progression:
            case DegreeDirection:
            case PlanetArcDirection:
                awpdf = new PDFProgression(Core.chart, context);
        }


        return awpdf;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setTitle(context.getString(R.string.create_pdf));
        dialog.setMessage(context.getString(R.string.title_please_wait));
        dialog.show();
    }

    // can use UI thread here
    @Override
    protected void onPostExecute(AW_PDF awpdf) {
        // Dismissed first, so the dialog also closes when no PDF was built or writing it failed.
        dialog.dismiss();
        // getPdfFile is checked as well, so a PDF object that produced no file is never opened or
        // shared.
        if(awpdf != null && awpdf.getPdfFile() != null) {
            //---Send file to another
            if (Constants.DEBUG) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The flag lets the receiving app read the content URI without holding storage
                // permission itself.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws.
                Uri uri = FileProvider.getUriForFile(context, "de.belbenex.astroworx", awpdf.getPdfFile());
                intent.setDataAndType(uri, "application/pdf");
                // startActivity is only called when some app handles the intent, which avoids
                // ActivityNotFoundException.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            } else {
                Intent shareFileIntent = new Intent(Intent.ACTION_SEND);
                shareFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(context, "de.belbenex.astroworx", awpdf.getPdfFile());
                shareFileIntent.setType("application/pdf");
                shareFileIntent.putExtra(Intent.EXTRA_STREAM, uri);
                if (shareFileIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(shareFileIntent, context.getString(R.string.share_via)));
                    dialog.dismiss();
                }
            }
            //---Send file to another end
            if(Core.APP_THEME == R.style.Theme_Aw_blue) {
                AW.setColors(context, "colors_aw_blue.astroworx");
            }
        }
    }
}
