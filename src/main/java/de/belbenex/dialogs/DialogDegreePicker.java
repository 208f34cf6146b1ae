/*
 * Edits an angle as whole degrees, minutes and seconds on three number pickers, with a tappable
 * label for the direction letter. setValue splits a signed decimal value across the pickers and
 * picks the letter. getValueDouble joins the parts back together and restores the sign from the
 * letter. setValue must run first so that the latitude flag and the letter are set. Degrees run
 * from 0 to 30, and at 30 minutes and seconds are held at zero.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.utils.Enums;

public class DialogDegreePicker extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {


    private NumberPicker degreePicker, minutePicker, secondPicker;
    private TextView appendix;
    /**
     * Chooses the letter pair: N and S for latitude, and E (O in German) and W otherwise.
     */
    private boolean isLatitude;

    public DialogDegreePicker(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_degree_chooser);
        ((TextView)findViewById(R.id.toolbarTitle)).setText(R.string.button_degree);

        appendix = findViewById(R.id.appendix);
        appendix.setOnClickListener(this);
        degreePicker = findViewById(R.id.degreePicker);
        degreePicker.setOnValueChangedListener(this);
        minutePicker = findViewById(R.id.minutePicker);
        minutePicker.setOnValueChangedListener(this);
        secondPicker = findViewById(R.id.secondPicker);
        secondPicker.setOnValueChangedListener(this);

        degreePicker.setMinValue(0);
        degreePicker.setMaxValue(30);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
    }

    public NumberPicker getDegreePicker() {
        return degreePicker;
    }

    public NumberPicker getMinutePicker() {
        return minutePicker;
    }

    public NumberPicker getSecondPicker() {
        return secondPicker;
    }

    /**
     * vis is a View visibility constant applied to the direction label.
     */
    public void setPlusMinusValue(int vis) {
        appendix.setVisibility(vis);
    }

    /**
     * A negative value shows S or W and is made positive before splitting; zero or a positive
     * value shows N, or E, or O when Core.LANG is German. For -12.5 as a longitude the label reads
     * W and the degree picker gets 12.
     */
    public void setValue(double value, boolean isLat) {
        isLatitude = isLat;
        if (value < 0) {
            appendix.setText((isLat) ? "S" : "W");
            value *= -1;
        } else {
            appendix.setText((isLat) ? "N" : (Core.LANG == Enums.Language.DE) ? "O" : "E");
        }
        degreePicker.setValue((int)Math.floor(value));
        minutePicker.setValue(CalcHelper.getMinuteFromDecDegree(value));
        secondPicker.setValue(CalcHelper.getSecondFromDecDegree(value));
    }

    public String getValueString() {
        // Pads each part to two digits, so 5, 7 and 9 give 05°07'09".
        return String.format("%02d\u00b0%02d'%02d\"", degreePicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
    }

    public double getValueDouble() {
        // The sign comes from the label text alone: for latitude only S counts as negative, and
        // for longitude only W.
        boolean sFlag = (isLatitude) && appendix.getText().equals("S");
        boolean wFlag = (!isLatitude) && appendix.getText().equals("W");
        double dec = CalcHelper.getDecDegree(String.valueOf(degreePicker.getValue()), String.valueOf(minutePicker.getValue()), String.valueOf(secondPicker.getValue()));
        return (sFlag || wFlag) ? -dec : dec;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.appendix) {
            // A tap switches between the two letters of the current pair.
            if (isLatitude) {
                appendix.setText((appendix.getText().equals("N")) ? "S" : "N");
            } else {
                appendix.setText((appendix.getText().equals("W")) ? ((Core.LANG == Enums.Language.DE) ? "O" : "E") : "W");
            }
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int i, int i1) {
        // minutes and seconds must stay zero at the maximum degree
        int id = picker.getId();
        // Reaching the maximum degree sets minutes and seconds to zero, and changing minutes or
        // seconds at that maximum sets both back to zero, so the highest value is 30°00'00".
        if (id == R.id.degreePicker) {
            if (i1 == degreePicker.getMaxValue()) {
                minutePicker.setValue(0);
                secondPicker.setValue(0);
            }
        } else if (id == R.id.minutePicker) {
            if (degreePicker.getValue() == degreePicker.getMaxValue()) {
                minutePicker.setValue(0);
                secondPicker.setValue(0);
            }
        } else if (id == R.id.secondPicker) {
            if (degreePicker.getValue() == degreePicker.getMaxValue()) {
                minutePicker.setValue(0);
                secondPicker.setValue(0);
            }
        }
    }
}
