/*
 * Loads saved search terms from SearchHistoryDB on a worker thread and then shows them in a list
 * on the UI thread. doInBackground unpacks the caller's Object array into fields and fills
 * historyData. onPostExecute binds historyData to the ListView, shows or hides the delete control,
 * and wires two listeners. Tapping an entry hides the keyboard and starts a SearchTask with that
 * entry's text; the delete control clears the history table and hides the list.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.xy.activity.R;
import com.xy.activity.core.db.impl.SearchHistoryDB;
import com.xy.activity.core.util.Helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryTask extends AsyncTask<Object, Integer, Object> {

	Context context;
	private ListView historyLv;
	ViewGroup parent;
	private RelativeLayout deleteHistory;
	LinearLayout search;
	LinearLayout searchParent;
	ArrayList historyData;
	View searchResult ;
	SearchHistoryDB searchHistoryDB;
	@Override
	protected Object doInBackground(Object... params) {
		context = (Context) params[0];
		historyLv = (ListView) params[1];
		deleteHistory = (RelativeLayout) params[2];
		searchParent = (LinearLayout) params[3];
		search = (LinearLayout) params[4];
		 searchResult = (View) params[5];
		searchHistoryDB = (SearchHistoryDB) params[7];
		historyData = getHistoryListData();
		return historyData;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// When no terms are saved, the clear-history control is hidden.
		if(historyData.size()==0)
		{
			deleteHistory.setVisibility(View.GONE);
		}
		else
		{
			deleteHistory.setVisibility(View.VISIBLE);
		}
		SimpleAdapter adapter = new SimpleAdapter(context, historyData,
				R.layout.history_item, new String[]{"historyname"},
				new int[]{R.id.historyItem_tv});//将数据源  绑定到 item
		historyLv.setAdapter(adapter);//将adapter 绑定到 ListView上
		historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
		
				// 关闭输入法
				InputMethodManager manager = (InputMethodManager) context
						.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
				 manager.hideSoftInputFromWindow(search.findViewById(R.id.search_content1)
								  .getWindowToken(), 0);
				 Helpers.showProgress();
				// position indexes historyData directly because the adapter was built from that
				// same list in the same order.
				String searchhistoryContent =(String) ((Map)historyData.get(position)).get("historyname");
				// Builds the eight-slot array for SearchTask; slot 3 stays null and slot 4 carries
				// this task's parent field.
				Object[] objs = new Object[8];
				objs[0] = context;
				objs[1] = searchParent;
				objs[2] = searchhistoryContent;
				objs[4] = HistoryTask.this.parent;
				objs[5] = search;
				objs[6] = searchResult;
			
				objs[7] = searchHistoryDB;
				new SearchTask().execute(objs);
			}
		});
		deleteHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchHistoryDB.delete();
				historyLv.setVisibility(View.GONE);
				deleteHistory.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * 获取查询历史
	 */
	public ArrayList<Map<String, String>> getHistoryListData() {
		ArrayList<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
		// Each row's "name" column becomes one map under "historyname", the key the adapter binds
		// to the item's text view. An empty cursor is already after its last row following
		// moveToFirst, so it yields an empty list.
		Cursor cursor = searchHistoryDB.queay();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("historyname", cursor.getString(cursor.getColumnIndex("name")));
			historyList.add(map);
			cursor.moveToNext();
		}
		cursor.close();
		return historyList;

	}

}
