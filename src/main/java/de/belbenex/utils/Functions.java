package de.belbenex.utils;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.constants.Constants;
import de.belbenex.exportimport.aaf.AAF_Export;

import java.io.File;

import junit.framework.Assert;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;

public class Functions {

    /**
     * Every button is first painted in the inactive colours and then the active one is repainted,
     * so at most one button looks selected. activeButton is painted even when it is not in
     * buttons.
     */
    public static void setSortingTextViewButtonsBackgrounds(Context context, TextView[] buttons, TextView activeButton) {

        //remove all background colors
        for (TextView currentButton: buttons) {
            currentButton.setBackgroundColor(ContextCompat.getColor(context, Core.INACTIVE_BACK_COLOR));
            currentButton.setTextColor(ContextCompat.getColor(context, Core.INACTIVE_TEXT_COLOR));
        }

        //set background color only on active sorting button
        activeButton.setBackgroundColor(ContextCompat.getColor(context, Core.ACTIVE_BACK_COLOR));
        activeButton.setTextColor(ContextCompat.getColor(context, Core.ACTIVE_TEXT_COLOR));


    }

    /**
     * geneates from a single float value a description like "Fire\n3"
     * if asPercent is set the number will be a percent value like "Fire\n3.5%";
     *
     * @param label     the label in front of the value
     * @param value     the value to show
     * @param asPercent whether the value is shown as a percent value
     * @return String
     */
    public static String getEmphasisSingleValue(String label, float value, boolean asPercent) {

        // A percent value keeps one decimal, e.g. 3.5f gives "Fire\n3.5%". Otherwise the int cast
        // truncates toward zero, e.g. 3.9f gives "Fire\n3". String.format uses the default locale,
        // so the decimal separator may be a comma.
        String emphasis = label;
        emphasis += "\n";
        if (asPercent) {
            emphasis += String.format("%.1f", value);
        } else {
            emphasis += String.format("%d", (int) value);
        }
        emphasis += asPercent ? "%" : "";

        return emphasis;

    }

    /**
     * geneates from a single float value a description like "Fire\n2/5"
     * if asPercent is set the number will be a percent value like "Fire\n3.5% / 4.5%";
     *
     * @param label     the label in front of the values
     * @param value1    the first value to show
     * @param value2    the second value to show
     * @param asPercent whether the values are shown as percent values
     * @return String
     */
    public static String getEmphasisDoubleValue(String label, float value1, float value2, boolean asPercent) {

        // Both values are split over two lines. For example, 3.5f and 4.5f as percent give
        // "Fire\n3.5% /\n 4.5%", and 2.7f and 5.2f plain give "Fire\n2/\n5".
        String emphasis = label;
        emphasis += "\n";
        String perc = asPercent ? "%" : "";
        if (asPercent) {
            emphasis += String.format("%.1f%s /\n %.1f%s", value1, perc, value2, perc);
        } else {
            emphasis += String.format("%d/\n%d", (int) value1, (int) value2);
        }

        return emphasis;

    }

