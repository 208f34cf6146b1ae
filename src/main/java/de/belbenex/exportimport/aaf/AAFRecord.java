/*
 * Holds the raw comment and house-position rows of one AAF chart entry, plus parsed birth data,
 * and turns those rows into values the app uses. The house row yields a house-system ordinal, and
 * the comment row loses its prefix and line end. AAF coordinate text such as "52n31:12" becomes
 * signed decimal degrees. Placidus is the fallback whenever the house row is absent or malformed.
 */
package de.belbenex.exportimport.aaf;

import de.belbenex.astrolib.AW;

public class AAFRecord
{
    protected String rowCOM;
    protected String rowHPOS;
    protected String rowLPOS;
    protected double birthLat;
    protected double birthLng;
    protected String birthCity;
    protected String birthCountry;
    /**
     * Starts as the Placidus ordinal until a caller replaces it.
     */
    protected int houseSystem = AW.HOUSES.Placidus.ordinal();

    public int getValidHPOS()
    {
        if(rowHPOS != null)
        {
            // The limit of -1 keeps trailing empty fields, so a row that ends in a comma still
            // counts toward the seven fields. These are the house-system letter plus six cusps,
            // the layout the export writes.
            String[] houseParts = rowHPOS.split("\\,", -1);

            if(houseParts.length != 7)
            {
                return AW.HOUSES.Placidus.ordinal();
            }

            // Only the first field is used; the cusp values are not read here.
            AW.HOUSES houseSys = AW.getHousesystemByStringValue(houseParts[0].replace("HPOS:", ""));
            return houseSys.ordinal();
        }
        else
        {
            return AW.HOUSES.Placidus.ordinal();
        }

    }


    protected boolean isValidCOM()
    {
        if(rowCOM != null)
        {
            // Strips the prefix and the row's line end in place, so calling this again is
            // harmless and a saved comment does not gain a line end on each save. It returns true
            // even if the comment is empty.
            rowCOM = rowCOM.replace("#COM:", "").replaceAll("[\r\n]+$", "");

            return true;
        }
        else
        {
            return false;
        }
    }

    protected Double getCoordinateFromAaf(String AAF, boolean isLatitude)
    {
        if(AAF == null || AAF.contains("*"))
        {
            // missing or unknown AAF location falls back to 0
            return 0.00D;
        }
        else
        {
            double degValue = 0.0d;
            boolean isNegative = false;
            // The text before the colon holds degrees, the hemisphere letter and minutes, and the
            // optional part after it holds seconds. Example for latitude "52n31:12": "52n31"
            // splits at "n" into 52 plus 31/60, then 12/3600 is added, giving about 52.52.
            String[] coordinateSplit = AAF.split(":");
            coordinateSplit[0] = coordinateSplit[0].toLowerCase();


            String splitCharacter = getCoordinateSplitter(isLatitude);

            // western longitude or southern latitude is negative
            if((!isLatitude && coordinateSplit[0].contains("w")) || (isLatitude && coordinateSplit[0].contains("s")))
            {
                isNegative = true;
                splitCharacter = getNegativeCoordinateSplitter(isLatitude);
            }

            // If the expected letter is absent, such as an "e" inside a latitude, degrees and
            // minutes stay 0 and only the seconds part can be added.
            if(coordinateSplit[0].contains(splitCharacter))
            {
                int indexOfCharacter = coordinateSplit[0].indexOf(splitCharacter);
                degValue += Double.valueOf(coordinateSplit[0].substring(0, indexOfCharacter));
                degValue += Double.valueOf(coordinateSplit[0].substring(indexOfCharacter+1, coordinateSplit[0].length())) / 60.0d;
            }

            if(coordinateSplit.length == 2)
            {
                double minutes = Double.valueOf(coordinateSplit[1]) / 3600.0d;
                degValue += minutes;
            }

            // Example: longitude "013w24:00" matches "w", giving 13 + 24/60 = 13.4 and then -13.4.
            degValue = isNegative ? -degValue : degValue;

            return degValue;
        }
    }

    public void setRowLPOS(String rowLPOS)
    {
        this.rowLPOS = rowLPOS;
    }

    public void setRowHPOS(String rowHPOS)
    {
        this.rowHPOS = rowHPOS;
    }

    public void setRowCOM(String rowCOM)
    {
        this.rowCOM = rowCOM;
    }

    public String getRowCOM()
    {
        return rowCOM;
    }

    private static String getCoordinateSplitter(boolean isLatitude)
    {
        return isLatitude ? "n" : "e";
    }

    private static String getNegativeCoordinateSplitter(boolean isLatitude)
    {
        return isLatitude ? "s" : "w";
    }
}
