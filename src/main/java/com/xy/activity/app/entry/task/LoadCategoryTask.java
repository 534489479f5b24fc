/*
 * Loads category entries into the kind list, but only when it has no items yet; otherwise the
 * background step returns null. onPostExecute always shows the kind list and hides the place list
 * and progress bar, and it sets a new adapter only when data was fetched.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.DataFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadCategoryTask extends AsyncTask<Object, Integer, List<Map<String, Object>>> {

	private Context context;
	private int limit = 0;
	private ProgressBar conditionBar;
	private ListView placeList;
	private ListView kindList;

	@Override
	protected List<Map<String, Object>> doInBackground(Object... params) {
		context = (Context) params[0];
		conditionBar = (ProgressBar) params[1];
		placeList = (ListView) params[2];
		kindList = (ListView) params[3];
		ListAdapter adapter = kindList.getAdapter();
		// An adapter that already has items means the categories were loaded before, so
		// DataFactory is not called again.
		if (adapter == null || adapter.getCount() == 0) {
			List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> data = DataFactory.getInstance().loadCategoryDatas(context, limit);
			if (data != null && data.size() > 0) {
				datas.addAll(data);
			}
			return datas;
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<Map<String, Object>> result) {
		super.onPostExecute(result);
		conditionBar.setVisibility(View.GONE);
		kindList.setVisibility(View.VISIBLE);
		placeList.setVisibility(View.GONE);
		if (result != null) {
			// Each row binds its "name" and "id" values into the two text views of
			// simple_list_item.
			SimpleAdapter adapter = new SimpleAdapter(context, result, R.layout.simple_list_item,
					new String[] { "name", "id" }, new int[] { R.id.simple_item_name, R.id.simple_item_id });
			kindList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			kindList.postInvalidate();
		}
	}
}