    /**
     * get resource by string
     *
     * @param context the context to get the resources from
     * @param resName the name of the resource
     * @param resType the type of the resource
     * @return result
     */
    public static int getResource(Context context, String resName, String resType) {
        Assert.assertNotNull(resName);
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * Returns a String with comma separated planet names depending on the bitmask
     * @param flags bitmask to get the planets from
     * @return String with comma separated planet names
     */
    public static String getPreferencesPlanets(int flags) {
        // Each planet id is a bit position in flags, so 0b101 selects ids 0 and 2. Names follow
        // enum order, and the trailing ", " is cut off. No matching bit gives "". Ids must stay
        // below 32, since an int shift only uses the low five bits.
        String result = "";
        for (AW.PLANETS planet : AW.PLANETS.values()) {
            if ((flags & (1 << planet.getPlanetId())) != 0) {
                result += planet.getPlanetName() + ", ";
            }
        }
        result = result.length() > 2 ? result.substring(0, result.length() - 2) : result;
        return result;
    }

    /**
     * Returns a String with comma separated aspects names depending on the bitmask
     * @param flags bitmask to get the aspects from
     * @return String with comma separated aspects names
     */
    public static String getPreferencesAspects(int flags) {
        // Works like getPreferencesPlanets, with aspect ids as the bit positions.
        String result = "";
        for (AW.ASPECTS aspect : AW.ASPECTS.values()) {
            if ((flags & (1 << aspect.getAspectId())) != 0) {
                result += aspect.getAspectName() + ", ";
            }
        }
        result = result.length() > 2 ? result.substring(0, result.length() - 2) : result;
        return result;
    }

    /**
     * A little helper function to show a confirmation dialog, where the
     * user confirms the deletion of the actual horoscope. Contains also
     * the deletion job
     */
    public static void deleteChartWithConfirmation(final FragmentActivity fragment, String filename) {

        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(fragment);
        // The dialog cannot be cancelled by back or outside taps, so only Yes (delete and restart)
        // or No closes it.
        dialog_builder.setTitle(R.string.message_sure)
                .setMessage(R.string.message_horoscope_delete)
                .setCancelable(false)
                .setPositiveButton(R.string.button_yes, (dialog, id) -> deleteChartfileAndRestart(filename, fragment))
                .setNegativeButton(R.string.button_no, (dialog, id) -> dialog.cancel()).show();
    }

    /**
     * This method deletes the chart file for a basechart or transit chart and restarts IndiCalc after this
     */
    public static void deleteChartfileAndRestart(String filename, FragmentActivity activity) {
        //delete horoscope
        File files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        File file = new File(files, filename);
        // Chart state is cleared and Core restarted only when the file was really removed. A
        // failed delete changes nothing and gives no feedback.
        if (file.delete()) {
            Core.chart = null;
            Core.CHART = Core.RADIX.None;
            Core.allItemChartList = null;
            activity.startActivity(new Intent(activity, Core.class));
        }
    }

    /**
     * This method deletes the chart file for a basechart or transit chart, retrying once if requested
     */
    public static void deleteChartfile(String filename, boolean try_recovery) {

        //delete horoscope
        File files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        File file = new File(files, filename);

        // The retry passes false, so there are at most two delete attempts. The outcome is not
        // reported to the caller.
        if (!file.delete() && try_recovery) {
            deleteChartfile(filename, false);
        }
    }

    /**
     * This method deletes the chart file and saves it again with the given values
     */
    public static void updateChartfile(Context context, ContentValues contentvalues, String filename) {
        // delete horoscope
        deleteChartfile(filename, true);
        // recreate horoscope
        saveChartfile(context, contentvalues);
    }

    /**
     * Null yields "". Every comma becomes a space and every '#' a hyphen, e.g. "Doe, Jane #2"
     * becomes "Doe  Jane -2".
     */
    public static String cleanForAAF(String string) {
        if (string != null) {
            string = string.replaceAll(",", " ").replaceAll("#", "-");
        }
        return (string != null) ? string : "";
    }

    public static void saveChartfile(Context context, ContentValues contentvalues) {
        AAF_Export aaf = new AAF_Export(context);
        String firstName = "";
        // A missing firstName becomes "", but a missing lastName is concatenated as the text
        // "null".
        if (contentvalues.containsKey("firstName")) {
            firstName = contentvalues.getAsString("firstName");
        }
        // Commas and '#' go first, then path characters are removed and spaces become underscores.
        // For example, "Jane Ann" and "O'Neil, Jr" give "Jane_Ann_O'Neil_Jr.aaf".
        String filename = sanitizeFileNameString(sanitizeNameString(firstName + "_" + contentvalues.get("lastName") + ".aaf"));
        filename = checkIfFilenameExists(filename);
        // The final name is written back into the caller's ContentValues.
        contentvalues.put("filename", filename);
        Core.RADIX tempType = Core.CHART;
        // Core.CHART is held at None while the chart is built and written, then restored to its
        // previous value.
        Core.CHART = Core.RADIX.None;
        ChartNatal chart = new ChartNatal(context, contentvalues);
        String aafString = aaf.convertChartToAafString(chart);
        aaf.saveAsFile(aafString, filename);
        Core.CHART = tempType;
    }

    /**
     * Generates a new filename if the provided filename already exists
     * The new filename will be built like this "filename_currentTimeInMillis.extension"
     * @param filename the filename to check
     * @return a non-existing filename string
     */
    public static String checkIfFilenameExists(String filename) {
        File files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
        File file = new File(files, filename);

        // On a clash the current millis go before the last dot, e.g. "Jane_Doe.aaf" becomes
        // "Jane_Doe_<millis>.aaf". The new name is not checked again. An existing name without a
        // dot makes substring(-1) throw.
        if (file.exists()) {
            String fileExtension = filename.substring(filename.lastIndexOf("."));
            String fileName = filename.substring(0, filename.length() - fileExtension.length());
            fileName += "_" + (new DateTime(DateTime.now()).getMillis());
            filename = fileName + fileExtension;
        }
        return filename;
    }

    /**
     * Removes some forbidden characters from filename strings
     * @param file string whose special characters should be removed
     * @return "clean" file string
     */
    public static String sanitizeFileNameString(String file) {
        // Removes / \ ? % * | " < > and turns spaces into underscores. All other characters, such
        // as ':', are kept.
        return file.replaceAll("[/\\\\?%*|\"<>]", "").replace(" ","_");
    }

    /**
     * Removes some forbidden characters from name strings
     * @param contentValues string whose special characters should be removed
     * @return "clean" name string
     */
    public static String sanitizeNameString(String contentValues) {
        // Only '#' and ',' are removed.
        return contentValues.replaceAll("[#,]", "");
    }

    public static void writeChartFile(ContentValues contentvalues, Context context) {
        AAF_Export aaf = new AAF_Export(context);
        // Unlike saveChartfile, a missing firstName becomes "null". The new chart replaces
        // Core.chart, and Core.CHART is left as it is.
        String filename = sanitizeFileNameString(sanitizeNameString(contentvalues.get("firstName")+"_"+contentvalues.get("lastName")+".aaf"));
        filename = checkIfFilenameExists(filename);
        contentvalues.put("filename", filename);
        Core.chart = new ChartNatal(context.getApplicationContext(), contentvalues);
        aaf.saveAsFile(aaf.convertChartToAafString(Core.chart), filename);
    }

    /**
     * returns a String representation of the offset from UTC
     * @param birthDateTime the date time of the event
     * @return a String representation of the offset from UTC
     */
    public static String getOffsetString(DateTime birthDateTime) {
        DateTimeZone tz = DateTimeZone.getDefault();
        long instant = birthDateTime.withZone(tz).getMillis();
        // The offset is taken at the birth instant, so daylight saving in force on that date
        // counts. withZone keeps the instant unchanged.
        int offsetInMilliseconds = tz.getOffset(instant);

        // Time offset from GMT
        String offsetString = "GMT ";
        offsetString += offsetInMilliseconds >= 0 ? "+" : "-";
        // For example, 19800000 ms gives "GMT +05:30". abs on each part keeps -12600000 as "GMT
        // -03:30" instead of "-03:-30".
        offsetString += String.format("%02d:%02d", Math.abs(offsetInMilliseconds / DateTimeConstants.MILLIS_PER_HOUR),
                Math.abs((offsetInMilliseconds / DateTimeConstants.MILLIS_PER_MINUTE) % 60));
        return offsetString;
    }

    /**
     * returns a String representation of the offset from UTC
     * @param offsetInMillis the offset in millis
     * @return a String representation of the offset from UTC
     */
    public static String getOffsetStr(int offsetInMillis) {
        // Same format for a given offset. Zero gives "GMT +00:00" and -3600000 gives "GMT -01:00".
        String offsetString = String.format("%02d:%02d", Math.abs(offsetInMillis / DateTimeConstants.MILLIS_PER_HOUR),
                Math.abs((offsetInMillis / DateTimeConstants.MILLIS_PER_MINUTE) % 60));
        offsetString = "GMT " + (offsetInMillis >= 0 ? "+" : "-") + offsetString;
        return offsetString;
    }

    public static String getForenameS(String vorname) {
        // Possessive form: "Anna" gives "Anna's", "Klaus" gives "Klaus'" (case-insensitive), and
        // "" gives "'s".
        if ((vorname.length() < 1) || (!vorname.substring(vorname.length()-1).equalsIgnoreCase("s"))) {
            return vorname + "'s";
        } else {
            return vorname + "'";
        }
    }

    public static int getIntersectionPlanets(int planets_1, int planets_2) {

        int result = 0;
        //check intersection and add the id of the main planet, if the intersection exists
        for (AW.PLANETS main : AW.PLANETS.values()) {
            // Only bits belonging to a known planet id survive, so this is an AND limited to
            // planet bits, e.g. 0b0110 and 0b0011 give 0b0010. Each id adds a distinct bit, so +
            // acts as OR.
            if ((((1 << main.getPlanetId()) & planets_1) != 0) && (((1 << main.getPlanetId()) & planets_2) != 0)) {
                result = result + (1 << main.getPlanetId());
            }
        }
        return result;
    }

    public static int getIntersectionAspects(int aspects_1, int aspects_2) {

        int result = 0;
        //check intersection and add the id of the main aspect, if the intersection exists
        for (AW.ASPECTS main : AW.ASPECTS.values()) {
            // Same intersection, limited to aspect-id bits.
            if ((((1 << main.getAspectId()) & aspects_1) != 0) && (((1 << main.getAspectId()) & aspects_2) != 0)) {
                result = result + (1 << main.getAspectId());
            }
        }
        return result;
    }

    public static String getSizeName(int size) {

        // Expects only the size bits of screenLayout; any other value falls through to
        // "undefined".
        switch(size) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";

            default:
                return "undefined";
        }
    }

    /**
     * returns the offset value form the TimeZone in use in milliseconds
     * @param timeZone the actual timeZone
     * @param dateTime the date time of the event
     * @return the offset from the timeZone in milliseconds
     */
    public static int getBirthOffsetValue(final DateTimeZone timeZone, final DateTime dateTime) {
        // A null zone falls back to the device default. The offset is taken at the event instant,
        // so daylight saving counts.
        final DateTimeZone tz = timeZone == null ? DateTimeZone.getDefault() : timeZone;
        return tz.getOffset(dateTime.toGregorianCalendar().getTimeInMillis());
    }

}
