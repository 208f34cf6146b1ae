/*
 * Lets the user edit a time offset in milliseconds as a sign, hours (0 to 14) and minutes (0 to
 * 59); the constructor splits the offset into the pickers and getOffset rebuilds it from them.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import de.belbenex.astro.R;

public class DialogOffsetCorrection extends Dialog {

    private TextView offsetPreSign;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private int offset;

    public DialogOffsetCorrection(@NonNull Context context, @StyleRes int themeResId, int offset) {
        super(context, themeResId);
        setContentView(R.layout.dialog_offset_correction);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.offsetCorrection);

        offsetPreSign = findViewById(R.id.offsetPreSign);
        // A zero offset shows "+"; tapping the sign toggles it between "+" and "-".
        String preSign = (offset < 0) ? "-" : "+";
        offsetPreSign.setText(preSign);
        offsetPreSign.setOnClickListener(v -> {
            if (offsetPreSign.getText().equals("-")) offsetPreSign.setText("+");
            else offsetPreSign.setText("-");
        });

        // Set Hour picker
        hourPicker = findViewById(R.id.offsetHourPicker);
        hourPicker.setMaxValue(14);
        hourPicker.setMinValue(0);
        hourPicker.setValue(getHourOf(offset));

        // Set Minutes picker
        minutePicker = findViewById(R.id.offsetMinutePicker);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(getMinutesWithoutHoursOf(offset));
    }

    private int getHourOf(int millis) {
        // Whole hours of the absolute offset, e.g. -19800000 ms gives -19800000/60/60000 = -5,
        // shown as 5.
        return Math.abs((millis /60) /60000);
    }

    private int getMinutesWithoutHoursOf(int millis) {
        // Minutes left after whole hours; Java's % keeps the sign, so -19800000 ms gives -330 % 60
        // = -30, shown as 30.
        return Math.abs((millis /60000) %60);
    }

    public int getOffset() {
        if (offsetPreSign.getText().equals("-")) {
            // 5 h 30 min with "-" gives -(5*60+30)*60000 = -19800000 ms, matching the split above.
            offset = -((hourPicker.getValue()*60)+ minutePicker.getValue())*60000;
        } else offset = ((hourPicker.getValue()*60)+ minutePicker.getValue())*60000;

        return offset;
    }
}
