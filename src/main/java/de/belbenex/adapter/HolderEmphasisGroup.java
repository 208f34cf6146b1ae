/*
 * Shows one emphasis group: a headline, a bitmap given minimum dimensions, a legend of two to four
 * text labels and a nested list of the group's entries. bindValues stores the group first, because
 * the label helpers read it from the field. setValuesAndWeightSums then fills the labels in single
 * or double form and sizes the legend, and finally a fresh adapter is attached to the nested list.
 * The holder is marked non-recyclable, so it is not returned to the pool for reuse.
 */
package de.belbenex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.astro.R;
import de.belbenex.utils.EmphasisGroup;
import de.belbenex.utils.Functions;

class HolderEmphasisGroup extends RecyclerView.ViewHolder {

    private final Context context;
    private final boolean showPercent;
    /**
     * Chooses which nested adapter constructor is used. The legend labels instead test
     * getChildren() for null, so both must describe the same mode.
     */
    private final boolean isSingleMode;
    private final int imgWidth, imgHeight;

    private EmphasisGroup emphasisGroup;

    private TextView emphasisHeadline;
    private ImageView emphasisImg;
    private LinearLayout emphasisImgLegend;
    private RecyclerView emphasisItems;
    private TextView txt1, txt2, txt3, txt4;

    public HolderEmphasisGroup(View convertView, boolean showPercent, Context context, int imgHeight, int imgWidth, boolean isSingleMode) {
        super(convertView);
        emphasisHeadline = convertView.findViewById(R.id.emphasis_headline);
        emphasisImg = convertView.findViewById(R.id.emphases_img);
        emphasisImgLegend = convertView.findViewById(R.id.emphasis_img_legend);
        emphasisItems = convertView.findViewById(R.id.emphasis_lists);
        txt1 = convertView.findViewById(R.id.txt1);
        txt2 = convertView.findViewById(R.id.txt2);
        txt3 = convertView.findViewById(R.id.txt3);
        txt4 = convertView.findViewById(R.id.txt4);

        this.context = context;
        this.showPercent = showPercent;
        this.isSingleMode = isSingleMode;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;

        setIsRecyclable(false);
    }

    public void bindValues(EmphasisGroup emphasisGroup) {
        // add group data to the views
        this.emphasisGroup = emphasisGroup;

        emphasisHeadline.setText(emphasisGroup.getGroupTitle());
        emphasisImg.setMinimumHeight(imgHeight);
        emphasisImg.setMinimumWidth(imgWidth);
        emphasisImg.setImageBitmap(emphasisGroup.getImgBitmap());

        // The child count decides both how many labels are filled and the legend's weight sum.
        setValuesAndWeightSums(emphasisGroup.getCountChildren());

        // A new layout manager and adapter are created on every bind, built from the current
        // group's lists.
        emphasisItems.setLayoutManager(new LinearLayoutManager(context));
        emphasisItems.setAdapter(this.isSingleMode ? new AdapterEmphasisGroupItems(context, emphasisGroup.getChildren(), emphasisGroup.isHouseValue()) : new AdapterEmphasisGroupItems(context, emphasisGroup.getBaseChildren(), emphasisGroup.getSynChildren(), emphasisGroup.isHouseValue()));
    }

    private void setValuesAndWeightSums(int countChildren) {
        //single or double mode
        if (emphasisGroup.getChildren() == null)
            setTitleForDoubleMode(countChildren);
        else
            setTitleForSingleMode(countChildren);

        // weight
        switch (countChildren) {
            case 2:
                emphasisImgLegend.setWeightSum(6);
                txt3.setVisibility(View.GONE);
                txt4.setVisibility(View.GONE);
                break;
            case 3:
                emphasisImgLegend.setWeightSum(7);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.GONE);
                break;
            case 4:
                emphasisImgLegend.setWeightSum(9);
                txt3.setVisibility(View.VISIBLE);
                txt4.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setTitleForSingleMode(int countChildren) {
        TextView[] txtChildren = {txt1, txt2, txt3, txt4};

        // countChildren must be at most 4, the size of the array, and no larger than the children
        // and values lists.
        for (int i = 0; i < countChildren; i++) {
            txtChildren[i].setText(Functions.getEmphasisSingleValue(emphasisGroup.getChildren().get(i).getTitle(), emphasisGroup.getValues().get(i), showPercent));
        }
    }

    private void setTitleForDoubleMode(int countChildren) {
        TextView[] txtChildren = {txt1, txt2, txt3, txt4};

        // Index i walks the base children, base values and syn values in step, so all three lists
        // need at least countChildren entries.
        for (int i = 0; i < countChildren; i++) {
            txtChildren[i].setText(Functions.getEmphasisDoubleValue(emphasisGroup.getBaseChildren().get(i).getTitle(), emphasisGroup.getBaseValues().get(i), emphasisGroup.getSynValues().get(i), showPercent));
        }
    }
}
