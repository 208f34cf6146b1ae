/*
 * Shows each row of a country cursor as one title line taken from its name column. Rows use a
 * single-title layout created in newView.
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

public class AdapterCountryList extends CursorAdapter {

    public AdapterCountryList(Context context, Cursor cur, boolean autoRequery) {
        super(context, cur, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return(LayoutInflater.from(context).inflate(R.layout.util_row, parent, false));
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The view lookup runs on every bind because no holder is cached on the row.
        TextView name = (TextView)row.findViewById(R.id.row_title);
        name.setText(cursor.getString(cursor.getColumnIndex("name")));
    }
}
