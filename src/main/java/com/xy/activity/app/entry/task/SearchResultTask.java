/*
 * Runs a keyword search in the background, then shows the results as a two-group list inside a
 * scroll view. doInBackground matches the keyword against locally stored papers and attaches each
 * paper's area names. It then fetches the first page of remote hits through requestSearchResult,
 * and both lists go to onPostExecute in one map under "PaperList" and "SearchList". onPostExecute
 * runs on the UI thread: it records a new keyword in search history, builds a ContentDisplyer
 * whose web view and back button are wired here, and installs a SearchListView. Clicking a list
 * item starts a plate-loading task, fetches a news flash or article on a worker thread, or opens
 * an external link. Fields set in doInBackground are read later by onPostExecute and the click
 * handlers, so execute must be given all four arguments.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.widget.ContentDisplyer;
import com.xy.activity.app.entry.widget.SearchListView;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.ServerURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.DBHelper;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.Area;
import com.xy.activity.core.db.bean.FlashArticle;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.SearchArticle;
import com.xy.activity.core.db.impl.DBHelperImpl;
import com.xy.activity.core.db.impl.SearchHistoryDB;
import com.xy.activity.core.procotol.LoadFlashDetailProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inputs arrive as an untyped Object array and the result is a map of two raw lists;
 * requestSearchResult comes from AbstractTask and is public, so it can also be called with other
 * group, start and length values.
 */
public class SearchResultTask extends AsyncTask<Object, Integer, Map<String,List>> implements AbstractTask{
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	/**
	 * Looked up once, when the task object is created, from the shared cache pool under the key
	 * "container"; onBackClick works on its children.
	 */
	private FrameLayout container = (FrameLayout) cacheManager.getCachePool()
			.get("container");
	Context context;
	AutoCompleteTextView searchEditResult;
	ScrollView scrollView;
	String searchContent;
	private ContentDisplyer contentDisplayer;
	private SearchHistoryDB searchHistoryDB;
	private boolean flag;//标示是否向数据库插入数据
	/**
	 * Page size of the first remote request made from doInBackground, passed as the length
	 * parameter.
	 */
	public static final int DefaultRequestCount=20;
	@Override
	protected Map<String,List> doInBackground(Object... params) {
		// The argument order is fixed: context, scroll view, search text, history store; any other
		// order fails with a ClassCastException here.
		context = (Context) params[0];
		scrollView = (ScrollView) params[1];
		searchContent = (String) params[2];
		searchHistoryDB = (SearchHistoryDB) params[3];
		List<Paper> papers = new ArrayList<Paper>();

		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
		// quotes are doubled so the search text stays a SQL string literal
		String sql = "SELECT * FROM wendaoPaper WHERE name like '%"
				+ String.valueOf(searchContent).replace("'", "''") + "%'";
		// Matches the search text anywhere in the paper name, so empty text matches every row.
		Cursor cursor = dbHelper.query(sql);

		// Must come after searchHistoryDB is assigned above, because judge reads from it; the
		// result later decides whether onPostExecute stores the keyword.
		flag = judge(searchContent);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);

			Paper paper = new Paper();
			// Columns are read by position from SELECT *, so this relies on the table's column
			// order: 0 id, 1 name, 2 logo path, 5 version id, 6 version name; columns 3 and 4 are
			// not read.
			paper.setId(cursor.getInt(0));
			paper.setName(cursor.getString(1));
			paper.setLogoPath(cursor.getString(2));

			paper.setVersionId(cursor.getString(5));
			paper.setVersionName(cursor.getString(6));

