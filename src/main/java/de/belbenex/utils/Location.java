package de.belbenex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location records for the Radix
 */
public class Location {
    /**
     * Each constructor fills a different subset of these fields, so depending on how the object
     * was built, timezone, iso, region or country may be null and cityID or the offset 0.
     */
    private long cityID;
    private String city, region, timezone, iso, country;
    private double latitude, longitude;
    private int offsetDurationInMilis;
    /**
     * Marked transient so Gson leaves it out of toString output.
     */
    private transient DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    /**
     * Constructor
     *
     * @param latitude   double
     * @param longitude  double
     * @param timezone   String
     */
    public Location(double latitude, double longitude, String timezone)
    {
        // Offset stays 0 here; only the timezone is known.
        this.cityID = 0;
        this.city = "";
        this.region = "";
        this.country = "";
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
    }

    /**
     * Constructor
     *
     * @param latitude              double
     * @param longitude             double
     * @param offsetDurationInMilis int
     */
    public Location(double latitude, double longitude, int offsetDurationInMilis)
    {
        // Timezone and iso stay null here; only the offset is known.
        this.cityID = 0;
        this.city = "";
        this.region = "";
        this.country = "";
        this.latitude = latitude;
        this.longitude = longitude;
        this.offsetDurationInMilis = offsetDurationInMilis;
    }

    /**
     * Location Constructor
     *
     * @param cityID    int
     * @param city      String
     * @param region    String
     * @param latitude  double
     * @param longitude double
     * @param timezone  String
     */
    public Location(final int cityID, final String city, final String region, final double latitude, final double longitude, final String timezone) {
        this.cityID = cityID;
        this.city = city;
        this.region = region;
        // Requires a non-null region; the trimmed value replaces the raw one.
        this.region = region.trim();
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
    }

    /**
     * Location Constructor
     *
     * @param cityID                int
     * @param city                  String
     * @param region                String
     * @param latitude              double
     * @param longitude             double
     * @param timezone              String
     * @param country               String
     * @param offsetDurationInMilis int
     */
    public Location(final int cityID, final String city, final String region, final double latitude, final double longitude, final String timezone, final String country, final int offsetDurationInMilis) {
        this.cityID = cityID;
        this.city = city;
        this.region = region;
        this.region = region.trim();
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
        this.offsetDurationInMilis = offsetDurationInMilis;
    }

    /**
     * Location Constructor without Timezone and with only a few parameters
     *
     * @param country   String
     * @param city      String
     * @param latitude  double
     * @param longitude double
     */
    public Location(final String country, final String city, final double latitude, final double longitude) {
        // cityID and the offset stay 0, timezone and iso null.
        this.city = city;
        this.region = "";
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Location Constructor from DB by City ID
     *
     * @param cityID    long
     * @param context   Context
     */
    public Location(final long cityID, final Context context) {
        // Joins the city to its region and its localized country name. Core.LANG must be set
        // before this runs, because its string form is part of the filter.
        final String query = "SELECT o.city AS cn, c.name AS rn, o.country AS cy, o.lat AS lat, o.lng AS lng, o.timezone AS ctz, c.timezone AS rtz,l.`name` AS cyname FROM app_Belbenex_Geodata_Cities AS o LEFT JOIN app_Belbenex_Geodata_Regions AS c LEFT JOIN ix_countries AS l ON c.region = o.region AND c.country = o.country AND l.iso_alpha2 = o.country WHERE o.geonameid='" + cityID + "' AND l.language = '" + Core.LANG + "'";
        final Cursor cursor = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query, null);
        // Only the first row is read; with no match every field keeps its default of 0 or null.
        if (cursor.moveToFirst()) {
            this.cityID = cityID;
            this.city = cursor.getString(cursor.getColumnIndex("cn"));
            this.region = cursor.getString(cursor.getColumnIndex("rn"));
            this.region = region.trim();
            this.iso = cursor.getString(cursor.getColumnIndex("cy"));
            this.country = cursor.getString(cursor.getColumnIndex("cyname"));
            this.latitude = cursor.getDouble(cursor.getColumnIndex("lat"));
            this.longitude = cursor.getDouble(cursor.getColumnIndex("lng"));
            String timezone = cursor.getString(cursor.getColumnIndex("ctz"));
            // City timezone is preferred; the region timezone fills in when the city has none.
            if (timezone == null)
                timezone = cursor.getString(cursor.getColumnIndex("rtz"));
            this.timezone = timezone;
        }
        cursor.close();
    }

