/*
 * Drives the emphasis settings panel: a planet list with integer seek bars backed by AWList, plus
 * a reset button that asks for confirmation in a dialog. Confirming deletes the saved emphasis
 * file in internal storage, calls Core.setEmphases and rebuilds the list. saveEmphases writes the
 * current planet values to that same file, so a reset discards whatever it saved. The panel swaps
 * with the main view through hideAllDialogsBut and changeView.
 */
package de.belbenex.astroworx;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import de.belbenex.astrolib.AW;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsEmphases implements View.OnClickListener {
    private Context context;
    private LinearLayout dialogs;
    private boolean dialogIsActive;
    private View mainView;
    private final ListView emphasesList;
    private final AWList adapter;
    private Dialog dialog;
    public SettingsEmphases(Context context, LinearLayout dialogs, View mainView){
        this.context = context;
        this.dialogs = dialogs;
        this.mainView = mainView;

        // Rows use the integer seek bar item view.
        adapter = new AWList(context, AWList.ItemView.EmphasisItemWithIntSeekBar);
        emphasesList = (ListView) dialogs.findViewById(R.id.emphases_planet_list);
        emphasesList.setAdapter(adapter);

        dialogs.findViewById(R.id.button_reset_emphases_planetview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.settings_emphases:
                hideAllDialogsBut(R.id.dialog_set_emphases);
                dialogIsActive = true;
                break;
            case R.id.button_reset_emphases_planetview:
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.dialog_reset_emphasis);
                // The confirm button routes back to this listener and lands in the next case.
                dialog.findViewById(R.id.button_reset_emphasis).setOnClickListener(this);
                dialog.show();
                break;
            case R.id.button_reset_emphasis:
                // delete the emphases file saved in internal storage and reload the emphases
                resetEmphases();
                dialog.dismiss();
                break;
        }
    }

    /**
     * Removes the file before Core.setEmphases runs, then rebuilds the adapter list and redraws
     * the view to show the reloaded values.
     */
    private void resetEmphases(){
        File file = new File(context.getFilesDir(), "emphasis.astroworx");
        if(file.exists()){
            file.delete();
        }
        Core.setEmphases();

        adapter.setListPlanets(0);
        adapter.notifyDataSetInvalidated();
        emphasesList.invalidate();
    }

    /**
     * Writes one object per planet in values() order, pairing its value as emphasis with its
     * planetId. Private mode replaces the file that resetEmphases deletes.
     */
    public void saveEmphases() throws JSONException {
        JSONArray allEmphases = new JSONArray();
        JSONObject tempEmphasis = new JSONObject();
        int counter = AW.PLANETS.values().length;

        for(int i = 0; i < counter; i++){
            JSONObject obj = new JSONObject();
            obj.put("emphasis",  AW.PLANETS.values()[i].getPlanetValue());
            obj.put("planetId",  AW.PLANETS.values()[i].getPlanetId());
            allEmphases.put(obj);
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput("emphasis.astroworx", Context.MODE_PRIVATE);
            outputStream.write(allEmphases.toString().getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs also when the write fails, so the stream gets closed on that path too.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isDialogIsActive() {
        return dialogIsActive;
    }

    public void setDialogIsActive(boolean dialogIsActive) {
        this.dialogIsActive = dialogIsActive;
    }

    /**
     * Hides every child and the main view, then shows the container and only the requested panel.
     */
    public void hideAllDialogsBut(int resID){
        for(int i = 0; i < dialogs.getChildCount(); i++){
            dialogs.getChildAt(i).setVisibility(View.GONE);
        }
        mainView.setVisibility(View.GONE);

        dialogs.setVisibility(View.VISIBLE);
        dialogs.findViewById(resID).setVisibility(View.VISIBLE);
    }

    public void changeView(){
        dialogs.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }
}
