/*
 * Lists chart records, given as ContentValues, for import. Each row has a checkbox whose state is
 * written back into the record under "isChecked". A row shows the person's name, "(country) city"
 * and a birth date built from the record's stored fields.
 */
package de.belbenex.adapter;

import android.content.ContentValues;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChartListImportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private ArrayList<ContentValues> objects;
    /**
     * The mediumDate format follows the device locale, while the time uses a fixed 24-hour
     * pattern.
     */
    private DateTimeFormatter dtfDate = DateTimeFormat.mediumDate();
    private DateTimeFormatter dtfTime = DateTimeFormat.forPattern("HH:mm");

    public ChartListImportAdapter(ArrayList<ContentValues> objects)
    {
        this.objects = objects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_aaf_import, parent, false);
        return new ImportItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((ImportItemHolder) holder).bindValues(objects.get(position),  position);
    }

    @Override
    public int getItemCount()
    {
        return objects.size();
    }

    public class ImportItemHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener
    {
        private CheckBox cbx;
        private TextView name, birthLocation, birthDate;
        private ContentValues current;

        public ImportItemHolder(View view)
        {
            super(view);
            name = view.findViewById(R.id.name);
            birthLocation = view.findViewById(R.id.location);
            birthDate = view.findViewById(R.id.birthDate);
            cbx = view.findViewById(R.id.cbxImportChart);
            // The holder is kept out of the recycle pool, so its current record and checkbox tag
            // are not handed to another row through reuse.
            setIsRecyclable(false);
        }

        public void bindValues(ContentValues object, int position)
        {
            this.current = object;
            name.setText(object.getAsString("firstName") + " " + object.getAsString("lastName"));
            birthLocation.setText("(" + object.getAsString("birthCountry") + ") " +
                    object.getAsString("birthCity"));
            String time = "";

            // The fields are read as a UTC wall time and then shifted by birthOffset in
            // milliseconds; for example, 12:00 with an offset of 3600000 prints as 13:00. Each
            // record must hold these integer keys and "timeUnknown", because null values can't be
            // unboxed.
            DateTime dt = new DateTime(object.getAsInteger("birthYear"),
                    object.getAsInteger("birthMonth"), object.getAsInteger("birthDay"),
                    object.getAsInteger("birthHour"), object.getAsInteger("birthMinute"), 0,
                    DateTimeZone.UTC);
            dt = dt.plusMillis(object.getAsInteger("birthOffset"));

            // When timeUnknown is set, only the date is shown.
            if (!object.getAsBoolean("timeUnknown"))
                time = ", " + dtfTime.print(dt);
            birthDate.setText(dtfDate.print(dt) + time);
            // Records without the key start unchecked.
            if (object.containsKey("isChecked"))
                cbx.setChecked(object.getAsBoolean("isChecked"));
            else
                cbx.setChecked(false);
            // The position is kept in the tag so that the listener can find the record in the
            // adapter's list.
            cbx.setTag(Integer.valueOf(position));
            cbx.setOnCheckedChangeListener(this);
        }


        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean value)
        {
            int position = (Integer) checkBox.getTag();

            // current and the list entry are normally the same record; both are updated so the
            // choice survives a rebind.
            current.put("isChecked", value);
            objects.get(position).put("isChecked", value);
        }
    }
}