    /**
     * Location Constructor without ID
     *
     * @param country       String
     * @param region        String
     * @param city          String
     * @param latitude      double
     * @param longitude     double
     * @param timezone      String
     */
    public Location(final String country, final String region, final String city, final double latitude, final double longitude, final String timezone) {
        this.country = country;
        this.region = region;
        this.region = region.trim();
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
        // Offset is taken at the current instant in that zone, so daylight-saving time in force
        // now is included regardless of any chart date. An ID Joda does not know makes
        // DateTimeZone.forID throw.
        this.offsetDurationInMilis = TimeZone.getTimeZone(timezone).getOffset(DateTime.now(DateTimeZone.forID(timezone)).toGregorianCalendar().getTimeInMillis());
    }

    /**
     * Location Constructor
     *
     * @param iso                   String
     * @param country               String
     * @param region                String
     * @param city                  String
     * @param latitude              double
     * @param longitude             double
     * @param offsetDurationInMilis int
     */
    public Location(final String iso, final String country, final String region, final String city, final double latitude, final double longitude, final int offsetDurationInMilis) {
        this.iso = iso;
        this.country = country;
        this.region = region;
        this.region = region.trim();
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.offsetDurationInMilis = offsetDurationInMilis;
    }

    /**
     * Location Constructor from JSON
     *
     * @param object JSONObject
     * @param city City Name
     * @param region Region Name
     */
    public Location(final JSONObject object, final String city, final String region) {
        // A JSONException stops the assignments at the failing key; earlier fields keep their
        // values, later ones their defaults.
        try {
            this.cityID = 0;
            this.city = city;
            this.region = region;
            this.region = region.trim();
            this.country = object.getString("countryName");
            this.iso = object.getString("countryCode");
            this.latitude = object.getDouble("lat");
            this.longitude = object.getDouble("lng");
            this.timezone = object.getString("timezoneId");
            // rawOffset is read in hours, fractions included, e.g. 2 gives 2 * 3,600,000 = 7,200,000 ms.
            this.offsetDurationInMilis = (int) Math.round(object.getDouble("rawOffset") * 60 * 60 * 1000);
        } catch (JSONException e) {
        }
    }

    /**
     * Location Constructor from DB
     *
     * @param cv        Content Value
     * @param residence true for the residence location, false for the birth location
     * @param context   Context
     */
    public Location(final ContentValues cv, boolean residence, Context context) {
        // Keys carry a prefix, e.g. birthLat or residenceLat.
        String pre = "birth";
        if (residence) pre = "residence";

        this.iso = cv.getAsString(pre + "Country");
        // Must run after iso is set; the lookup returns the iso itself when no name is found.
        this.country = getCountryNameFromDB(context, this.iso);
        this.region = cv.getAsString(pre + "Region");
        this.region = region.trim();
        this.city = cv.getAsString(pre + "City");
        // CityID, Lat and Lng must be present; a missing key yields null and unboxing it throws
        // NullPointerException.
        this.cityID = cv.getAsInteger(pre + "CityID");
        this.latitude = cv.getAsDouble(pre + "Lat");
        this.longitude = cv.getAsDouble(pre + "Lng");
        // Missing timezone defaults to "UTC" and missing offset to 0.
        this.timezone = cv.containsKey(pre + "Timezone") ? cv.getAsString(pre + "Timezone") : "UTC";
        this.offsetDurationInMilis = cv.containsKey(pre + "Offset") ? cv.getAsInteger(pre + "Offset") : 0;

        // A plain UTC zone with a nonzero offset is replaced by a fixed-offset zone, e.g.
        // 3,600,000 ms gives the ID "+01:00".
        if(timezone.equals("UTC") && offsetDurationInMilis != 0) {
            DateTimeZone timeZone = DateTimeZone.forOffsetMillis(offsetDurationInMilis);
            timezone = timeZone.getID();
        }
    }

    /**
     * Get Country
     *
     * @return String
     */
    public String getCountry() {
        return this.country;
    }

    /**
     * Get ISO Code of the Country
     *
     * @return String
     */
    public String getIso() {
        return this.iso;
    }

    /**
     * Get City ID
     *
     * @return long
     */
    public long getCityID() {
        return cityID;
    }

