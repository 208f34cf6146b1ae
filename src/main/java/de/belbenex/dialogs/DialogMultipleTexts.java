/*
 * A themed dialog that shows a title in its toolbar and a vertical list of Interpretation entries
 * rendered by AdapterInterpretations; all setup happens in the constructor.
 */
package de.belbenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.adapter.AdapterInterpretations;
import de.belbenex.astro.R;
import de.belbenex.utils.Interpretation;

import java.util.ArrayList;

public class DialogMultipleTexts extends Dialog {

    public DialogMultipleTexts(Context context, @StyleRes int themeResId, String title, ArrayList<Interpretation> items) {
        super(context, themeResId);
        // The layout is set first because the findViewById calls below only find views inside the
        // content view.
        setContentView(R.layout.dialog_recyclerview);

        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(title);

        RecyclerView itemRecyclerView = findViewById(R.id.recyclerView);
        itemRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        AdapterInterpretations adapter = new AdapterInterpretations(context, items);
        itemRecyclerView.setAdapter(adapter);
    }
}
