/*
 * Settings row with a headline, an optional astro glyph and a switch. For Planets and Aspects keys
 * the item's object is cast to the matching enum to show its glyph in its colour; every other key
 * hides the glyph. Toggling the switch reports the holder's adapter position to the callback,
 * which is assigned through the protected field.
 */
package de.belbenex.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

public class HolderItemToggle extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    public TextView headline, itemChar;
    public Switch switchButton;

    private View divider;
    protected AdapterSettingsDefault.Callback callback;

    public HolderItemToggle(View convertView) {
        super(convertView);
        headline = convertView.findViewById(R.id.headline);
        divider = convertView.findViewById(R.id.divider);
        switchButton = convertView.findViewById(R.id.switch_button);

        itemChar = convertView.findViewById(R.id.itemChar);
        itemChar.setTypeface(Core.ASTRO_FONT);

        // Not reused, so a holder normally sees only one bind and the glyph hidden below is not
        // shown again for another item.
        setIsRecyclable(false);
    }

    public void bindValues(AWListItem listItem, int divider_visibility) {
        headline.setText(listItem.itemName);

        // listItem.object must be an AW.PLANETS for this key, or an AW.ASPECTS for the next one,
        // or the cast throws ClassCastException.
        if (listItem.key == Constants.KEYS.Planets) {
            AW.PLANETS p = (AW.PLANETS)listItem.object;

            itemChar.setText(String.format("%c", (char) p.getPlanetChar()));
            itemChar.setTextColor(p.getPlanetColor());
        } else if (listItem.key == Constants.KEYS.Aspects) {
            AW.ASPECTS a = (AW.ASPECTS)listItem.object;

            itemChar.setText(String.format("%c", (char) a.getAspectChar()));
            itemChar.setTextColor(a.getAspectColor());
        } else {
            itemChar.setVisibility(View.GONE);
        }

        switchButton.setTag(listItem);
        // The state is set before this listener is attached, so on a first bind the initial value
        // does not reach the callback.
        switchButton.setChecked(listItem.isChecked);
        switchButton.setOnCheckedChangeListener(this);

        divider.setVisibility(divider_visibility);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the position is reported, not the new checked state. The callback must derive the
        // state from its own data.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && callback != null) {
            callback.onItemClick(position);
        }
    }
}
