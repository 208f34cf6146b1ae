/*
 * Activity that takes AAF text from its launching intent, parses it into chart entries in the
 * background and lists them, then writes all entries or only the checked ones as chart files.
 * ProgressValidate fills importedChartList and the list adapter. ProgressImport then writes the
 * chosen entries, clears Core's static chart caches and opens Core. Each task hides the button row
 * while it runs, and ProgressValidate shows it again when parsing is done.
 */
package de.belbenex.exportimport.aaf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.belbenex.activities.Core;
import de.belbenex.activities.Start;
import de.belbenex.adapter.ChartListImportAdapter;
import de.belbenex.astro.R;
import de.belbenex.utils.Functions;

import java.util.ArrayList;

public class AAF_Import extends AppCompatActivity implements View.OnClickListener
{
    private Context context;
    private ProgressBar progressBar;
    private LinearLayout buttons;
    private RecyclerView chartList;


    private ChartListImportAdapter adapter;
    /**
     * Empty until validation finishes, then replaced by the parsed list that both buttons act on.
     */
    private ArrayList<ContentValues> importedChartList;

    @Override
    protected void onCreate(final Bundle SAVED_INSTANCE_STATE)
    {
        super.onCreate(SAVED_INSTANCE_STATE);
        setContentView(R.layout.aaf_import);

        importedChartList = new ArrayList<>();

        progressBar  = findViewById(R.id.import_progress);
        buttons      = findViewById(R.id.import_buttons);
        chartList    = findViewById(R.id.aaf_import_list);
        chartList.setLayoutManager(new LinearLayoutManager(context));

        ((TextView)findViewById(R.id.toolbarTitle)).setText(R.string.aaf_import);

        findViewById(R.id.button_import_all).setOnClickListener(this);
        findViewById(R.id.button_import_selected).setOnClickListener(this);

        context = this;

        String aafString;
        // On first creation the text comes from the intent extra "aaf_input"; after recreation it
        // comes from the saved state under the same key.
        if (SAVED_INSTANCE_STATE == null)
        {
            Bundle extras = getIntent().getExtras();
            if (extras == null)
            {
                aafString = null;
            }
            else
            {
                aafString = extras.getString("aaf_input");
            }
        }
        else
        {
            aafString = (String) SAVED_INSTANCE_STATE.getSerializable("aaf_input");
        }

        // Both markers must appear somewhere in the text. Otherwise only a toast is shown and the
        // list stays empty, so an import would write nothing.
        if(aafString != null && aafString.contains("#A93:") && aafString.contains("#B93:"))
        {
            new ProgressValidate(aafString).execute();
        }
        else
        {
            Toast.makeText(context, R.string.wrong_file_format, Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the intent's extra again, not anything parsed since.
        outState.putSerializable("aaf_input", getIntent().getStringExtra("aaf_input"));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button_import_all:
                // Writes every parsed entry, whether it is checked or not.
                new ProgressImport(importedChartList).execute();
                break;

            case R.id.button_import_selected:
                ArrayList<ContentValues> selectedCharts = new ArrayList<>();
                for(ContentValues importChart : importedChartList)
                {
                    // An entry counts as selected only when it carries an "isChecked" value of
                    // true.
                    if(importChart.containsKey("isChecked") && importChart.getAsBoolean("isChecked"))
                    {
                       selectedCharts.add(importChart);
                    }
                }
                new ProgressImport(selectedCharts).execute();
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back leads explicitly to Start and finishes this activity instead of returning to the
        // previous screen.
        Intent intent_return = new Intent(this, Start.class);
        startActivity(intent_return);
        finish();
    }

    private class ProgressValidate extends AsyncTask<Void,Void, ArrayList<ContentValues>>
    {
        private String aafString;

        public ProgressValidate(String aafString)
        {
            this.aafString = aafString;
        }

        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            buttons.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<ContentValues> doInBackground(Void... params)
        {
            AAF_Validator validator = new AAF_Validator(context);
            return validator.importChartsFromExternFile(aafString);
        }

        @Override
        protected void onPostExecute(final ArrayList<ContentValues> CHART_LIST)
        {
            // From here on the import buttons act on this list.
            importedChartList = CHART_LIST;
            adapter = new ChartListImportAdapter(CHART_LIST);
            chartList.setAdapter(adapter);

            progressBar.setVisibility(View.GONE);
            // The buttons were hidden in onPreExecute and reappear only now, once the list is
            // complete.
            buttons.setVisibility(View.VISIBLE);
        }
    }


    private class ProgressImport extends AsyncTask<Void, Void, Void>
    {
        private ArrayList<ContentValues> contentValues;

        public ProgressImport(ArrayList<ContentValues> contentValues)
        {
            this.contentValues = contentValues;
        }

        @Override
        protected void onPreExecute()
        {
            progressBar.setVisibility(View.VISIBLE);
            buttons.setVisibility(View.GONE);
            chartList.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            // The caches are cleared inside the loop, so an empty list leaves them as they are.
            for(ContentValues importChart : contentValues)
            {
                if(importChart.containsKey("isChecked"))
                {
                    // The selection flag is removed so that it is not written into the chart file.
                    // This also changes the shared ContentValues held in importedChartList.
                    importChart.remove("isChecked");
                }
                Functions.writeChartFile(importChart, context);

                // chart files are changed, delete charts for reloading
                Core.charts = null;
                Core.allItemChartList = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            progressBar.setVisibility(View.GONE);
            // Core is opened once all writes finish, even when the list was empty.
            startActivity(new Intent(AAF_Import.this, Core.class));
            finish();
        }
    }

}
