/*
 * Runs a keyword search in the background and then shows the results on the UI thread.
 * doInBackground reads matching papers and their areas from the local database and fetches the
 * first page of remote search results. It returns both lists in a map under "PaperList" and
 * "SearchList". onPostExecute swaps the result layout into the search area, wires the back and
 * re-search buttons, and records new keywords in the search history. It then builds a list whose
 * item clicks open a paper, a news flash, an external link or an article detail. Fields set during
 * doInBackground are read later by onPostExecute, the click handlers and requestSearchResult, so
 * doInBackground must run first.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.xy.activity.R;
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

public class SearchTask extends AsyncTask<Object, Integer, Map<String, List>> implements AbstractTask {

	/**
	 * Page size of the first remote request: doInBackground asks for group "0", start "0" and
	 * length "20".
	 */
	public static final int DefaultRequestCount = 20;

	ScrollView scrollView;
	AutoCompleteTextView searchEditResult;
	ImageButton searchResultBtn;
	ImageButton back;
	LinearLayout search;
	LinearLayout searchParent;
	Context context;
	ViewGroup parent;
	View searchResult;
	String searchContent;
	Boolean flag;
	private SearchHistoryDB searchHistoryDB;
	/**
	 * Both the cache manager and the shared "container" frame are looked up when the task object
	 * is constructed, so the container must already be in the cache pool at that time.
	 */
	private CacheManager cacheManager = (CacheManager) InstanceFactory
			.getInstance().getInstance(DefaultCacheManager.class);
	private FrameLayout container = (FrameLayout) cacheManager.getCachePool()
			.get("container");
	private ContentDisplyer contentDisplayer;
	/**
	 * Delegate handed to the ContentDisplyer created in onPostExecute; only the back action does
	 * anything.
	 */
	private ContentDisplyer.UIDelegate uiDelegate = new ContentDisplyer.UIDelegate() {

		@Override
		public void onScaleClick() {

		}

		@Override
		public void onBackClick(Context c) {
			Helpers.showStatus();
			if (container.getChildAt(0) != null) {
				container.getChildAt(0).setVisibility(View.VISIBLE);
				container.getChildAt(0).requestFocus();
				contentDisplayer.release();
				container.removeViewAt((container.getChildCount() - 1));
			}
		}

	};

	@Override
	protected Map<String, List> doInBackground(Object... params) {
		// 构造参数
		context = (Context) params[0];
		searchContent = (String) params[2];
		parent = (ViewGroup) params[4];
		searchParent = (LinearLayout) params[1];
		search = (LinearLayout) params[5];
		searchResult = (View) params[6];
		searchHistoryDB = (SearchHistoryDB) params[7];
		// Must run after searchHistoryDB is assigned on the line above, because judge queries it.
		flag = judge(searchContent);// 用于判断是否有重复记录;
		scrollView = (ScrollView) searchResult.findViewById(R.id.scrollView);
		searchResultBtn = (ImageButton) searchResult
				.findViewById(R.id.search2_bt);

		// 查询刊物
		List<Paper> papers = new ArrayList<Paper>();
		DBHelper dbHelper = (DBHelper) InstanceFactory.getInstance()
				.getInstance(DBHelperImpl.class);
		// 转义单引号，避免关键字破坏 SQL 语句
		String sql = "SELECT * FROM wendaoPaper WHERE name like" + " '%"
				+ String.valueOf(searchContent).replace("'", "''") + "%'";
		Cursor cursor = dbHelper.query(sql);
		// Columns are read by position (0 id, 1 name, 2 logo path, 5 version id, 6 version name),
		// so a change in the table's column order changes which values land in each Paper field.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			Paper paper = new Paper();
			paper.setId(cursor.getInt(0));
			paper.setName(cursor.getString(1));
			paper.setLogoPath(cursor.getString(2));
			paper.setVersionId(cursor.getString(5));
			paper.setVersionName(cursor.getString(6));
			papers.add(paper);
		}
		cursor.close();
		// 包含的地域
		for (Paper p : papers) {
			List<Area> listArea = new ArrayList<Area>();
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
		// 查询搜索结果
		List<SearchArticle> searchArticles = requestSearchResult("0", "0",
				String.valueOf(DefaultRequestCount));

		Map<String, List> searchParams = new HashMap<String, List>();
		searchParams.put("PaperList", papers);
		searchParams.put("SearchList", searchArticles);
		return searchParams;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<SearchArticle> requestSearchResult(String group, String start,
			String length) {
		// The order group, key, start, length matches the order of the four # markers in the URL
		// template below.
		List<String> param = new ArrayList<String>();
		param.add(group);
		param.add(URLEncoder.encode(searchContent));
		param.add(start);
		param.add(length);

		String searchUrl = Helpers
				.combinaStr(
						AppNet.getLinkedNet()
								+ "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#",
						param);
		Map<String, Object> datas = DataFactory.getInstance()
				.loadSearchResult(context, searchUrl);
		List<SearchArticle> searchArticles = null;
		if (datas != null) {
			if (datas.get("result") != null) {
				List<Map<String, String>> articles = (List<Map<String, String>>) datas
						.get("result");
				searchArticles = new ArrayList<SearchArticle>();
				// The "type" value selects the fields that are copied: "0" is an article with
				// abstract, ids and url, "1" is a news flash with flash id, content and image, and
				// "2" is a link with abstract stored as content. Any other type is skipped.
				// Newlines are removed from titles and abstracts.
				for (Map<String, String> article : articles) {
					SearchArticle searchArticle = new SearchArticle();
					if (article.get("type").equals("0")) {
						String abstractContent = article.get("Abstract");
						searchArticle.setAbstractContent(abstractContent
								.replace("\n", ""));
						searchArticle.setArticleId(article.get("ArticleId"));
						searchArticle.setData(article.get("Date"));
						searchArticle.setPlateId(article.get("PlateId"));
						searchArticle.setProductId(article.get("ProductId"));
						searchArticle
								.setProductName(article.get("ProductName"));
						String title = article.get("Title");
						searchArticle.setTitle(title.replace("\n", ""));
						searchArticle.setTopic(article.get("Topic"));
						searchArticle.setVolumeId(article.get("VolumeId"));
						searchArticle.setUrl(article.get("url"));
						searchArticle.setType(article.get("type"));
						searchArticles.add(searchArticle);
					} else if (article.get("type").equals("1")) {
						searchArticle.setTitle(article.get("Title").replace(
								"\n", ""));
						searchArticle.setData(article.get("Date"));
						searchArticle.setType(article.get("type"));
						searchArticle.setProductId(article.get("ProductId"));
						searchArticle
								.setProductName(article.get("ProductName"));
						searchArticle.setNewsFlashId(article
								.get("NewsFlashId"));
						searchArticle.setContent(article.get("Content"));
						searchArticle.setImage(article.get("Image"));
						searchArticles.add(searchArticle);
					} else if (article.get("type").equals("2")) {
						searchArticle.setTitle(article.get("Title").replace(
								"\n", ""));
						searchArticle.setData(article.get("Date"));
						searchArticle.setType(article.get("type"));
						searchArticle.setContent(article.get("Abstract"));
						searchArticle.setUrl(article.get("url"));
						searchArticles.add(searchArticle);
					}
				}
			}
		}
		return searchArticles;
	}

	@Override
	protected void onPostExecute(Map<String, List> result) {
		super.onPostExecute(result);
		// Replaces whatever the search area shows with the result layout; the back button below
		// reverses this swap.
		searchParent.removeAllViews();
		searchParent.addView(searchResult);

		back = (ImageButton) searchResult.findViewById(R.id.search_back);
		searchEditResult = (AutoCompleteTextView) searchResult
				.findViewById(R.id.search_content2);
		searchEditResult.setText(searchContent);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏输入法
				InputMethodManager m = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before switching back, so it does not stay open over the
				// initial search layout.
				m.hideSoftInputFromWindow(
						searchResult.findViewById(R.id.search_content2)
								.getWindowToken(), 0);
				searchParent.removeAllViews();
				searchParent.addView(search);
				search.findViewById(R.id.search_content1).clearFocus();
			}
		});
		searchResultBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchResultContent = searchEditResult.getText()
						.toString();
				if (searchResultContent.equals("")
						|| searchResultContent == null) {
					Toast.makeText(context, "输入框为空", 500).show();
				} else {
					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchResultBtn.getWindowToken(), 0);
					Helpers.showProgress();
					// The new search reuses this result screen's scroll view and history database,
					// so its output replaces the current list in place.
					Object[] objs = new Object[] { context, scrollView,
							searchResultContent, searchHistoryDB };
					new SearchResultTask().execute(objs);
				}
			}
		});

		// Closes the progress indicator opened before this task ran; a missing SearchList means
		// the remote request returned no result data.
		Helpers.closeProgress();
		if (result.get("SearchList") == null) {
			Toast.makeText(context, "对不起，无搜索结果。", Toast.LENGTH_SHORT).show();
		}
		// Only keywords that judge did not find in the history are stored, and empty keywords
		// never are, which keeps one history row per keyword.
		if (flag) {
			if (!searchContent.equals("")) {
				searchHistoryDB.insert(searchContent);
			}
		}

		// One displayer is created per result screen and shared by every paper click through
		// LoadDefautlPlateDataTask.
		contentDisplayer = new ContentDisplyer(context, uiDelegate);
		contentDisplayer.getWebView().setWebViewClient(new WebViewClient() {
        	
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		
        		super.onPageFinished(view, url);
        		
        		// Each page load shows progress on start and closes it here.
        		Helpers.closeProgress();
        		
        		contentDisplayer.callback();
        		//增加对CDMA的与EVDO服务器的判断
				String fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				String net = AppNet.getLinkedNet();
				if(net.contains("ctc")) {
					fileServer = ServerURLProvider.CDMA_FILE_SERVER;
				} else if (net.contains("cuc")) {
					fileServer = ServerURLProvider.EVDO_FILE_SERVER;
				}
				contentDisplayer.loadUrl("javascript:getsrc('" + fileServer + "')");
        	}
        	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        		Helpers.showProgress();
        	}
        
		});

		final SearchListView listView = new SearchListView(context,
				result.get("PaperList"), result.get("SearchList"));
		// Gives the list a reference to this task; requestSearchResult is public and reuses this
		// search's keyword and context.
		listView.setTask(this);
		listView.setSearchListener(new SearchListView.SearchItemClickListener() {

			@Override
			public void onItemClick(int groupId, int position) {
				// Group 1 holds the local papers, and group 2 holds the remote search articles.
				switch (groupId) {
				case 1:
					Helpers.showProgress();
					Paper paper = (Paper) listView.getItem(groupId, position);

					// Every click records a usage action with id "1016" before loading, carrying
					// the paper's id and name.
					Action action = new Action();
					action.setActionId("1016");
					action.setProductId(paper.getId() + "");
					action.setProduct(paper.getName());
					ActionHandler.getInstance().save(action);

					Object[] objs = new Object[] { context, paper.getId(),// 刊物id
							contentDisplayer, paper.getVersionId(),
							searchParent };
					LoadDefautlPlateDataTask task = new LoadDefautlPlateDataTask();
					task.execute(objs);
					break;

				case 2:
					Helpers.showProgress();
					final SearchArticle article = (SearchArticle) listView
							.getItem(groupId, position);
					// Article type "1" loads the flash detail on a worker thread. Type "2" opens
					// its url in an external viewer. Any other type, in practice "0", loads the
					// article detail on a worker thread.
					if (article.getType().equals("1")) {
						final String newsFlashId = article.getNewsFlashId();
						// Created on the UI thread, so handleMessage runs there and can start the
						// activity after the worker thread posts its result.
						final Handler flashHandler = new Handler() {
							public void handleMessage(Message msg) {
								Helpers.closeProgress();
								// A null object means the request or parse threw and flashArticle
								// stayed null.
								if (msg.obj == null) {
									Toast.makeText(context, "网络异常", 1000).show();
									return;
								}

								switch (msg.what) {
								case 0:
									Intent contentIntent = new Intent(context,
											ContentActivity.class);
									contentIntent.putExtra("id",
											article.getArticleId());
									contentIntent.putExtra("paperName",
											article.getProductName());
									contentIntent
											.putExtra(
													"title",
													((FlashArticle) msg.obj)
															.getTitle());
									contentIntent.putExtra(
											"content",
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
								default:
									break;
								}
							}
						};
						new Thread() {
							public void run() {

								// 请求快讯详情
								Action action = new Action();
								action.setActionId("1016");
								action.setNewsFlashId(article.getNewsFlashId());
								action.setNewsFlash(article.getTitle());
								ActionHandler.getInstance().save(action);

								ConnectionManager connectionManager = (ConnectionManager) InstanceFactory
										.getInstance().getInstance(
												DefaultConnectionManager.class);
								// Creates and registers the default connection manager when the
								// factory has none yet, so later lookups find it.
								if (connectionManager == null) {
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
									flashArticle = (FlashArticle) LoadFlashDetailProtocol
											.getInstance().parse(is);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Posted whether or not the request succeeded; the handler tells
								// failure apart by the null object.
								Message msg = flashHandler.obtainMessage(0,
										flashArticle);
								flashHandler.sendMessage(msg);
							}
						}.start();
					} else if (article.getType().equals("2")) {
						// No network call here, so progress opened at the top of case 2 is closed
						// at once.
						Helpers.closeProgress();
						String url = article.getUrl();
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						context.startActivity(it);
					} else {
						final String url = article.getUrl();

						final Handler handlerDetail = new Handler() {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								Helpers.closeProgress();
								if (msg.obj == null) {

									Toast.makeText(context, "网络异常，无数据",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// The loader's map must hold the article body under "content".
								String content = ((Map<String, String>) msg.obj)
										.get("content");
								Intent contentIntent = new Intent(context,
										ContentActivity.class);
								contentIntent.putExtra("id",
										article.getArticleId());
								contentIntent.putExtra("paperName",
										article.getProductName());
								contentIntent.putExtra("title",
										article.getTitle());
								contentIntent.putExtra("content", content);
								contentIntent.putExtra("paperId",
										article.getProductId());
								contentIntent.putExtra("volumelId",
										article.getVolumeId());
								contentIntent.putExtra("plateId",
										article.getPlateId());
								contentIntent.putExtra("type", "paper");
								contentIntent.putExtra("imageUrl",
										article.getImage());
								contentIntent.putExtra("volumel",
										article.getData());

								// Product, volume and plate ids fill the share URL template in
								// that order.
								List<String> params = new ArrayList<String>();
								params.add(article.getProductId());
								params.add(article.getVolumeId());
								params.add(article.getPlateId());
								// 分享地址
								String shareUrl = Helpers
										.combinaStr(
												AppNet.getLinkedNet()
														+ RequestURLProvider.New_SHARE_URL,
												params);
								contentIntent.putExtra("url", shareUrl);

								context.startActivity(contentIntent);
							}
						};
						new Thread() {
							public void run() {

								// 请求文章详情
								Action action = new Action();
								action.setActionId("1016");
								action.setProductId(article.getProductId() + "");
								action.setProduct(article.getProductName());
								action.setArticleId(article.getArticleId());
								action.setArticle(article.getTitle());
								ActionHandler.getInstance().save(action);

								// Runs on the worker thread; the result map, possibly null, is
								// passed unchanged to handlerDetail, which shows the error toast
								// on null.
								Map<String, Object> datas = DataFactory
										.getInstance().loadArticleDetail(
												context, url);
								Message msg = handlerDetail.obtainMessage();
								msg.obj = datas;
								handlerDetail.sendMessage(msg);
							}
						}.start();
					}
					break;
				default:
					break;
				}
			}
		});
		// Resets the scroll position before replacing the content, so the new list starts at the
		// top.
		scrollView.scrollTo(0, 0);
		scrollView.removeAllViews();
		scrollView.addView(listView);

	}

	/**
	 * Returns false when any history row's "name" equals the keyword exactly, and true otherwise,
	 * including for an empty history. For example, with history rows "news" and "sports",
	 * judge("news") gives false and judge("weather") gives true. The cursor is closed on both the
	 * early return and the normal exit.
	 */
	public Boolean judge(String keyword) {
		Boolean flag = true;
		Cursor c = searchHistoryDB.queay();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			if (c.getString(c.getColumnIndex("name")).equals(keyword)) {
				flag = false;
				c.close();
				return flag;
			} else {
				flag = true;
			}
			c.moveToNext();
		}
		c.close();
		return flag;
	}

}
