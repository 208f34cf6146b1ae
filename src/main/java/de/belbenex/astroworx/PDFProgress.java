/*
 * Builds a PDF of the current chart off the main thread and then offers it for sharing. The PDF
 * class is chosen by Core.CHART, and the charts are read from Core's static fields. onPreExecute
 * shows a progress dialog and doInBackground constructs the PDF. onPostExecute dismisses the
 * dialog, opens a send chooser for the written file and resets Core's chart selection if it came
 * from the list.
 */
package de.belbenex.astroworx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

public class PDFProgress extends AsyncTask<Void, Void, AW_PDF> {

   private final Context context;
   /**
    * Created in onPreExecute and dismissed in onPostExecute, so it is only valid while a task
    * runs.
    */
   private ProgressDialog dialog;

   public PDFProgress(Context context) {

      this.context = context;
   }

   @Override
   protected AW_PDF doInBackground(Void... v) {

      AW_PDF pdf;
      // Solar, Synastry and Forecast all use PDFSynastry with the base and synastry charts. Any
      // other value, None included, produces a natal PDF of Core.chart.
      switch (Core.CHART) {

         case Combine:
            pdf = new PDFCombine(Core.chart, Core.synChart, Core.baseChart, context);
            break;
         case Solar:
         case Synastry:
         case Forecast:
            pdf = new PDFSynastry(Core.baseChart, Core.synChart, context);
            break;
         case Composit:
            pdf = new PDFComposit(Core.chart, Core.synChart, Core.baseChart, context);
            break;
         default:
            pdf = new PDFNatal(Core.chart, context);
      }
      return pdf;
   }

   @Override
   protected void onPreExecute() {
      dialog = new ProgressDialog(context);
      dialog.setTitle(context.getString(R.string.create_pdf));
      dialog.setMessage(context.getString(R.string.title_please_wait));
      dialog.show();
   }

   @Override
   protected void onPostExecute(AW_PDF chartPDF) {


      dialog.dismiss();
      // Without a written file there is nothing to share.
      if (chartPDF.getPdfFile() != null) {
         Intent sharingIntent = new Intent(Intent.ACTION_SEND);
         sharingIntent.setType("application/pdf");
         sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(chartPDF.getPdfFile()));
         context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_via)));
      }

      // Clearing the flag and setting CHART to None means the next PDF from the list starts from
      // no selection.
      if (Core.ISFROMLIST) {
         Core.ISFROMLIST = false;
         Core.CHART = Core.RADIX.None;
      }

   }
}
