/*
 * Exports the current chart as a square PNG in one of three sizes and hands it to a share chooser.
 * A button click starts ImgExportTask. Its onPreExecute runs on the UI thread, fills the hidden
 * share view with captions from setLeftContent and setRightContent, and adds a chart wheel.
 * doInBackground waits, then has the UI thread draw that view into a bitmap, which is scaled,
 * named after the chart type and written to the public Documents folder. onPostExecute shares the
 * file's content URI, then hides and empties the share view. The captions and file name read the
 * static chart state in Core, which must agree with Core.CHART.
 */
package de.belbenex.dialogs;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartDegreeDirection;
import de.belbenex.astrolib.ChartPlanetArcDirection;
import de.belbenex.astrolib.ChartProgression;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.ImageRadix;
import de.belbenex.utils.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Dialog of Export-Window for AstroWorx
 */
public class DialogExportImg extends Dialog implements View.OnClickListener {

    /**
     * Used for string lookups, the FileProvider URI, the package manager query and starting the
     * share chooser.
     */
    private final Context context;
    private final String filename;

    /**
     * The constructor.
     *
     * @param context The context
     */
    public DialogExportImg(final Context context, int resId, final String filename) {
        super(context, resId);
        this.context  = context;
        this.filename = filename;
        // initialize dialog content view
        setContentView(R.layout.dialog_export_jpg);
        // Runs after setContentView, because the view lookups in setContent only find views once a
        // content view exists.
        setContent();
    }

    private void setContent()
    {
        ((TextView)findViewById(R.id.toolbarTitle)).setText("JPG - " + context.getString(R.string.button_export));
        // All three buttons share this dialog's onClick, which maps the clicked id to an edge
        // length.
        findViewById(R.id.btn_export_small_jpg).setOnClickListener(this);
        findViewById(R.id.btn_export_medium_jpg).setOnClickListener(this);
        findViewById(R.id.btn_export_large_jpg).setOnClickListener(this);
    }

    /**
     * AsyncTask to prepare the drawing of the wheel for drawing
     */
    private class ImgExportTask extends AsyncTask<Void, Void, Uri>
    {
        /**
         * The wheel view added in onPreExecute, kept so onPostExecute can remove it again.
         */
        private ImageRadix radix;
        /**
         * Edge length in pixels of the square output image, as chosen in onClick: 512, 768 or
         * 1024.
         */
        private final int size;
        /**
         * The share view that holds the wheel, stored so onPostExecute removes the wheel from the
         * same parent.
         */
        private RelativeLayout layout;

        public ImgExportTask(int size) {
            super();
            this.size = size;
        }

        @Override
        protected void onPreExecute() {
            // Animates size changes of the share view's children on API 16 and later.
            if(Build.VERSION.SDK_INT >= 16) {
                RelativeLayout layout = findViewById(R.id.shareView);
                layout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
            }
            // Captions are set first, so the measure below sees the filled text views.
            setLeftContent();
            setRightContent();
            layout = findViewById(R.id.shareView);
            layout.setBackgroundColor(Core.BACKGROUND);
            // A MeasureSpec of 0 means UNSPECIFIED, so the view reports its natural height, and
            // that height is passed to the wheel as its size.
            layout.measure(0, 0);
            radix = new ImageRadix(context, layout.getMeasuredHeight());
            layout.addView(radix);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) radix.getLayoutParams();
            // -1 is RelativeLayout.TRUE, which switches the centering rule on.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            radix.setLayoutParams(layoutParams);
            findViewById(R.id.copyright).bringToFront();
            findViewById(R.id.shareView).requestLayout();
            // Made visible so the view gets laid out and has a real size by the time the capture
            // runs.
            findViewById(R.id.shareView).setVisibility(View.VISIBLE);
        }

