/*
 * Fetches the area list through DataFactory and offers it in a choice dialog. Choosing an area
 * sets the button text, shows the loading bar and starts a SwitchPaperTask filtered by "area" and
 * the chosen id.
 */
package com.xy.activity.app.entry.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.core.util.Helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadAreaTask extends AsyncTask<Object, Integer, List<Map<String, Object>>> {

	private Context context;
	private int limit = 0;
	private  Button place;
	private ListView refreshListView;
	private ProgressBar loadingProgress;

	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		context = (Context) params[0];
		place = (Button) params[1];
		refreshListView = (ListView) params[2];
		loadingProgress = (ProgressBar) params[3];
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		// limit stays 0 and is passed unchanged. A null or empty result gives an empty list rather
		// than null.
		List<Map<String, Object>> data = DataFactory.getInstance().loadAreaDatas(context,  limit);
		if (data != null && data.size() > 0) {
			datas.addAll(data);

		}
		return datas;

	}

	@Override
	protected void onPostExecute(final List<Map<String, Object>> result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// With no areas no dialog appears, but progress has already been closed.
		if (result == null || result.size() == 0) {
			return;
		}
		String[] dialogListItems = new String[result.size()];
		for (int i = 0; i < result.size(); i++) {
			// Every map must hold a "name" entry. The dialog index equals the list index, so which
			// maps back to the same entry.
			dialogListItems[i] = result.get(i).get("name").toString();
		}
		new AlertDialog.Builder(context).setTitle(R.string.pleaseSelect).setItems(dialogListItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadingProgress.setVisibility(View.VISIBLE);			
				place.setText(result.get(which).get("name").toString());	
				// SwitchPaperTask slots: 0 filter type, 1 area id, 2 context, 3 list to refresh, 4
				// progress bar.
				Object[] objs = new Object[5];
				objs[0] = "area";
				objs[1] = result.get(which).get("id").toString();							
				objs[2] = context;
				objs[3] = refreshListView;
				objs[4] = loadingProgress;
				new SwitchPaperTask().execute(objs);
			}
		}).create().show();
	}
}
