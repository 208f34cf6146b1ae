/*
 * Binds rows from a city cursor into a two-line layout: the city name on top and, below it, the
 * formatted coordinates, an optional region and the country name. The cursor must provide the
 * columns cn, lat, lng, rn and countryname.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;

public class AdapterCityList extends CursorAdapter {

    public AdapterCityList(Context context, Cursor cur, boolean autoRequery) {
        super(context, cur, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return(LayoutInflater.from(context).inflate(R.layout.util_row_2, parent, false));
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // A new holder is created and tagged on every bind; it is never read back.
        ViewHolder holder = new ViewHolder();
        holder.city = (TextView)row.findViewById(R.id.row_city);
        holder.region = (TextView)row.findViewById(R.id.row_region);
        row.setTag(holder);

        holder.city.setText(cursor.getString(cursor.getColumnIndex("cn")));

        // Builds "lat, lng (region), country". The boolean flag is the only difference between the
        // latitude and longitude calls.
        String str = CalcHelper.getDegreeShortStrWithAppendix(cursor.getDouble(cursor.getColumnIndex("lat")), true) + ", ";
        str +=  CalcHelper.getDegreeShortStrWithAppendix(cursor.getDouble(cursor.getColumnIndex("lng")), false);
        // The region is optional. When rn is null the parenthesised part is left out, and
        // otherwise its value is trimmed.
        if(cursor.getString(cursor.getColumnIndex("rn")) != null) {
            str += " ("+cursor.getString(cursor.getColumnIndex("rn")).trim()+")";
        }
        str += ", "+cursor.getString(cursor.getColumnIndex("countryname"));
        holder.region.setText(str);
    }

    private static class ViewHolder {
        public TextView city, region, country;
    }
}