        @Override
        protected Uri doInBackground(Void... params) {
            try {
                // Waits one second while the UI thread lays out the share view requested in
                // onPreExecute. The capture itself runs on the UI thread (see saveBitMap).
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The authority must match the FileProvider declared for the app. getUriForFile throws
            // IllegalArgumentException for a file outside that provider's configured paths. null
            // means no image was saved.
            File image = this.saveBitMap(findViewById(R.id.shareView));
            return image == null ? null : FileProvider.getUriForFile(context, "de.belbenex.astroworx", image);
        }

        @Override
        protected void onPostExecute(Uri imageUri) {
            // ACTION_SEND with a content URI as the stream. The read-grant flag lets the receiving
            // app read that URI.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The chart's name doubles as the chooser's title.
            String title = Core.chart.getChartData().getName();
            // A null URI means saveBitMap failed, so the user sees a toast and nothing is shared.
            // When no app can handle the intent, nothing happens at all.
            if(imageUri == null) {
                Toast.makeText(context, R.string.export_error, Toast.LENGTH_SHORT).show();
            } else if(intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(Intent.createChooser(intent, title));
            }
            try {
                // Pauses one more second before the share view is hidden again.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Hiding the view and removing the wheel leaves it as before onPreExecute, so the next
            // export does not stack a second wheel on top.
            findViewById(R.id.shareView).setVisibility(View.GONE);
            if(radix != null && layout != null) {
                layout.removeView(radix);
            }
        }

        /**
         * To get a bitmap from drawn view
         *
         * @param view The view to draw into the bitmap
         * @return Bitmap to save
         */
        private Bitmap getBitmapFromView(View view) {
            // Captures the view at its current on-screen size. A width or height of zero makes
            // createBitmap throw IllegalArgumentException, which is why the capture waits for the
            // layout pass.
            int width = view.getWidth();
            int height = view.getHeight();
            Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.draw(c);
            //Scale the bitmap WxW

            int scaleW = size;
            int scaleH = size;

            //Create a matrix for the scaling and add the scaling data
            Matrix matrix = new Matrix();
            // Width and height are scaled separately to size, so the aspect ratio is not kept. For
            // example, a 900x600 view exported at 512 gets factors of about 0.569 and 0.853 and
            // becomes 512x512.
            matrix.postScale((float)scaleW / width, (float)scaleH / height);

            //Create a new bitmap and scale the bitmap to the new matrix
            Bitmap scaledBitmap = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);

            //Recycle the bitmap
            b.recycle();
            //Finally return the scaled bitmap
            return scaledBitmap;
        }

        private File saveBitMap(View plainView) {
            // Files go to the public Documents directory under Constants.DIR_NAME. null is
            // returned when that directory cannot be created or the image cannot be made or written.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
            // mkdirs is only tried when the folder is missing; if it returns false, the export
            // ends with null.
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.i("DialogExportImg", "Can't create directory to save the image");
                    return null;
                }
            }
            // Views are measured and drawn on the UI thread. The posted capture runs there after
            // the pending layout pass, and this thread waits for its bitmap.
            FutureTask<Bitmap> capture = new FutureTask<>(() -> getBitmapFromView(plainView));
            plainView.post(capture);
            Bitmap bitmap;
            try {
                // get blocks this background thread until the UI thread has run the capture. An
                // exception thrown inside getBitmapFromView arrives here as ExecutionException and
                // ends the export with null.
                bitmap = capture.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                return null;
            }

