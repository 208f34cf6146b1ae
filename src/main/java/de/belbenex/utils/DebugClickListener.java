/*
 * Each debug button, matched by its view id, resets one group of shared static fields in Core to
 * null and logs it; other ids do nothing.
 */
package de.belbenex.utils;

import android.util.Log;
import android.view.View;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;

public class DebugClickListener implements View.OnClickListener{
	/**
	 ************************
	 ************************
	 ********
	 ********	DEBUG ONClICK
	 ********
	 ************************
	 ************************
	 *
	 */

		private static final String TAG = "DebugClickListener";

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_clear_chart1:
				Core.chart = null;
				Core.baseChart = null;
				Log.d(TAG, "chart and basechart set to null");
				break;
				
			case R.id.btn_clear_chart2: 
				Core.synChart = null;
				Log.d(TAG, "synchart set to null");
				break;
				
			case R.id.btn_clear_chartdata: 
				// All three calls share one try, so a null chart skips every reset and the log,
				// while a null synChart only skips its own reset and the log.
				try{
				Core.chart.setChartData(null);
				Core.baseChart.setChartData(null);
				Core.synChart.setChartData(null);
				Log.d(TAG, "chartdata of chart, basechart and synchart set to null");
				}catch (NullPointerException e){
				}
				break;
	
			case R.id.btn_clear_context:
				Core.CONTEXT = null;
				Log.d(TAG, "context set to null");
				break;
	
			case R.id.btn_clear_list:
				Core.allItemChartList = null;
				Log.d(TAG, "chart items set to null");
				break;
	
			default:
				break;
			}
		}
}
