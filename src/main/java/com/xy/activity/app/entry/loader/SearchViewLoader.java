/*
 * Builds the search screen as a singleton loader: loader() inflates the search layout, caches it
 * under the search key and adds it to the parent. It then wires two tabs that switch between a
 * hot-keyword list and a history list. Hot keywords come from the network and autocomplete names
 * come from the local database, each read on a worker thread and bound to the views through a
 * Handler. Typed searches and hot-word picks both hide the keyboard, show progress and pass the
 * views and history store to a new SearchTask. onResume() dereferences search and searchResult,
 * which only loader() assigns, so loader() must have run first.
 */
package com.xy.activity.app.entry.loader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.app.entry.task.HistoryTask;
import com.xy.activity.app.entry.task.SearchTask;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.db.impl.SearchHistoryDB;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class SearchViewLoader extends AbstractViewLoader {
	/**
	 * Eagerly created single instance; the private constructor keeps getInstance() as the only way
	 * in.
	 */
	private static SearchViewLoader instance = new SearchViewLoader();
	/**
	 * Database helper shared by the autocomplete threads in loader() and onResume().
	 */
	private DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance().getInstance(DBHelperImpl.class);
	private String searchContent;
	private SearchHistoryDB searchHistoryDB;
	/**
	 * Result-page view inflated near the end of loader(); its current value is copied into each
	 * HistoryTask and SearchTask argument array.
	 */
	private View searchResult;
	ArrayList historyData;
	/**
	 * Raw list of maps with a "keyWord" entry, replaced by hotWordHandler and read by position
	 * when a hot item is clicked.
	 */
	ArrayList hotData;
	LinearLayout searchParent;
	LinearLayout search;
	
	private SearchViewLoader() {
	}

	public static SearchViewLoader getInstance() {
		return instance;
	}

	@Override
	public void loader() {
		// This progress indicator is closed by the autocomplete handler once suggestions are
		// attached.
		Helpers.showProgress();
		View searchView = View.inflate(context, R.layout.new_search, null);
		RelativeLayout searchTop = (RelativeLayout) searchView.findViewById(R.id.searchTop);
		// The top bar is 9.3% of the screen height, truncated to int; on an 800px-high screen that
		// is (int) 74.4 = 74px.
		searchTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		// Cached before being shown, so later lookups by ViewKeys.search find this same view.
		cacheManager.getCachePool().put(ViewKeys.search, searchView);
		parent.addView(searchView, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		
		final AutoCompleteTextView searchEdit = (AutoCompleteTextView) searchView.findViewById(R.id.search_content1);
		searchHistoryDB = new SearchHistoryDB(context);
		searchParent = (LinearLayout)searchView.findViewById(R.id.searchparent_layout);//搜索界面
		search = (LinearLayout)searchView.findViewById(R.id.search_layout);
		final TextView history = (TextView) searchView.findViewById(R.id.history_tv);
		final TextView hotSearch = (TextView) searchView.findViewById(R.id.hotsearch_tv);
		final ListView historyLv = (ListView) searchView.findViewById(R.id.history_listView);//搜索历史列表
		final ListView hotLv = (ListView) searchView.findViewById(R.id.hot_listView);//热词列表
		final RelativeLayout deleteHistory = (RelativeLayout) searchView.findViewById(R.id.delete_history);//删除历史记录按钮栏
		// The delete bar starts hidden; HistoryTask receives it and the hot tab hides it again.
		deleteHistory.setVisibility(View.GONE);//隐藏底部删除按钮
		hotLv.setDividerHeight(0);
		hotLv.setVisibility(View.VISIBLE);
		historyLv.setDivider(null);
		
		//获取热点关键字数据
		final Handler hotWordHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Keeping the field in step with the adapter's data makes a clicked position index
				// the same entry the user sees.
				hotData = (ArrayList) msg.obj;
				SimpleAdapter hotAadapter = new SimpleAdapter(
						context,
						hotData,
						R.layout.history_item,
						new String[] { "keyWord" },
						new int[] { R.id.historyItem_tv });
				hotLv.setAdapter(hotAadapter);
				}
		};
		// The network read runs off the calling thread; getHotListData() returns an empty list on
		// failure, so the handler always gets a list.
		new Thread(){
			@Override
			public void run() {
				super.run();
				Message msg = hotWordHandler.obtainMessage();
				msg.obj = getHotListData();
				hotWordHandler.sendMessage(msg);
			}
		}.start();
		//为搜索历史关键词设置数据
		history.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				history.setBackgroundResource(R.drawable.history2);
				hotSearch.setBackgroundResource(R.drawable.history1);
				history.setTextColor(Color.BLACK);
				hotSearch.setTextColor(Color.rgb(194, 194, 194));
				// These two checks keep the history and hot lists mutually exclusive while the
				// history tab is selected.
				if(historyLv.getVisibility() == View.GONE){//如果历史记录是隐藏的
					historyLv.setVisibility(View.VISIBLE);//改为可见
				}
				if(hotLv.getVisibility() == View.VISIBLE){//如果热词列表是可见的
					hotLv.setVisibility(View.GONE);//改为隐藏
				}
				//开启异步绑定任务
				Object[] objs = {context,historyLv,deleteHistory,searchParent,search,searchResult,parent,searchHistoryDB};
				new HistoryTask().execute(objs);
			}
		});
		//为热点关键词添加数据
		hotSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hotSearch.setBackgroundResource(R.drawable.searchtab1);
				history.setBackgroundResource(R.drawable.searchtab2);
				hotSearch.setTextColor(Color.BLACK);
				history.setTextColor(Color.rgb(194, 194, 194));
				// Mirror of the history tab: show the hot list and hide the history list.
				if(hotLv.getVisibility() == View.GONE){
					hotLv.setVisibility(View.VISIBLE);
				}
				if(historyLv.getVisibility() == View.VISIBLE){
					historyLv.setVisibility(View.GONE);
				}
				//隐藏删除布局
				deleteHistory.setVisibility(View.GONE);
				
			}
		});
		
		//为热点关键词列表设置Item点击事件监听
		hotLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//隐藏软键盘
				InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);   
				m.hideSoftInputFromWindow(search.findViewById(R.id.search_content1).getWindowToken(), 0); 
				//弹出进度框
				Helpers.showProgress();
				//获取点击条目的值
				String hotWord = (String) ((Map<String,String>)hotData.get(arg2)).get("keyWord");
				//开启异步搜索任务
				Object[] objs = {context,searchParent,hotWord,null,parent,search,searchResult,searchHistoryDB};
				new SearchTask().execute(objs);
				
			}
			
		});

		// Inflated once and kept in a field so the tasks and onResume() all work on the same
		// result view.
		searchResult = View.inflate(context, R.layout.search, null);
		//设置头布局高度
		RelativeLayout searchResultTop = (RelativeLayout) searchResult.findViewById(R.id.searchResult_topLayout);
		searchResultTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));

		
		ImageButton searchBtn = (ImageButton) searchView.findViewById(R.id.searchbt);
		
		searchBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Empty input only shows a toast; no task starts and the progress indicator stays
				// untouched.
				if(searchEdit.getText().toString().equals("") || searchEdit.getText().toString()== null){
					Toast.makeText(context, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
					Helpers.showProgress();
					// The submitted text is kept in searchContent before being passed to the task.
					searchContent = searchEdit.getText().toString();
					Object[] objs = {context,searchParent,searchContent,null,parent,search,searchResult,searchHistoryDB,null};
					new SearchTask().execute(objs);
				}
			}
			
		});
		
		//给编辑框添加智能提示
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Helpers.closeProgress();
				searchEdit.setFocusable(true);  
				searchEdit.setAdapter((ArrayAdapter<String>) msg.obj);
			}
			
		};
		new Thread(){
			public void run() {
				// Suggestions are the name column of wendaoPaper, in ascending orderId order.
				String sql = "SELECT name FROM wendaoPaper ORDER BY orderId ASC";
				Cursor cursor = dbHelper.query(sql);
				List<String> list = new ArrayList<String>();
				// Reads row by position up to getCount(); an empty table yields an empty
				// suggestion list.
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					list.add(cursor.getString(0));
				}
				cursor.close();
				// The adapter is only built here; it is attached to the text field in the handler,
				// not on this worker thread.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context,
						android.R.layout.simple_dropdown_item_1line, list);  
				Message msg = handler.obtainMessage();
				msg.obj = adapter;
				handler.sendMessage(msg);
			};
		}.start();

	}

	@Override
	protected void onResume() {
		final AutoCompleteTextView searchEdit = (AutoCompleteTextView) search.findViewById(R.id.search_content1);
		// search_content2 is the search field inside the result page, refreshed alongside the main
		// one.
		final AutoCompleteTextView searchEditResult = (AutoCompleteTextView) searchResult.findViewById(R.id.search_content2);		
		searchEdit.clearFocus();
		searchEditResult.clearFocus();
		// Repeats the suggestion query from loader(), so both fields see current table contents
		// after each resume.
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Helpers.closeProgress();
				searchEdit.setFocusable(true);  
				searchEdit.setAdapter((ArrayAdapter<String>) msg.obj);
				// Both fields share one adapter instance built from the same list.
				searchEditResult.setAdapter((ArrayAdapter<String>) msg.obj);
			}
		};
		new Thread(){
			@Override
			public void run() {
				String sql = "SELECT name FROM wendaoPaper ORDER BY orderId ASC";
				Cursor cursor = dbHelper.query(sql);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					list.add(cursor.getString(0));
				}
				cursor.close();
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						context,
						android.R.layout.simple_dropdown_item_1line, list);  
				Message msg = handler.obtainMessage();
				msg.obj = adapter;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 获取历史搜索记录
	 * @return ArrayList<Map<String, String>>
	 */
	public ArrayList<Map<String, String>> getHistoryListData(){
		
		// Each history row's name column becomes a map under "historyname"; on an empty cursor
		// isAfterLast() is already true, so the list stays empty.
		ArrayList<Map<String, String>> historyList = new ArrayList<Map<String, String>>();
		
		Cursor c = searchHistoryDB.queay();
		 c.moveToFirst();  
	     while (!c.isAfterLast()) {  
	            Map<String, String> map = new HashMap<String, String>();

	            map.put("historyname", c.getString(c.getColumnIndex("name")));

	            historyList.add(map);  
	            c.moveToNext();// 下一个  
	        }  
		c.close();
		return historyList;
	}
	
	/**
	 * 获取热点关键字列表
	 * @return ArrayList<Map<String, String>>
	 */
	public ArrayList<Map<String, String>> getHotListData(){
	
		// Local list that shadows the hotData field; the caller stores the result back into the
		// field through the handler.
		ArrayList<Map<String, String>> hotData = new ArrayList<Map<String, String>>();
		// Starts as an empty map, so if the request or parse throws, the "keywords" lookup below
		// yields null.
		Map<String, Object> hotWords = new HashMap<String, Object>();
		InputStream inputStream;
		try {
			// Endpoint is AppNet.getLinkedNet() plus the fixed hot-keys path, parsed by
			// ParseFactory into a map.
			inputStream = new URL(AppNet.getLinkedNet()+"/wendao/manage/getHotkeys.action").openStream();//服务端热词接口地址
			hotWords = ParseFactory.getInstance().parserHotWordIs(inputStream);;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// A null result, whether from a failed fetch or a missing key, falls through to return an
		// empty list.
		ArrayList<String> data = (ArrayList<String>) hotWords.get("keywords");
		if (data != null) {
			// Wraps each keyword in its own map, e.g. ["a","b"] becomes [{keyWord=a},{keyWord=b}]
			// for the SimpleAdapter.
			for (int i = 0; i < data.size(); i++) {  
	            Map<String, String> map = new HashMap<String, String>();  
	            map.put("keyWord", data.get(i));  
	            hotData.add(map);
	            }  
	            return hotData;
		}else{
			return hotData;
		}
		 
	}

}
