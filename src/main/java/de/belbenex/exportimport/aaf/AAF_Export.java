/*
 * Builds AAF text from charts and writes AAF files into a folder named by Constants.DIR_NAME under
 * the public Documents directory. convertChartToAafString stores the chart in a field and then
 * formats the name, coordinate, comment, house and app-specific rows. Its private helpers read
 * that field for the comment and the time zone. exportAllChartsAsOneAafFile concatenates the .aaf
 * files lying directly in the folder into one file written by saveAsFile, and isChartsFound
 * reports whether that run read anything.
 */
package de.belbenex.exportimport.aaf;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;

/**
 * Export of charts into an AAF file
 */

@SuppressWarnings("ConstantConditions")
public class AAF_Export
{
    private final Context context;
    /**
     * Set by convertChartToAafString and read by getChartComment and convertTimezoneOffsetToAaf,
     * so those helpers depend on a conversion having assigned it first.
     */
    private Charts chart;

    private final File folder;

    /**
     * This variable is set true if any aaf file was found for export
     */
    private boolean chartsFound;

    public AAF_Export(final Context CONTEXT)
    {
        context = CONTEXT;
        // The folder is only named here, not created; saveAsFile creates missing directories when
        // it writes.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
    }


    public void exportAllChartsAsOneAafFile()
    {
        String aafString = "";
        final ContentResolver CR = context.getContentResolver();

        // Reset on each call so that isChartsFound reflects only this run.
        chartsFound = false;

        // check if directory exists first

        if(folder.exists())
        {
            File[] files = folder.listFiles();

            // Only files directly inside the folder are read; subfolders are skipped.
            for(File childFile : files)
            {
                if(childFile.isFile())
                {
                    if(childFile.getName().toLowerCase().endsWith(".aaf"))
                    {
                        try
                        {
                            InputStream IS = CR.openInputStream(Uri.fromFile(childFile));
                            // Each file is read with one read() into a buffer sized by
                            // available(), then decoded as UTF-8.
                            byte[] data = new byte[IS.available()];
                            IS.read(data);
                            IS.close();

                            aafString += new String(data, "UTF-8");
                            // A blank line separates the contents of consecutive files.
                            aafString += "\n\n";

                            // Set only after a file was read and appended; a file that throws is
                            // skipped and the loop goes on.
                            chartsFound = true;
                        }
                        catch(FileNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                        catch(UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                        catch(IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if(chartsFound)
            {
                // Nothing is written when no .aaf file could be read, so an existing combined file
                // stays as it was.
                saveAsFile(aafString, Constants.ASTROWORX_AAF);
            }
        }
        else
        {
            Log.d("AAF_Export", "directory does not exist.");
        }
    }

    public void saveAsFile(String AAF_CONTENT, String aaf_filename)
    {
        String filepath = folder.getPath() + File.separator + aaf_filename;
        File file = new File(filepath);

        // The file's own folder, so a name such as "Export/x.aaf" gets its subfolder too.
        if(!file.getParentFile().exists())
        {
            // A failed mkdirs is only logged; the write below still runs, and any exception it
            // throws is caught and printed.
            if(!file.getParentFile().mkdirs())
            {
                Log.d("AAF_Export", "Can't create directory to save the aaf");
            }
        }

        try
        {
            // FileOutputStream truncates an existing file, so each save replaces its content. The
            // bytes use the platform default charset, while the export decodes its source files as
            // UTF-8.
            FileOutputStream OUT_STREAM = new FileOutputStream(file);
            OUT_STREAM.write(AAF_CONTENT.getBytes());
            OUT_STREAM.close();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }


    public String convertChartToAafString(final Charts CHART)
    {
        // This assignment must come first, because getChartComment and convertTimezoneOffsetToAaf
        // read the field while the format arguments are built.
        chart = CHART;
        String result;
        String birthTime;

        String STRING_BIRTHDATE = CHART.getChartData().getChartDate().toString("dd.MM.yyyy");
        if(CHART.getChartData().isBirthTimeUnknown())
        {
            birthTime = "*";
        }
        else
        {
            birthTime = String.valueOf(CHART.getChartData().getChartDate().toString("HH:mm"));
        }

        // The argument order decides the rows. The name row gets last name and forename, each "*"
        // when empty after sanitizing, then chart type, date, time, city and ISO code. B93 gets
        // latitude, longitude and offset. The bare %s takes the comment row or nothing. LPOS
        // receives the whole AC/MC plus HPOS block. AW_BIR and AW_RES repeat birth and residence
        // details, with %d taking the city ID, and AW_OPT takes five %d values.
        result = String.format("#A93:%s,%s,%s,%s,%s,%s,%s\r\n"
                        +  "#B93:*,%s,%s,%s,m\r\n"
                        +  "%s"
                        +  "#LPOS:%s\r\n"
                        +  "#AW_BIR:%s,%s,%s,%d,%s,%s,%s\r\n"
                        +  "#AW_RES:%s,%s,%s,%d,%s,%s,%s\r\n"
                        +  "#AW_OPT:%d,%d,%d,%d,%d\r\n",
                (Functions.sanitizeNameString(CHART.getChartData().getLastname()).equalsIgnoreCase("") ? "*" : Functions.sanitizeNameString(CHART.getChartData().getLastname())), (!Functions.sanitizeNameString(CHART.getChartData().getForename()).equalsIgnoreCase("") ? Functions.sanitizeNameString(CHART.getChartData().getForename()) : "*"), CHART.getChartData().getCharttype().getAafAbbrev(), STRING_BIRTHDATE, birthTime, CHART.getChartData().getBirthLocation().getCity(), CHART.getChartData().getBirthLocation().getIso(),  //Name-Row
                        // second Row
                convertLatitudeCoordinateToAaf(CHART.getChartData().getBirthLocation().getLatitude()), convertLongitudeCoordinateToAaf(CHART.getChartData().getBirthLocation().getLongitude()), convertTimezoneOffsetToAaf(), getChartComment(), convertHousesystemToAAF(CHART),
                CHART.getChartData().getBirthLocation().getIso(), CHART.getChartData().getBirthLocation().getRegion(), CHART.getChartData().getBirthLocation().getTimezone(), CHART.getChartData().getBirthLocation().getCityID(), CHART.getChartData().getBirthLocation().getCity(), CHART.getChartData().getBirthLocation().getLatitude(), CHART.getChartData().getBirthLocation().getLongitude(),
                CHART.getChartData().getResidenceLocation().getIso(), CHART.getChartData().getResidenceLocation().getRegion(), CHART.getChartData().getResidenceLocation().getTimezone(), CHART.getChartData().getResidenceLocation().getCityID(), CHART.getChartData().getResidenceLocation().getCity(), CHART.getChartData().getResidenceLocation().getLatitude(), CHART.getChartData().getResidenceLocation().getLongitude(),
                CHART.getChartData().getShowPlanets(), CHART.getChartData().getShowAspects(), CHART.getChartData().getSunSign().getSignId(), CHART.getChartData().getAcSign().getSignId(), CHART.getChartData().getChartGroup()
        );

        return result;
    }

    private String getChartComment()
    {
        // A null or empty comment yields no row at all rather than an empty "#COM:" line.
        return (chart.getChartData().getComment() != null) && chart.getChartData().getComment().length() > 0 ? "#COM:" + chart.getChartData().getComment() + "\r\n" : "";
    }

    private String convertHousesystemToAAF(final Charts CHART)
    {
        // The first line holds the AC and MC degrees. The HPOS row then gives the house-system
        // letter, cusps 1 to 3 on one line and cusps 10 to 12 on the next. Cusp 1 becomes nine
        // asterisks when it exactly equals the ascendant, and cusp 10 does the same when it equals
        // the MC, using exact double comparison. The six commas yield the seven fields that
        // AAFRecord.getValidHPOS checks for.
        String HOR_POS_LEFT = String.format("AC%s,MC%s"
                , CalcHelper.getAafDegree(CHART.getASC()),
                CalcHelper.getAafDegree(CHART.getMC())
        ) + "\r\n"; // line separator
        // line 1

        HOR_POS_LEFT += String.format("#HPOS:%s,\r\n%s,%s,%s,\r\n%s,%s,%s", // line separator
                CHART.getChartData().getHouseSystem().getAafChar(), CHART.getASC() == CHART.getHouses()[0] ? "*********" : CalcHelper.getAafDegree(CHART.getHouses()[0]), CalcHelper.getAafDegree(CHART.getHouses()[1]), CalcHelper.getAafDegree(CHART.getHouses()[2]), CHART.getMC() != CHART.getHouses()[9] ? CalcHelper.getAafDegree(CHART.getHouses()[9]) : "*********", CalcHelper.getAafDegree(CHART.getHouses()[10]), CalcHelper.getAafDegree(CHART.getHouses()[11]));
        return HOR_POS_LEFT;
    }

    private String convertTimezoneOffsetToAaf()
    {
        final DateTimeZone DTZ = DateTimeZone.forID(chart.getChartData().getBirthLocation().getTimezone());
        // The magnitude comes from the location's stored offset, while the east/west letter below
        // comes from the Joda time zone's offset at the chart date.
        long millisecondsDuration = Math.abs(chart.getChartData().getBirthLocation().getOffsetDurationInMilis()); // sign is given by the format below

        // Example: 19,800,000 ms gives 5 hours and leaves 1,800,000 ms, which is 30 minutes and 0
        // seconds, so "05he30:00" for a zone with a positive offset.
        final long HOURS = TimeUnit.MILLISECONDS.toHours(millisecondsDuration);
        millisecondsDuration -= TimeUnit.HOURS.toMillis(HOURS);

        final long MINUTES = TimeUnit.MILLISECONDS.toMinutes(millisecondsDuration);
        millisecondsDuration -= TimeUnit.MINUTES.toMillis(MINUTES);

        final long SECONDS = TimeUnit.MILLISECONDS.toSeconds(millisecondsDuration);

        // A zero offset counts as east.
        final String FORMAT = DTZ.getOffset(chart.getChartData().getChartDate()) < 0 ? "%02dhw%02d:%02d" : "%02dhe%02d:%02d";

        return String.format(FORMAT, HOURS, MINUTES, SECONDS);
    }

    private String convertLongitudeCoordinateToAaf(final double LONGITUDE)
    {
        return convertCoordinateToAaf(LONGITUDE, true);
    }

    private String convertLatitudeCoordinateToAaf(final double LATITUDE)
    {
        return convertCoordinateToAaf(LATITUDE, false);
    }

    /**
     * converts decimal coordinates to AAF format
     *
     * @param COORDINATE  the coordinate to convert
     * @param isLongitude is it longitude value
     * @return converted coordinate
     */
    private String convertCoordinateToAaf(final double COORDINATE, final boolean isLongitude)
    {
        // Rounding to whole seconds before splitting keeps the seconds field from reaching 60.
        // Example: -33.8688 gives 121928 seconds, which is 33 degrees with 3128 seconds left, or
        // 52 minutes and 8 seconds, so "33s52:08". Longitude 13.4 gives 48240 seconds and
        // "013e24:00".
        double SECONDS_ROUNDS = Math.round(Math.abs(COORDINATE) * 3600);

        double DEGREE = Math.floor(SECONDS_ROUNDS / 3600);
        final double REST_SECONDS = SECONDS_ROUNDS % 3600;
        final double MINUTES = REST_SECONDS / 60;

        final String FORMAT;
        // Longitudes pad degrees to three digits and use e or w, and latitudes pad to two digits
        // and use n or s. Negative values take w or s.
        if(isLongitude)
        {
            FORMAT = COORDINATE < 0 ? "%03dw%02d:%02d" : "%03de%02d:%02d";
        }
        else
        {
            FORMAT = COORDINATE < 0 ? "%02ds%02d:%02d" : "%02dn%02d:%02d";
        }

        return String.format(FORMAT, (int) DEGREE, (int) MINUTES, (int) (REST_SECONDS % 60));
    }

    public boolean isChartsFound()
    {
        // False until an export run has read at least one file.
        return chartsFound;
    }

    public File getNamedAafFile(String filename)
    {
        // Only builds the path; the file may not exist.
        return new File(folder, filename);
    }
    public File getAafFile()
    {
        return new File(folder, Constants.ASTROWORX_AAF);
    }
}
