/*
 * Binds one subline row either to a plain string or to an Interpretation that opens a detail
 * dialog when tapped.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.dialogs.DialogMultipleTexts;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class HolderSubline extends RecyclerView.ViewHolder {

	public TextView subline;
	public View itemView;

	public HolderSubline(View itemView) {
		super(itemView);
		this.itemView = itemView;
		subline = (TextView) itemView.findViewById(R.id.subline);
	}

	public void bindValues(String name) {
		subline.setText(name);
	}

	public void bindValues(final Interpretation item, final Context context) {
		subline.setText(item.getTitle());
		// The listener is set again on every bind because the holder is recycled.
		// setOnClickListener replaces the earlier one, so a tap shows the item of the latest
		// Interpretation bind.
		itemView.setTag(item);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Interpretation> data = new ArrayList<>();
				data.add(item);
				// The dialog gets the item's subtitle as its title and a one-element list holding
				// the item.
				DialogMultipleTexts dialogMultipleTexts = new DialogMultipleTexts(context, Core.DIALOG_THEME,
						item.getSubtitle(), data);
				dialogMultipleTexts.show();
			}
		});
	}
}
