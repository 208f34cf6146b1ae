/*
 * Drives the app's import and export paths end to end under Robolectric, starting each test from a
 * fresh install with AsyncTasks run inline and with storage and camera granted. AAF text is either
 * seeded into the chart folder or written to a cache file that Core receives through an
 * ACTION_VIEW intent, and the test then clicks through the real activities. The helper next
 * follows the chain of started activities, laidOut gives recycler views a fixed size so their rows
 * exist as children, and shared checks the chooser intent that a share produces. Exported files
 * are read back through AAF_Validator and compared with the values parsed from their source, and
 * QR codes are decoded from the dialog's bitmap with ZXing.
 */
package de.belbenex.exportimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.belbenex.FreshApp;
import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.AAF_Import;
import de.belbenex.exportimport.aaf.AAF_Validator;
import de.belbenex.exportimport.qrcode.ImportQRCode;

/**
 * Import and export as the app joins them: an AAF file opened with the app, the Import/Export
 * screen of the drawer, and ExportChart with its AAF, PDF and QR exports (the PNG: NatalChartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

    /** The two-chart sample of the AAF format: one with the app block, one plain record. */
    private static final String TWO_CHARTS = "#A93:Doe,Jane,f,15.03.1980,14:30,Berlin,DE\r\n"
            + "#B93:*,52n31:12,013e24:38,01he00:00,m\r\n"
            + "#COM:sample note\r\n"
            + "#LPOS:AC15Le23:45,MC03Ta12:00\r\n"
            + "#HPOS:PL,\r\n*********,10Vi02:11,05Li40:00,\r\n*********,08Ge11:00,15Cn20:30\r\n"
            + "#AW_BIR:DE,Berlin,Europe/Berlin,-2950159,Berlin,52.52437,13.41053\r\n"
            + "#AW_RES:DE,Hamburg,Europe/Berlin,0,Hamburg,53.55073,9.99302\r\n"
            + "#AW_OPT:16383,1023,11,4,1\r\n\r\n"
            + "#A93:Mustermann,Max,m,01.01.1970,08:00,Hamburg,DE\r\n"
            + "#B93:*,53n33:03,010e00:00,01he00:00,m\r\n";

    /**
     * JANE is everything before the second #A93 row, so it holds the first record with its
     * comment, positions and AW_ rows; MAX is that row onward, a record with only A93 and B93.
     */
    private static final String JANE = TWO_CHARTS.substring(0, TWO_CHARTS.indexOf("#A93:Mustermann"));
    private static final String MAX = TWO_CHARTS.substring(TWO_CHARTS.indexOf("#A93:Mustermann"));

    /**
     * The app's chart folder under public Documents: seed writes here, imports save here, and
     * exports go to its Export subfolder.
     */
    private File folder;
    private Core core;

    @Before
    public void freshInstall() throws Exception {
        FreshApp.reset();
        // Runs each AsyncTask's background work inline on the calling thread; results posted back
        // to the main thread still need a looper idle, which is why the tests idle after clicks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Storage is needed to write the chart folder and the camera for the QR scanner, so
        // neither flow stops at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Documents/DIR_NAME; two levels up from it is the storage root that the next step
        // installs, so the public folder lies inside the path the FileProvider shares.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        // As on a device, the public Documents folder lies in external storage, which the
        // FileProvider's external-path shares.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        // FileProvider keeps the roots of the first test's storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static; clearing it makes the next URI lookup rebuild its
        // roots from this test's storage directory instead of an earlier test's.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The app has been started once: its data base is installed, Core has set the theme.
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Advances the main looper's clock 1500 ms so that work Start schedules for later has run
        // before its started activity is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Kept for the drawer tests and as the Context given to AAF_Validator.
        core = next(start, Core.class);
    }

    /**
     * Creates the folder on first use and writes the text as UTF-8, replacing any file of that
     * name.
     */
    private void seed(String name, String aaf) throws Exception {
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), aaf.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads the whole file as UTF-8, the encoding seed writes with.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Takes the intent that from started last (which also consumes it), asserts it targets type,
     * and builds that activity through its whole lifecycle with the same intent; idling its looper
     * lets posted UI work finish. Fails when nothing was started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /** Opens the file with the app as a file manager does, and returns the import screen. */
    private AAF_Import openWithTheApp(String text) throws Exception {
        // A file: URI in the cache directory, outside the chart folder, as a file manager would
        // pass it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "charts.aaf");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        Core core = Robolectric.buildActivity(Core.class, view).setup().get();
        // Core does not show itself for a view intent: it finishes and must have started
        // AAF_Import, which next then builds.
        assertTrue(core.isFinishing());
        return next(core, AAF_Import.class);
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Exact measure and layout at 1080 by 4000 px make the recycler bind its rows; before a
        // layout getChildCount is 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Text of each row's name view, top down, from the import list of AAF_Import or of the QR
     * scanner.
     */
    private static List<String> names(Activity activity) {
        RecyclerView rv = laidOut(activity.findViewById(R.id.aaf_import_list));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /** A chart file as the list's context menu hands it to ExportChart. */
    private ExportChart exportFromList(String filename) {
        // ExportChart is built with Core's static chart fields holding a natal chart of the file,
        // the state that the list leaves behind when it opens the export screen.
        Core.CHART = Core.RADIX.Natal;
        Core.chart = new ChartNatal(RuntimeEnvironment.getApplication(), filename);
        Core.baseChart = Core.chart;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExportChart.class);
        intent.putExtra("filename", filename);
        intent.putExtra("theme", Core.APP_THEME);
        // true marks the chart list as the caller; the synastry test passes false and then expects
        // the AAF section to be gone.
        intent.putExtra("referrer_chartlist", true);
        return Robolectric.buildActivity(ExportChart.class, intent).setup().get();
    }

    /**
     * A share goes out as a chooser wrapping an ACTION_SEND of the given MIME type, whose stream
     * must be a content URI of the app's FileProvider authority rather than a file URI; returns
     * the inner send intent.
     */
    private static Intent shared(Activity activity, String type) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("de.belbenex.astroworx", uri.getAuthority());
        return send;
    }

    @Test
    public void twoChartFileOpenedWithTheAppImportsBothCharts() throws Exception {
        AAF_Import screen = openWithTheApp(TWO_CHARTS);
        // Both records are listed in file order, and the button bar is shown because the list is
        // not empty.
        assertEquals(List.of("Jane Doe", "Max Mustermann"), names(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.import_buttons).getVisibility());

        // Imports every listed record, then the screen finishes and Core follows.
        screen.findViewById(R.id.button_import_all).performClick();
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertNotNull(next(screen, Core.class));
        String jane = read(new File(folder, "Jane_Doe.aaf"));
        // The B93 latitude comes back as 52n31:28, not the 52n31:12 that was read: the row is
        // rebuilt from the AW_BIR decimal 52.52437, where 0.52437 * 60 = 31.462 minutes and 0.462
        // * 60 = 27.7 seconds rounds to 28.
        assertTrue(jane, jane.startsWith("#A93:Doe,Jane,f,15.03.1980,14:30,Berlin,DE\r\n#B93:*,52n31:28,013e24:38,01he00:00,m\r\n#COM:sample note\r\n#LPOS:"));
        assertTrue(jane, jane.contains("#AW_RES:DE,Hamburg,Europe/Berlin,0,Hamburg,53.55073,9.99302\r\n#AW_OPT:16383,1023,11,4,1"));
        String max = read(new File(folder, "Max_Mustermann.aaf"));
        // Latitude for the rebuilt AW_BIR row: 53n33:03 gives 53 + 33/60 + 3/3600 = 53.55083,
        // checked as the prefix 53.5508, and the B93 offset 01he00:00 becomes the zone +01:00.
        assertTrue(max, max.startsWith("#A93:Mustermann,Max,m,01.01.1970,08:00,Hamburg,DE\r\n"));
        // No app block: the place of the A93 and B93 rows, the zone from the B93 offset.
        assertTrue(max, max.contains("#AW_BIR:DE,,+01:00,0,Hamburg,53.5508"));
        // ... and the planets and aspects a new chart shows by default.
        assertTrue(max, max.contains("#AW_OPT:" + AW.getFactoryPlanets() + "," + AW.getFactoryAspects() + ","));
    }

    @Test
    public void onlyTheCheckedChartIsImportedAndBackLeadsToStart() throws Exception {
        AAF_Import screen = openWithTheApp(TWO_CHARTS);
        // The import list has no headline rows, so child 1 is the second record.
        RecyclerView rv = laidOut(screen.findViewById(R.id.aaf_import_list));
        ((CheckBox) rv.getChildAt(1).findViewById(R.id.cbxImportChart)).setChecked(true);
        screen.findViewById(R.id.button_import_selected).performClick();
        shadowOf(screen.getMainLooper()).idle();
        next(screen, Core.class);
        // Only the checked record is written.
        assertTrue(new File(folder, "Max_Mustermann.aaf").exists());
        assertFalse(new File(folder, "Jane_Doe.aaf").exists());

        // A second open of the same file: leaving by back goes to Start, not to Core.
        AAF_Import again = openWithTheApp(TWO_CHARTS);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Start.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void malformedFilesAreRefusedAsTheValidatorSays() throws Exception {
        // Without a #B93 row the file is no AAF at all.
        AAF_Import screen = openWithTheApp("#A93:Doe,Jane,f,15.03.1980,14:30,Berlin,DE\r\n");
        // A single record without its B93 row makes the whole file refused with a toast and no
        // rows.
        assertEquals(screen.getString(R.string.wrong_file_format), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.aaf_import_list)).getChildCount());

        // Records failing the rules are dropped: a year before 1800, an A93 row of 6 fields, a
        // B93 row of 4 fields. The valid record stays.
        screen = openWithTheApp("#A93:Old,Tom,m,01.01.1700,08:00,Rome,IT\r\n#B93:*,41n54:00,012e30:00,01he00:00,m\r\n"
                + "#A93:Short,Ann,f,01.01.1970,08:00,Rome\r\n#B93:*,41n54:00,012e30:00,01he00:00,m\r\n"
                + "#A93:Few,Bea,f,01.01.1970,08:00,Rome,IT\r\n#B93:*,41n54:00,012e30:00,m\r\n"
                + MAX);
        // Of the four records only the last passes the validator, which also shows that a bad
        // record does not stop the rest.
        assertEquals(List.of("Max Mustermann"), names(screen));
    }

    @Test
    public void aJulianDateIsImportedAsItsGregorianDay() {
        // No screen is needed: importChartsFromExternFile turns AAF text into one ContentValues
        // per accepted record; the trailing j on the date marks it Julian.
        ContentValues max = new AAF_Validator(core).importChartsFromExternFile(MAX.replace("01.01.1970", "01.01.1900j")).get(0);
        // 1 January 1900 of the Julian calendar is 13 January 1900 of the Gregorian one.
        assertEquals(13, (int) max.getAsInteger("birthDay"));
        assertEquals(1, (int) max.getAsInteger("birthMonth"));
        assertEquals(1900, (int) max.getAsInteger("birthYear"));
    }

    @Test
    public void aRecordWhoseZoneIsNoPlainNumberIsDroppedAndTheRestImported() {
        // The zone field 01he00:00 of the JANE record becomes 1.00e; that record is dropped and
        // parsing goes on to MAX, so one result remains.
        List<ContentValues> charts = new AAF_Validator(core).importChartsFromExternFile(JANE.replace("01he00:00", "1.00e") + MAX);
        assertEquals(1, charts.size());
        assertEquals("Max", charts.get(0).getAsString("firstName"));
    }

    @Test
    public void exportAllWritesOneFileWithEveryChart() throws Exception {
        NavigationView nav = core.findViewById(R.id.nav_view);
        // Calls the drawer's handler as a tap on the Import/Export item would.
        core.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_import_export));
        shadowOf(core.getMainLooper()).idle();
        core.findViewById(R.id.export_all_charts_as_aaf).performClick();
        // No chart folder exists yet, so exporting all finds nothing and only shows a toast.
        assertEquals(core.getString(R.string.no_charts_to_export), ShadowToast.getTextOfLatestToast());

        seed("Jane_Doe.aaf", JANE);
        seed("Max_Mustermann.aaf", MAX);
        // A valid AAF body under a .txt name; the count of two below shows it is not gathered with
        // the .aaf charts.
        seed("notes.txt", "#A93:Not,Achart,m,01.01.1970,08:00,Rome,IT\r\n#B93:*,41n54:00,012e30:00,01he00:00,m\r\n");
        core.findViewById(R.id.export_all_charts_as_aaf).performClick();
        // The combined file is shared as text/plain.
        shared(core, "text/plain");
        String all = read(new File(folder, Constants.ASTROWORX_AAF));
        // With limit -1 split keeps empty trailing pieces, so pieces minus one counts the marker:
        // three pieces mean two #A93 rows.
        assertEquals(2, all.split("#A93:", -1).length - 1);
        // The combined file, opened with the app, lists both charts again.
        assertEquals(List.of("Jane Doe", "Max Mustermann"), names(openWithTheApp(all)));

        // The help of the import button.
        core.findViewById(R.id.import_aaf).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(core.getString(R.string.pref_explanation_about_aaf), ((TextView) help.findViewById(R.id.toolbarTitle)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.description)).getText().toString().startsWith("AAF"));
        // The QR button opens the scanner.
        core.findViewById(R.id.import_qrcode).performClick();
        assertEquals(ImportQRCode.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneChartExportedAsAafReadsBackToTheSameData() throws Exception {
        seed("Jane_Doe.aaf", JANE);
        ExportChart export = exportFromList("Jane_Doe.aaf");
        // Visible because the chart list is the caller.
        assertEquals(View.VISIBLE, export.findViewById(R.id.export_aaf).getVisibility());
        export.findViewById(R.id.btn_export_aaf).performClick();
        shared(export, "text/plain");

        // Both files go through the same parser, so parsed fields are compared rather than text,
        // which differs where the export rebuilds rows.
        AAF_Validator validator = new AAF_Validator(export);
        ContentValues before = validator.importChartsFromExternFile(read(new File(folder, "Jane_Doe.aaf"))).get(0);
        // The export keeps the file name and writes it into the Export subfolder.
        List<ContentValues> after = validator.importChartsFromExternFile(read(new File(folder, "Export/Jane_Doe.aaf")));
        assertEquals(1, after.size());
        assertEquals(before, after.get(0));
        assertEquals("Jane", after.get(0).getAsString("firstName"));
        // 13, not the 14 of 14:30: with the +01 offset of the B93 row the stored hour is 14 - 1 =
        // 13.
        assertEquals(13, (int) after.get(0).getAsInteger("birthHour"));
        assertEquals(-2950159, (int) after.get(0).getAsInteger("birthCityID"));
    }

    /**
     * Decoding as ISO-8859-1 maps each byte to one char, so binary content cannot break it; the
     * pattern matches /Type /Page entries not followed by s, which leaves out the /Pages tree
     * node, and pieces minus one is the count.
     */
    private static int pdfPages(File pdf) throws Exception {
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        return text.split("/Type\\s*/Page[^s]", -1).length - 1;
    }

    @Test
    @Config(shadows = ShadowPdfDocument.class)
    public void pdfOfANatalAndASynastryChartIsWrittenWithPages() throws Exception {
        seed("Jane_Doe.aaf", JANE);
        seed("Max_Mustermann.aaf", MAX);
        ExportChart export = exportFromList("Jane_Doe.aaf");
        // An app that takes PDFs is installed.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "Share";
        // Registering a resolver for application/pdf sends gives the PDF share a target.
        shadowOf(export.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf"), viewer);
        // While a file stands in the way of the Export folder, nothing is shared.
        File exportFolder = new File(folder, "Export");
        // A plain file named Export keeps the Export folder from being created.
        assertTrue(exportFolder.createNewFile());
        export.findViewById(R.id.btn_export_pdf).performClick();
        shadowOf(export.getMainLooper()).idle();
        // No chooser was started for the blocked export.
        assertNull(shadowOf(export).getNextStartedActivity());
        // With the file gone the same button must now write and share the PDF.
        assertTrue(exportFolder.delete());
        export.findViewById(R.id.btn_export_pdf).performClick();
        shadowOf(export.getMainLooper()).idle();
        File natal = new File(folder, "Export/Jane_Doe.pdf");
        assertTrue(natal.exists());
        // At least one page object was written for the natal chart.
        assertTrue(pdfPages(natal) >= 1);
        shared(export, "application/pdf");

        // What the synastry screen does with both charts chosen, then its export menu.
        Core.CHART = Core.RADIX.Synastry;
        Core.chart = new ChartNatal(export, "Jane_Doe.aaf");
        Core.baseChart = Core.chart;
        // Adds the second chart as the synastry partner, as the synastry screen does when both
        // charts are chosen.
        Core.chart.setChartSynastry(new ChartNatal(export, "Max_Mustermann.aaf"));
        Core.synChart = Core.baseChart.getChartSynastry();
        Intent intent = new Intent(export, ExportChart.class);
        intent.putExtra("filename", Core.baseChart.getChartData().getFilename());
        intent.putExtra("theme", Core.APP_THEME);
        // false: opened from a chart screen, so the AAF section is hidden.
        intent.putExtra("referrer_chartlist", false);
        ExportChart fromScreen = Robolectric.buildActivity(ExportChart.class, intent).setup().get();
        assertEquals(View.GONE, fromScreen.findViewById(R.id.export_aaf).getVisibility());
        // This time the section view is clicked, not its button.
        fromScreen.findViewById(R.id.export_pdf).performClick();
        shadowOf(fromScreen.getMainLooper()).idle();
        // The synastry PDF is named after both charts' files, joined by a hyphen.
        File synastry = new File(folder, "Export/Jane_Doe-Max_Mustermann.pdf");
        assertTrue(synastry.exists());
        // The synastry export writes at least two pages.
        assertTrue(pdfPages(synastry) >= 2);
    }

    /** The text of the QR code that the export dialog shows, as a scanner reads it. */
    private static String qrText(Dialog dialog) throws Exception {
        // Reads the bitmap shown in the dialog's QR view as ARGB ints, row by row.
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrCodeView)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // Luminance source, hybrid binarizer and QR reader turn the pixels into text; decode
        // throws when no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    @Test
    public void qrCodeOfAChartScannedByTheAppGivesBackTheChart() throws Exception {
        // The record is seeded without its #COM row.
        seed("Jane_Doe.aaf", JANE.replace("#COM:sample note\r\n", ""));
        ExportChart export = exportFromList("Jane_Doe.aaf");
        assertEquals(View.VISIBLE, export.findViewById(R.id.export_qr).getVisibility());
        export.findViewById(R.id.btn_export_qr).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's headline names the chart.
        assertEquals("QR-Code: Jane Doe", ((TextView) dialog.findViewById(R.id.dialogHeadline)).getText().toString());
        String text = qrText(dialog);
        // The dialog's button closes it.
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());

        // The Import/Export screen's QR button, then the scanner reads the code.
        core.onNavigationItemSelected(((NavigationView) core.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_import_export));
        shadowOf(core.getMainLooper()).idle();
        core.findViewById(R.id.import_qrcode).performClick();
        ImportQRCode scanner = next(core, ImportQRCode.class);
        // Hands the decoded text to the scanner as a camera scan would, so the camera is not
        // involved.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertEquals(List.of("Jane Doe"), names(scanner));
        scanner.findViewById(R.id.button_import_all).performClick();
        // Import all finishes the scanner and starts Core.
        assertTrue(scanner.isFinishing());
        next(scanner, Core.class);

        // The seeded file is not overwritten: the scanned chart is saved under a new name that
        // begins with the seeded file's base name and an underscore, and exactly one such file
        // exists.
        String[] files = folder.list((dir, name) -> name.startsWith("Jane_Doe_") && name.endsWith(".aaf"));
        assertEquals(1, files.length);
        AAF_Validator validator = new AAF_Validator(scanner);
        ContentValues original = validator.importChartsFromExternFile(read(new File(folder, "Jane_Doe.aaf"))).get(0);
        ContentValues scanned = validator.importChartsFromExternFile(read(new File(folder, files[0]))).get(0);
        // Parsed fields of the seeded file and of the scanned copy are equal, so nothing was lost
        // on the way through the QR text.
        assertEquals(original, scanned);
    }

    @Test
    public void qrCodeOfANameWithAnAmpersandGivesBackTheWholeName() throws Exception {
        // The last name carries an ampersand, which must survive encoding into the QR text and
        // parsing back.
        seed("Jane_Doe.aaf", JANE.replace("#A93:Doe,", "#A93:Doe & Co,"));
        exportFromList("Jane_Doe.aaf").findViewById(R.id.btn_export_qr).performClick();
        String text = qrText(ShadowDialog.getLatestDialog());
        // A scanner built directly, with no intent, is enough for handleResult.
        ImportQRCode scanner = Robolectric.buildActivity(ImportQRCode.class).setup().get();
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        assertEquals(List.of("Jane Doe & Co"), names(scanner));
    }
}