            // The name is the chart name, the chart type's title (preceded by the second chart's
            // name for two-person charts), then the size. For example, chart N in Synastry with
            // second chart M at size 768 gives N-M-<synastry title>-768.png before sanitizing.
            String content = Core.chart.getChartData().getName() + "-";
            switch (Core.CHART) {
                // None falls through to Natal and gets the natal title.
                case None:
                case Natal:
                    content += context.getString(R.string.title_natal);
                    break;
                case Transit:
                    content += context.getString(R.string.title_transit);
                    break;
                case Solar:
                    content += context.getString(R.string.title_solar);
                    break;
                case Synastry:
                    // Synastry, Combine and Composit read Core.synChart, which must be set for
                    // these chart types.
                    content += Core.synChart.getChartData().getName() + "-" + context.getString(R.string.title_synastry);
                    break;
                case Combine:
                    content += Core.synChart.getChartData().getName() + "-" + context.getString(R.string.title_combin);
                    break;
                case Composit:
                    content += Core.synChart.getChartData().getName() + "-" + context.getString(R.string.title_composit);
                    break;
                case Progression:
                    content += context.getString(R.string.title_progression);
                    break;
                case DegreeDirection:
                    content += context.getString(R.string.title_degreedirection);
                    break;
                case PlanetArcDirection:
                    content += context.getString(R.string.title_planetarcdirection);
                    break;
                case AstroTime:
                    content += context.getString(R.string.title_astrotime);
                    break;
            }
            // The size is part of the name, so the three sizes of one chart become separate files,
            // while exporting the same size again reuses the same name.
            content += "-" + size + ".png";
            // Both sanitizers run on the whole name, extension included.
            String path = file.getPath() + File.separator + Functions.sanitizeFileNameString(Functions.sanitizeNameString(content));
            File picturesFile = new File(path);
            try {
                // The result of createNewFile is not checked. For an existing file it returns
                // false, and FileOutputStream then truncates and overwrites that file.
                picturesFile.createNewFile();
                FileOutputStream ostream = new FileOutputStream(picturesFile);
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.flush();
                ostream.close();
            } catch (IOException e) {
                // onPostExecute shows the error on the UI thread.
                e.printStackTrace();
                return null;
            }
            // Returned to doInBackground, which turns the file into a FileProvider URI.
            return picturesFile;
        }
    }

    @Override
    public void onClick(final View view)
    {
        // Only the three buttons registered in setContent use this listener, so one of the cases
        // always sets the size.
        int size = 0;
        switch (view.getId())
        {
            case R.id.btn_export_small_jpg:
                size = 512;
                break;
            case R.id.btn_export_medium_jpg:
                size = 768;
                break;
            case R.id.btn_export_large_jpg:
                size = 1024;
                break;
        }
        // A new task is created per click, because an AsyncTask instance can only be executed
        // once.
        ImgExportTask task = new ImgExportTask(size);
        task.execute();
    }

    private void setRightContent()
    {
        // Fills the second caption from Core.synChart for chart types that have a second chart;
        // any other type leaves the view as it is.
        TextView right = (TextView) findViewById(R.id.chartData2);
        String time = "";
        switch(Core.CHART) {
            case Transit:
            case Solar:
            case Synastry:
                // An unknown birth time leaves the third line blank instead of showing a time.
                if(!Core.synChart.getChartData().isBirthTimeUnknown()) { time = Core.synChart.getChartData().getBirthTime(); }
                right.setText(String.format("%s\n%s\n%s", Core.synChart.getChartData().getName(), Core.synChart.getChartData().getBirthDate(), time));
                right.setVisibility(View.VISIBLE);
                break;
            case Combine:
                // The combined chart shows a time only when both birth times are known, and it
                // takes that time and the date from Core.baseChart.
                if(!Core.synChart.getChartData().isBirthTimeUnknown() && !Core.chart.getChartData().isBirthTimeUnknown()) {
                    time = Core.baseChart.getChartData().getBirthTime();
                }
                right.setText(String.format("%s\n%s\n%s", context.getString(R.string.title_combin), Core.baseChart.getChartData()
                        .getBirthDate(), time));
                right.setVisibility(View.VISIBLE);
                break;
            case Composit:
                if(!Core.synChart.getChartData().isBirthTimeUnknown()) { time = Core.synChart.getChartData().getBirthTime(); }
                right.setText(String.format("%s\n%s\n%s\n%s", context.getString(R.string.title_composit), Core.synChart.getChartData().getName(), Core.synChart.getChartData().getBirthDate(), time));
                right.setVisibility(View.VISIBLE);
                break;
            case Progression:
                // Core.synChart is cast to ChartProgression here, so for this chart type it must
                // hold that class or the cast throws ClassCastException. The two direction cases
                // below rely on the same rule with their own classes.
                right.setText(String.format("%s\n%s\n%s\n%s", Core.synChart.getProgressionAge(Core.synChart.getTheAge()), Core.synChart.getProgressionDateTime(Core.synChart.getProgDateTime()),
                        Core.synChart.getProgressionDate(((ChartProgression) Core.synChart).getChartDate()), Core.synChart.getProgressionTime(((ChartProgression) Core.synChart).getChartDate())));
                right.setVisibility(View.VISIBLE);
                break;
            case DegreeDirection:
                right.setText(String.format("%s\n%s\n%s\n%s", CalcHelper.getDegreeStr(Core.synChart.getDelta()), Core.synChart.getProgressionDateTime(Core.synChart.getProgDateTime()),
                        Core.synChart.getProgressionDate(((ChartDegreeDirection) Core.synChart).getChartDate()), Core.synChart.getProgressionTime(((ChartDegreeDirection) Core.synChart).getChartDate())));
                right.setVisibility(View.VISIBLE);
                break;
            case PlanetArcDirection:
                // This line shows the forename from the second chart's data, where other cases
                // show a title or age.
                right.setText(String.format("%s\n%s\n%s\n%s", Core.synChart.getChartData().getForename(), Core.synChart.getProgressionDateTime(Core.synChart.getProgDateTime()),
                        Core.synChart.getProgressionDate(((ChartPlanetArcDirection) Core.synChart).getChartDate()), Core.synChart.getProgressionTime(((ChartPlanetArcDirection) Core.synChart).getChartDate())));
                right.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setLeftContent()
    {
        // Fills the first caption from Core.chart. None has no case, so the view is left
        // unchanged.
        TextView left = (TextView) findViewById(R.id.chartData1);
        String time = "";
        switch(Core.CHART) {
            case Natal:
            case AstroTime:
            case Transit:
            case Solar:
            case Synastry:
                if(!Core.chart.getChartData().isBirthTimeUnknown()) { time = Core.chart.getChartData().getBirthTime(); }
                left.setText(String.format("%s\n%s\n%s", Core.chart.getChartData().getName(), Core.chart.getChartData().getBirthDate(), time));
                break;
            case Combine:
                // The combined chart shows only the two names, the second on a new line after "&
                // ", with no date or time.
                left.setText(String.format("%s\n& %s", Core.chart.getChartData().getName(), Core.synChart.getChartData().getName()));
                break;
            case Composit:
                if(!Core.chart.getChartData().isBirthTimeUnknown()) { time = Core.chart.getChartData().getBirthTime(); }
                left.setText(String.format("%s\n%s\n%s\n%s", context.getString(R.string.title_composit), Core.chart.getChartData().getName(), Core.chart
                        .getChartData().getBirthDate(), time));
                break;
            case Progression:
            case DegreeDirection:
            case PlanetArcDirection:
                if(!Core.chart.getChartData().isBirthTimeUnknown()) { time = Core.chart.getChartData().getBirthTime(); }
                // Progression's title is the default and the two direction types replace it, so
                // each of the three cases gets its own first line.
                String title = context.getString(R.string.title_progression);
                if(Core.CHART == Core.RADIX.PlanetArcDirection) {
                    title = context.getString(R.string.title_planetarcdirection);
                }else if(Core.CHART == Core.RADIX.DegreeDirection) {
                    title = context.getString(R.string.title_degreedirection);
                }
                left.setText(String.format("%s\n%s\n%s\n%s", title, Core.chart.getChartData().getName(), Core.chart
                        .getChartData().getBirthDate(), time));
                break;
        }
    }
}
