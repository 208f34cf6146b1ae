/*
 * Shows a list of guide entries, each an int pair of a title string resource and a content
 * resource. Tapping a title opens a themed dialog with that entry's content. Every entry except
 * the last renders its content string as HTML with clickable links. The last entry instead
 * inflates its content as a layout that shows the twelve zodiac sign glyphs.
 */
package de.belbenex.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

import java.util.ArrayList;

public class AdapterGuide extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Each array holds a title string resource at index 0 and a content resource at index 1. For
     * the last entry, index 1 must be a layout; for all others, a string.
     */
    private final ArrayList<int[]> objects;
    /**
     * Dialog theme used for every opened entry.
     */
    private final int theme;

    public AdapterGuide(Context context, ArrayList<int[]> list, int theme) {

        this.context = context;
        this.objects = list;
        this.theme = theme;

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new AdapterGuide.InfoItemHolder(LayoutInflater.from(context).inflate(R.layout.list_item_infoguide, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int[] data = objects.get(position);
        ((AdapterGuide.InfoItemHolder) holder).bindValues(data);

    }

    @Override
    public int getItemCount() {

        return objects.size();

    }

    public class InfoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private int contentText;
        private String title;

        public InfoItemHolder(View itemView) {

            super(itemView);

            // Not recyclable, so RecyclerView does not reuse this holder for another entry.
            setIsRecyclable(false);
            textView = (TextView) itemView.findViewById(R.id.title);

        }

        @Override
        public void onClick(View v) {

            Dialog dlg = new Dialog(context, theme);
            dlg.setContentView(R.layout.dialog_text_multiple);

            final TextView toolbarTitle = (TextView) dlg.findViewById(R.id.toolbarTitle);
            toolbarTitle.setText(title);

            final LinearLayout textLayout = (LinearLayout) dlg.findViewById(R.id.textLayout);
            // Clears whatever the layout already holds before the entry's content is added.
            textLayout.removeAllViewsInLayout();

            // the last entry shows the sign overview layout, all others show HTML text
            if (objects.size() - 1 == getAdapterPosition()) {

                // Here contentText is used as a layout resource rather than a string.
                View v2 = LayoutInflater.from(context).inflate(contentText, null);
                // Both id arrays run in the same order as AW.SIGNS.values(), from aries to pisces,
                // so index i picks sign i's glyph view, colour and image view.
                int[] ids = new int[]{R.id.aries, R.id.taurus, R.id.gemini, R.id.cancer, R.id.leo, R.id.virgo, R.id.libra, R.id.scorpio, R.id.sagittarus, R.id.capricorn, R.id.aquarius, R.id.pisces};
                int[] img_ids = new int[]{R.id.img_aries, R.id.img_taurus, R.id.img_gemini, R.id.img_cancer, R.id.img_leo, R.id.img_virgo, R.id.img_libra, R.id.img_scorpio, R.id.img_sagittarus, R.id.img_capricorn, R.id.img_aquarius, R.id.img_pisces};

                for (int i = 0, l = ids.length; i < l; i++) {

                    TextView textView = (TextView) v2.findViewById(ids[i]);
                    textView.setTypeface(Core.ASTRO_FONT);
                    textView.setTextColor(AW.SIGNS.values()[i].getSignColor());
                    // The sign's character code is drawn as a glyph in the astro font.
                    textView.setText(String.format("%c", (char) AW.SIGNS.values()[i].getSignChar()));

                    // In the GALIASTRO build type the sign images are hidden, leaving only the
                    // glyphs.
                    if (Constants.VERSION == Constants.TYPE.GALIASTRO) {

                        View imageView = v2.findViewById(img_ids[i]);
                        imageView.setVisibility(View.GONE);

                    }
                }

                textLayout.addView(v2);

            } else {

                TextView v2 = new TextView(context);
                // Html.fromHtml turns the string into styled text, and LinkMovementMethod makes
                // its links respond to taps.
                v2.setText(Html.fromHtml(context.getString(contentText)));
                v2.setMovementMethod(LinkMovementMethod.getInstance());
                textLayout.addView(v2);

            }

            dlg.show();

        }

        public void bindValues(int[] ints) {

            // Stores the title and the content resource on the holder, because onClick builds the
            // dialog from these fields.
            title = context.getString(ints[0]);
            textView.setText(title);
            itemView.setOnClickListener(this);
            contentText = ints[1];

        }
    }
}