    /**
     * Get City
     *
     * @return String
     */
    public String getCity() {
        return this.city;
    }

    /**
     * Get Region
     *
     * @return String
     */
    public String getRegion() {
        return this.region;
    }

    /**
     * Get Latitude
     *
     * @return double
     */
    public double getLatitude() {
        return this.latitude;
    }

    /**
     * Get Latitude in Degree and Decimal Minutes String
     *
     * @return String
     */
    public String getStrLatitude() {
        return CalcHelper.getDegreeStrWithAppendix(this.latitude, true);
    }

    /**
     * Get Longitude
     *
     * @return double
     */
    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Get Longitude in Degree and Decimal Minutes String
     *
     * @return String
     */
    public String getStrLongitude() {
        return CalcHelper.getDegreeStrWithAppendix(this.longitude, false);
    }

    /**
     * Get Timezone
     *
     * @return String
     */
    public String getTimezone() {
        return this.timezone;
    }

    /**
     * Set Timezone Offset in Milliseconds
     *
     * @param duration int
     */
    public void setOffsetDurationInMilis(int duration) {
        this.offsetDurationInMilis = duration;
    }

    /**
     * Get Timezone Offset in Milliseconds
     *
     * @return int
     */
    public int getOffsetDurationInMilis() {
        return this.offsetDurationInMilis;
    }

    /**
     * Set the Timezone
     *
     * @param timezone Timezone
     */
    public void setTimezone(final String timezone) {
        this.timezone = timezone;
    }

    /**
     * Set Country
     *
     * @param iso ISO2 of the Country
     */
    public void setIso(final String iso) {
        this.iso = iso;
    }

    /**
     * Set Country
     *
     * @param iso Country Abbrev
     * @param country Country Name
     */
    public void setIsoAndCountry(final String iso, final String country) {
        this.iso = iso;
        this.country = country;
    }

    /**
     * Set the CityID
     *
     * @param id int
     */
    public void setID(final int id) {
        this.cityID = id;
    }

    /**
     * Set Latitude
     *
     * @param lat double
     */
    public void setLatitude(final double lat) {
        this.latitude = lat;
    }

    /**
     * Set Longitude
     *
     * @param lng double
     */
    public void setLongitude(final double lng) {
        this.longitude = lng;
    }

    /**
     * Set City
     *
     * @param city String
     */
    public void setCity(final String city) {
        this.city = city;
    }

    /**
     * Return Location as String
     *
     * @return String
     */
    @Override
    public String toString() {
        final Gson gson = new Gson();
        final String json = gson.toJson(this);
        return json;
    }

    /**
     * Get ISO and City of this Location
     *
     * @return String
     */
    public String getIsoAndCity() {
        // A null iso or city is printed as "null".
        return String.format("%s, %s", this.iso, this.city);
    }

    /**
     * Set the Region
     *
     * @param region String
     */
    public void setRegion(final String region) {
        this.region = region;
    }

    /**
     * Get Country fro mISO Code
     *
     * @param context Context
     * @param iso ISO Code
     * @return String
     */
    private String getCountryNameFromDB(final Context context, final String iso) {
        // Starts as the iso code, which is returned when the query finds no row.
        String country = iso;
        final String query = "SELECT `name` FROM ix_countries WHERE language = ? AND `iso_alpha2` = ?";
        // Country names are stored per language under the uppercase abbreviation, so Core.LANG
        // must be non-null here.
        final Cursor cursor = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase().rawQuery(query, new String[]{Core.LANG.getAbbrev().toUpperCase(), String.valueOf(country)});
        if (cursor.moveToFirst()) {
            country = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
        } else {
            cursor.close();
            for (Map.Entry<String, String> entry : AW.kCountryList.entrySet()) {
                if (Objects.equals(iso, entry.getValue()))
                    country = getCountryNameFromDB(context, entry.getKey());
            }
        }
        return country;
    }

    /**
     * Print This as String
     */
    public void asString() {
        final String message = String.format("iso: %s, country: %s, city: %s, id: %d, region: %s, lat: %f, lng: %f, timezone: %s, offset: %d", getIso(), getCountry(), getCity(), getCityID(), getRegion(), getLatitude(), getLongitude(), getTimezone(), getOffsetDurationInMilis());
        Log.d("Location", message);
    }
}
