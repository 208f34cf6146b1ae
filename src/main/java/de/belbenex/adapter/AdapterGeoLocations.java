/*
 * Lists geographic locations in a RecyclerView, numbering each row and showing its country code,
 * an optional region and the coordinates. A tapped Location is handed to the Callback given at
 * construction. Rows whose latitude or longitude is zero are shown without details and ignore
 * taps.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.Location;

import java.util.ArrayList;

public class AdapterGeoLocations extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<Location> objects;

    public interface Callback {

        public void onItemClick(Location geoLocation);

    }

    private Callback callback;

    public AdapterGeoLocations(Context context, ArrayList<Location> list, Callback itemClickListener) {

        this.context = context;
        this.objects = list;
        this.callback = itemClickListener;

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Every row uses the same two-line settings layout, whatever the view type.
        return new HolderLocationItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_settings, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        HolderLocationItem h = (HolderLocationItem) holder;
        Location l = objects.get(position);
        h.bindValues(l);
        // The callback is set on every bind, after bindValues, so each holder reports to this
        // adapter's listener.
        h.callback = callback;

    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public class HolderLocationItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView city, region;
        protected Callback callback;

        public HolderLocationItem(View itemView) {

            super(itemView);

            this.city = itemView.findViewById(R.id.headline);
            this.region = itemView.findViewById(R.id.subline);

        }

        public void bindValues(Location geoLocation) {

            // Rows are numbered from 1: the row at position 0 reads '1 ' followed by the city.
            city.setText((getAdapterPosition() + 1) + " " + geoLocation.getCity());

            // Both coordinates must be non-zero. A location at latitude 0 and longitude 10 falls
            // to the else branch and cannot be clicked.
            if (geoLocation.getLatitude() != 0 && geoLocation.getLongitude() != 0) {

                // With ISO 'DE' and region 'Bavaria', the first line is 'DE  (Bavaria)', because
                // the region part brings its own leading space. The second line holds latitude |
                // longitude.
                String text = String.format("%s %s\n%s | %s",
                        geoLocation.getIso(),
                        geoLocation.getRegion().length() > 0 ? " (" + geoLocation.getRegion() + ")" : "",
                        geoLocation.getStrLatitude(),
                        geoLocation.getStrLongitude());

                region.setText(text);

                itemView.setTag(geoLocation);
                itemView.setOnClickListener(this);

            } else {

                region.setText("");
                // Holders are reused, so clearing the tag and the listener stops a row without
                // coordinates from keeping the previous location's click target.
                itemView.setTag(null);
                itemView.setOnClickListener(null);

            }
        }

        @Override
        public void onClick(View v) {

            // -1 is RecyclerView.NO_POSITION; taps on a holder that is no longer bound to a
            // position are ignored.
            if (getAdapterPosition() != -1) {

                if (callback != null) {

                    callback.onItemClick((Location) v.getTag());

                }
            }
        }
    }
}
