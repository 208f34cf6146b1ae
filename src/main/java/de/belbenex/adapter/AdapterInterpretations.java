/*
 * A RecyclerView adapter that renders a list of Interpretation objects, one card per item. Each
 * item can have an additional-information block, a title/subtitle/description block and a divider.
 * bindValues sets each part's visibility in both branches, so a recycled holder never keeps the
 * state of its previous item. The divider is hidden on the last item, which is found by comparing
 * the adapter position with the list size.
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
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class AdapterInterpretations extends RecyclerView.Adapter {

    private Context context;
    /**
     * The same list is used for the row count and for the last-row check in bindValues.
     */
    private ArrayList<Interpretation> objects;

    public AdapterInterpretations(Context context, ArrayList<Interpretation> objects) {
        this.context = context;
        this.objects = objects;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new HolderInterpretation(LayoutInflater.from(parent.getContext()).inflate(R.layout.util_list_item_interpretation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ((HolderInterpretation) holder).bindValues(objects.get(position));
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * The ViewHolder
     */
    public class HolderInterpretation extends RecyclerView.ViewHolder {

        private View divider;
        private TextView title;
        private TextView subtitle;
        private TextView description;
        private TextView aspectTechnical;
        private View interpretationWrapper;
        private View additionalInformation;

        public HolderInterpretation(View v) {
            super(v);

            this.divider = v.findViewById(R.id.divider);
            this.title = (TextView) v.findViewById(R.id.title);
            this.subtitle = (TextView) v.findViewById(R.id.subtitle);
            this.description = (TextView) v.findViewById(R.id.description);
            this.aspectTechnical = (TextView) v.findViewById(R.id.aspectTechnical);
            this.interpretationWrapper = v.findViewById(R.id.interpretation);
            this.additionalInformation = v.findViewById(R.id.additionalInformation);
        }

        public void bindValues(Interpretation interpretation) {

            // The technical text block is shown only when the interpretation has additional text;
            // otherwise the whole block is removed.
            if(interpretation.getAdditional() != null) {

                this.aspectTechnical.setText(interpretation.getAdditional());
                this.additionalInformation.setVisibility(View.VISIBLE);

            } else {

                this.additionalInformation.setVisibility(View.GONE);
            }

            if(interpretation.getTitle() != null) {

                // With a keyword, the two views swap roles: the subtitle goes into the title view,
                // and "keyword:\ntitle" goes into the subtitle view. For example, keyword "K",
                // title "T" and subtitle "S" give title view "S" and subtitle view "K:\nT".
                if (interpretation.getKeyword() != null) {

                    String title = (interpretation.getKeyword() != null ? interpretation.getKeyword() + ":\n" : "") +
                            interpretation.getTitle();

                    this.title.setText(interpretation.getSubtitle());
                    this.subtitle.setText(title);

                } else {

                    this.title.setText(interpretation.getTitle());
                    this.subtitle.setText(interpretation.getSubtitle());
                }

                this.description.setText(interpretation.getDesc());

                this.interpretationWrapper.setVisibility(View.VISIBLE);

            } else {

                // Without a title, the whole interpretation block is hidden and the description is
                // not set.
                this.interpretationWrapper.setVisibility(View.GONE);
            }

            // The last item has no divider below it. For a list of three, position 2 hides the
            // divider and positions 0 and 1 show it.
            if(getAdapterPosition() == (objects.size() - 1)) {

                this.divider.setVisibility(View.GONE);

            } else {

                this.divider.setVisibility(View.VISIBLE);
            }
        }
    }
}