			papers.add(paper);
		}
		cursor.close();
		for (Paper p : papers) {
			List<Area> listArea = new ArrayList<Area>();
			// One extra query per matched paper resolves its area names through the paper-area
			// link table; a paper with no links gets an empty list, not null.
			String sql2 = "SELECT a.name FROM wendaoArea a WHERE a.id in (SELECT areaId from wendaoPaperArea WHERE paperId="
					+ p.getId() + ")";
			Cursor cursorArea = dbHelper.query(sql2);
			for (int i = 0; i < cursorArea.getCount(); i++) {

				cursorArea.moveToPosition(i);
				Area area = new Area();
				area.setName(cursorArea.getString(0));

				listArea.add(area);
			}
			p.setAreas(listArea);
			cursorArea.close();
		}

		// First page of remote results: group "0", offset "0", 20 items; the list is null when the
		// server returns no result entry.
		List<SearchArticle> searchArticles = requestSearchResult("0", "0", String.valueOf(DefaultRequestCount));
		
		Map<String,List> searchParams = new HashMap<String, List>();
		searchParams.put("PaperList", papers);
		searchParams.put("SearchList", searchArticles);
		return searchParams;
	}

	@Override
	public List<SearchArticle> requestSearchResult(String group, String start,String length) {
		// Values are added in the same order as the # placeholders in the URL template below:
		// group, encoded key, start, length.
		List<String> param = new ArrayList<String>();
		param.add(group);
		// Encoded so that spaces and non-ASCII characters in the keyword survive in the query
		// string.
		param.add(URLEncoder.encode(searchContent));
		param.add(start);
		param.add(length);
		String searchUrl = Helpers
				.combinaStr(
						AppNet.getLinkedNet()
								+ "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#",
						param);
		Map<String, Object> datas = DataFactory.getInstance().loadSearchResult(
				context, searchUrl);
		List<SearchArticle> searchArticles = null;
		// When the response or its "result" entry is missing, the method returns null rather than
		// an empty list, and onPostExecute treats null as no results.
		if (null != datas && null != datas.get("result")) {
			
			List<Map<String, String>> articles = (List<Map<String, String>>) datas
					.get("result");
			searchArticles = new ArrayList<SearchArticle>();
			for (Map<String, String> article : articles) {
				SearchArticle searchArticle = new SearchArticle();
				// Each type keeps a different set of fields: type 0 keeps article, plate, volume
				// and product ids plus url; type 1 keeps flash id, content and image; type 2 keeps
				// title, date, the abstract as content, and url; any other type value is dropped.
				if (article.get("type").equals("0")) {
					// Line breaks are removed from the abstract and the title; the other fields
					// are stored as received.
					String abstractContent = article.get("Abstract").replace("\n", "");
					searchArticle.setAbstractContent(abstractContent);
					searchArticle.setArticleId(article.get("ArticleId"));
					searchArticle.setData(article.get("Date"));
					searchArticle.setPlateId(article.get("PlateId"));
					searchArticle.setProductId(article.get("ProductId"));
					searchArticle.setProductName(article.get("ProductName"));
					String title = article.get("Title").replace("\n", "");
					searchArticle.setTitle(title);
					searchArticle.setTopic(article.get("Topic"));
					searchArticle.setVolumeId(article.get("VolumeId"));
					searchArticle.setUrl(article.get("url"));
					searchArticle.setType("0");
					searchArticles.add(searchArticle);
				} else if (article.get("type").equals("1")) {
					searchArticle.setTitle(article.get("Title").replace("\n", ""));
					searchArticle.setData(article.get("Date"));
					searchArticle.setType("1");
					searchArticle.setProductId(article.get("ProductId"));
					searchArticle.setProductName(article.get("ProductName"));
					searchArticle.setNewsFlashId((article.get("NewsFlashId")));
					searchArticle.setContent(article.get("Content"));
					searchArticle.setImage(article.get("Image"));
					searchArticles.add(searchArticle);
				} else if (article.get("type").equals("2")) {
					searchArticle.setTitle(article.get("Title").replace("\n", ""));
					searchArticle.setData(article.get("Date"));
					searchArticle.setType("2");
					searchArticle.setContent(article.get("Abstract"));
					searchArticle.setUrl(article.get("url"));
					searchArticles.add(searchArticle);
				}
			}
		}
		return searchArticles;
	}

	@Override
	protected void onPostExecute(Map<String,List> result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		
		// Only the remote list is checked; when it is null the toast appears, but the paper group
		// is still displayed below.
		if(null == result.get("SearchList")){
			Toast.makeText(context, "对不起，无搜索结果。", 0).show();
		}
		// The keyword is saved only when judge found no equal history entry and the text is not
		// empty, so repeated searches add no duplicate rows.
		if (flag&&!searchContent.equals("")) {
			searchHistoryDB.insert(searchContent);
		}
		// uiDelegate is a field set at construction, so it already exists here; the displayer must
		// be created before the listener, because group 1 clicks pass it to the plate task.
		contentDisplayer = new ContentDisplyer(context, uiDelegate);
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Helpers.closeProgress();
				contentDisplayer.callback();
				// The file server defaults to the CDMA one; a linked net containing "cuc" switches
				// to the EVDO server, while "ctc" or anything else keeps the default. The chosen
				// address goes to the page's getsrc script function.
				String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				String net = AppNet.getLinkedNet();
				if (net.contains("ctc")) {
					fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (net.contains("cuc")) {
					fileServer = ServerURLProvider.EVDO_FILE_SERVER;
				}
				contentDisplayer.loadUrl("javascript:getsrc('" + fileServer
						+ "')");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page load reopens the progress indicator, and onPageFinished closes it
				// again.
				Helpers.showProgress();
			}
		});

		final SearchListView listView = new SearchListView(context,
				result.get("PaperList"), result.get("SearchList"));
		listView.setTask(this);
		listView.setSearchListener(new SearchListView.SearchItemClickListener() {

			@Override
			public void onItemClick(int groupId, int position) {
				// Group 1 holds local papers and group 2 holds remote search articles; any other
				// group id does nothing.
				switch (groupId) {
				case 1:

					Helpers.showProgress();

					Paper paper = (Paper) listView.getItem(groupId, position);
					// 调用异步任务加载板块
					Object[] objs = { context, paper.getId(),
							contentDisplayer, paper.getVersionId() };
					// The plate task receives context, paper id, the shared content displayer and
					// version id, in this order.
					LoadDefautlPlateDataTask task = new LoadDefautlPlateDataTask();
					task.execute(objs);
					
					break;
				case 2:
					// Progress is shown for every article type; type 2 closes it at once, and the
					// other paths close it in their handlers.
					Helpers.showProgress();
					final SearchArticle article = (SearchArticle) listView
							.getItem(groupId, position);

					if (article.getType().equals("1")) {

						final String newsFlashId = article.getNewsFlashId();

						// Created here on the UI thread, so handleMessage runs on the UI thread
						// even though the message is sent from the worker thread below.
						final Handler flashHandler = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								
								Helpers.closeProgress();
								// A null object means the request or parsing failed, because the
								// worker sends its message even after catching an exception.
								if (null == msg.obj) {
									Toast.makeText(context, "网络异常", 1000).show();
								} else {
									switch (msg.what) {
									case 0:

										Intent contentIntent = new Intent(
												context, ContentActivity.class);
										contentIntent.putExtra("id",
												article.getArticleId());
										contentIntent.putExtra("paperName",
												article.getProductName());
										// For a news flash, the title and body come from the
										// freshly fetched FlashArticle, while the ids and image
										// come from the list item.
										contentIntent.putExtra("title",
												((FlashArticle) msg.obj)
														.getTitle());
										contentIntent.putExtra("content",
												((FlashArticle) msg.obj)
														.getContents());
										contentIntent.putExtra("paperId",
												article.getProductId());
										contentIntent.putExtra("volumelId",
												article.getVolumeId());
										contentIntent.putExtra("plateId",
												article.getPlateId());
										contentIntent.putExtra("type", "news");
										contentIntent.putExtra("imageUrl",
												article.getImage());
										contentIntent.putExtra("volumel",
												article.getData());
										context.startActivity(contentIntent);

										break;

									}
								}
							}

						};
						new Thread() {
							public void run() {
								Action flashAction = new Action();
								// Action id "1016" is saved for both flash and article opens,
								// before the network request, so it is recorded even when loading
								// then fails.
								flashAction.setActionId("1016");
								flashAction.setNewsFlashId(article
										.getNewsFlashId());
								flashAction.setNewsFlash(article
										.getTitle());
								ActionHandler.getInstance().save(flashAction);

								ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
										.getInstance().getInstance(
												DefaultConnectionManager.class);
								// If no connection manager is registered yet, the singleton is
								// fetched and added to the factory so later lookups find it.
								if (null == connectionManager) {
									connectionManager = DefaultConnectionManager
											.getInstance();
									InstanceFactory.getInstance().add(
											connectionManager);
								}

								ConnectionHandler handler = connectionManager
										.getConnectionHandler();
								List<String> params = new ArrayList<String>();
								params.add(newsFlashId);
								String uri = Helpers
										.combinaStr(
												AppNet.getLinkedNet()
														+ "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#",
												params);

								FlashArticle flashArticle = null;
								try {
									InputStream is = handler
											.sendRequest(uri);
									flashArticle = LoadFlashDetailProtocol
											.getInstance().parse(is);
								} catch (Exception e) {
									e.printStackTrace();
								}

								// what is 0, the only case the handler acts on.
								Message msg = flashHandler.obtainMessage(0,
										flashArticle);
								flashHandler.sendMessage(msg);
							};
						}.start();

					} else if (article.getType().equals("2")) {
						// External links are opened by whatever app handles ACTION_VIEW for the
						// url; no worker thread is used.
						Helpers.closeProgress();
						String url = article.getUrl();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					} else {

						// The list only ever holds types 0, 1 and 2, so this branch handles type 0
						// articles by loading the full article from the item's url.
						final String url = article.getUrl();
						final Handler handlerDetail = new Handler() {
							@Override
							public void handleMessage(Message msg) {

								super.handleMessage(msg);
								Helpers.closeProgress();
								if (null == msg.obj) {
									Toast.makeText(context, "网络异常，无数据", 0)
											.show();
								} else {
									// The loaded map's "content" entry becomes the body, while the
									// title stays the one from the search hit.
									String content = ((Map<String, String>) msg.obj).get("content");
									Intent contentIntent = new Intent(context,ContentActivity.class);
									contentIntent.putExtra("id",article.getArticleId());
									contentIntent.putExtra("paperName",article.getProductName());
									contentIntent.putExtra("title",article.getTitle());
									contentIntent.putExtra("content",content);
									contentIntent.putExtra("paperId",article.getProductId());
									contentIntent.putExtra("volumelId",article.getVolumeId());
									contentIntent.putExtra("plateId",article.getPlateId());
									contentIntent.putExtra("type", "paper");
									contentIntent.putExtra("imageUrl",article.getImage());
									contentIntent.putExtra("volumel",article.getData());
									// The share link is built from product, volume and plate ids,
									// added in that order.
									List<String> params = new ArrayList<String>();
									params.add(article.getProductId());
									params.add(article.getVolumeId());
									params.add(article.getPlateId());
									String shareUrl = Helpers
											.combinaStr(
													AppNet.getLinkedNet()
															+ RequestURLProvider.New_SHARE_URL,
													params);
									contentIntent.putExtra("url",shareUrl);
									context.startActivity(contentIntent);
								}
							}
						};
						new Thread() {
							@Override
							public void run() {

								Action detailAction = new Action();
								detailAction.setActionId("1016");
								detailAction.setProductId(article
										.getProductId() + "");
								detailAction.setProduct(article
										.getProductName());
								detailAction.setArticleId(article
										.getArticleId());
								detailAction.setArticle(article.getTitle());
								ActionHandler.getInstance().save(detailAction);

								Map<String, Object> datas = DataFactory
										.getInstance().loadArticleDetail(
												context, url);
								// datas may be null when loading fails; the handler then shows a
								// network error toast.
								Message msg = handlerDetail.obtainMessage();
								msg.obj = datas;
								handlerDetail.sendMessage(msg);
							}
						}.start();
					}
					break;
				}
			}
		});
		// Resets the scroll position and replaces whatever the scroll view held with the new list.
		scrollView.scrollTo(0, 0);
		scrollView.removeAllViews();
		scrollView.addView(listView);
	}

	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {

		}

		@Override
		public void onBackClick(Context context) {
			Helpers.showStatus();
			// Child 0 is shown and focused again, the displayer releases its resources, and the
			// last child is removed; with a single child, that removed child is child 0 itself.
			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt(container.getChildCount() - 1);
			}
		}
	};

	/**
	 * Returns true when no history row's name equals the given text exactly, including when the
	 * history is empty; the scan stops at the first match.
	 */
	public Boolean judge(String name) {

		Boolean flag = true;
		Cursor cursor = searchHistoryDB.queay();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (cursor
					.getString(cursor.getColumnIndex("name"))
					.equals(name)) {
				flag = false;
				break;
			}
			flag = true;
			cursor.moveToNext();
		}
		cursor.close();
		return flag;
	}
}
