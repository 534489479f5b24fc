/*
 * Shows search results for one topic inside a container the caller supplies. onPreExecute inflates
 * the topic page with a back button and attaches it to parent. doInBackground reads the topic
 * name, Context and parent from its three arguments and requests the first results. onPostExecute
 * puts them in a SearchListView inside the page's scroll view, or shows a toast when there are
 * none. A tapped news flash or paper article is fetched on a plain thread and handed to a
 * UI-thread Handler that starts ContentActivity, while a link result opens through a VIEW intent.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.ContentActivity;
import com.xy.activity.app.entry.LauncherApplication;
import com.xy.activity.app.entry.TopicItemsActivity;
import com.xy.activity.app.entry.widget.FlashDetailView;
import com.xy.activity.app.entry.widget.SearchListView;
import com.xy.activity.app.service.logic.LoadArticleDetailServiceLogic;
import com.xy.activity.app.service.logic.SearchResultServiceLogic;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.module.xyyb.ConnectionHandler;
import com.xy.activity.component.module.xyyb.ConnectionModule;
import com.xy.activity.component.module.xyyb.RequestURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.FlashArticle;
import com.xy.activity.core.db.bean.SearchArticle;
import com.xy.activity.core.procotol.LoadFlashDetailProtocol;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Resolution;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The three execute arguments are, in order, the topic name, a Context and a ViewGroup. The result
 * is the list of SearchArticle objects parsed from the search service.
 */
public class XiangyangTopicTask extends AsyncTask<Object, Integer, List<SearchArticle>> implements AbstractTask {
    /**
     * Page size of the single request made by doInBackground, which always starts at offset 0.
     */
    public static final int DefaultRequestCount = 20;
    private CacheManager cacheManager;
    Context context;
    ViewGroup parent;
    String topicName;
    private ScrollView scrollView;
    /**
     * Root of the inflated topic page. It is created in onPreExecute and used again in
     * onPostExecute to set the title and host the list.
     */
    private View topicMain;

    public XiangyangTopicTask(ViewGroup parent) {
        this.cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
        this.parent = parent;
    }

    /**
     * Runs on the UI thread before doInBackground, so the page is attached to the constructor's
     * parent before any network work starts.
     */
    protected void onPreExecute() {
        this.topicMain = View.inflate(LauncherApplication.minstance, R.layout.xiangyang_topicmain, null);
        RelativeLayout detailTop
                = (RelativeLayout) this.topicMain.findViewById(R.id.topicDetail_top);

        // Header height is 9.3% of the screen height, truncated to int. For example, a 1280 px
        // screen gives 1280 * 0.093 = 119.04, so 119 px.
        detailTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
        this.scrollView = (ScrollView) this.topicMain.findViewById(R.id.scroll_view);
        Button backBtn = (Button) this.topicMain.findViewById(R.id.tpoicmain_backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the context field at click time, which doInBackground assigns. The cast
                // requires the task to be executed with a TopicItemsActivity as its second
                // argument.
                TopicItemsActivity ta = (TopicItemsActivity) XiangyangTopicTask.this.context;
                ta.finish();
            }
        });
        this.parent.addView(this.topicMain);
        super.onPreExecute();
    }

    protected List<SearchArticle> doInBackground(Object... params) {
        // Argument order is fixed: topic name, Context, ViewGroup. The ViewGroup here replaces the
        // one given to the constructor.
        this.topicName = (String) params[0];
        this.context = (Context) params[1];
        this.parent = ((ViewGroup) params[2]);
        // The search group is "5" by default; one specific topic name selects group "4" instead.
        String group = "5";
        if (this.topicName.equals("新华网")) {
            group = "4";
        }
        List<SearchArticle> searchArticles
                = requestSearchResult(group, "0", String.valueOf(DefaultRequestCount));

        return searchArticles;
    }

    /**
     * Builds the search URL, passes it to SearchResultServiceLogic and turns each result map into
     * a SearchArticle. Returns null when the service gives no map or no "result" entry. Returns an
     * empty list when the result is empty or holds only unrecognised types.
     */
    public List<SearchArticle> requestSearchResult(String group, String start, String length) {
        // Values are added in the order of the '#' placeholders in the template below: group,
        // encoded topic name, start, length.
        List<String> param = new ArrayList();
        param.add(group);
        // This one-argument URLEncoder overload uses the platform default charset: spaces become
        // '+' and non-ASCII characters become percent escapes.
        param.add(URLEncoder.encode(this.topicName));
        param.add(start);
        param.add(length);
        String searchUrl = Helpers.combinaStr(AppNet.getLinkedNet()
                + "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#", param);
        List<String> sparams = new ArrayList();
        sparams.add(searchUrl);
        // When reached from doInBackground, this blocking service call runs on the AsyncTask
        // worker thread, not the UI thread.
        Map<String, Object> datas = (Map) SearchResultServiceLogic.getInstance().logic(this.context, sparams);
        List<SearchArticle> searchArticles = null;
        if ((datas != null) && (datas.get("result") != null)) {
            List<Map<String, String>> articles = (List) datas.get("result");
            searchArticles = new ArrayList();
            for (Map<String, String> article : articles) {
                SearchArticle searchArticle = new SearchArticle();
                // Type "0" is a paper article. Line feeds are stripped from abstract and title,
                // and product, volume and plate ids are kept so the body can be loaded on tap.
                if (((String) article.get("type")).equals("0")) {
                    String abstractContent = ((String) article.get("Abstract")).replace("\n", "");
                    searchArticle.setAbstractContent(abstractContent);
                    searchArticle.setArticleId((String) article.get("ArticleId"));
                    searchArticle.setData((String) article.get("Date"));
                    searchArticle.setPlateId((String) article.get("PlateId"));
                    searchArticle.setProductId((String) article.get("ProductId"));
                    searchArticle.setProductName((String) article.get("ProductName"));
                    String title = ((String) article.get("Title")).replace("\n", "");
                    searchArticle.setTitle(title);
                    searchArticle.setTopic((String) article.get("Topic"));
                    searchArticle.setVolumeId((String) article.get("VolumeId"));
                    searchArticle.setUrl((String) article.get("url"));
                    searchArticle.setType("0");
                    searchArticles.add(searchArticle);
                } else if (((String) article.get("type")).equals("1")) {
                    searchArticle.setTitle(((String) article.get("Title")).replace("\n", ""));
                    searchArticle.setData((String) article.get("Date"));
                    searchArticle.setType("1");
                    searchArticle.setProductId((String) article.get("ProductId"));
                    searchArticle.setProductName((String) article.get("ProductName"));
                    searchArticle.setNewsFlashId((String) article.get("NewsFlashId"));
                    searchArticle.setContent((String) article.get("Content"));
                    searchArticle.setImage((String) article.get("Image"));
                    searchArticles.add(searchArticle);
                } else if (((String) article.get("type")).equals("2")) {
                    searchArticle.setTitle(((String) article.get("Title")).replace("\n", ""));
                    searchArticle.setData((String) article.get("Date"));
                    searchArticle.setType("2");
                    searchArticle.setContent((String) article.get("Abstract"));
                    searchArticle.setUrl((String) article.get("url"));
                    searchArticles.add(searchArticle);
                }
            }
        }
        return searchArticles;
    }

    protected void onPostExecute(List<SearchArticle> result) {
        super.onPostExecute(result);
        // A null result (service failure) and an empty list are handled alike and end in the
        // not-found toast.
        if ((result != null) && (result.size() != 0)) {
            final SearchListView listView = new SearchListView(this.context, null, result);
            listView.setTask(this);
            listView.type = 1;
            listView.setSearchListener(new SearchListView.SearchItemClickListener() {
                // Only taps reported with group id 2 are acted on; every other group id is
                // ignored.
                public void onItemClick(int groupId, int position) {
                    if (groupId == 2) {
                        final SearchArticle article = (SearchArticle) listView.getItem(groupId, position);
                        if (article.getType().equals("1")) {
                            final String newsFlashId = article.getNewsFlashId();
                            // Created on the UI thread inside the click callback, so handleMessage
                            // runs there and may start an activity.
                            Handler flashHandler = new Handler() {
                                FlashDetailView detailView;

                                public void handleMessage(Message msg) {
                                    Intent contentIntent;
                                    // A null obj means the fetch thread below failed to load or
                                    // parse the flash.
                                    if (msg.obj == null) {
                                        Toast.makeText(XiangyangTopicTask.this.context,
                                                "网络异常", 1000).show();
                                    } else {
                                        // Only what 0 is handled, which is the code the fetch
                                        // thread always sends.
                                        switch (msg.what) {
                                            case 0:
                                                contentIntent = new Intent(XiangyangTopicTask.this.context,
                                                        ContentActivity.class);
                                                contentIntent.putExtra("whichpage", "XiangyangTopicTask");
                                                contentIntent.putExtra("id", article.getArticleId());
                                                contentIntent.putExtra("paperName",
                                                        article.getProductName());
                                                contentIntent.putExtra("title",
                                                        ((FlashArticle) msg.obj).getTitle());
                                                contentIntent.putExtra("content",
                                                        ((FlashArticle) msg.obj).getContents());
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
                                                XiangyangTopicTask.this.context.startActivity(contentIntent);
                                        }
                                    }
                                }
                            };
                            // Fetches the flash detail off the UI thread. Any exception is printed
                            // and leaves flashArticle null, which the handler reports as a network
                            // error.
                            new Thread() {
                                public void run() {
                                    ConnectionHandler connection = (ConnectionHandler) LauncherApplication.zchat.getModuleManager().getModule(ConnectionModule.class);
                                    List<String> params = new ArrayList();
                                    params.add(newsFlashId);
                                    String uri = Helpers.combinaStr(AppNet.getLinkedNet() + "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#", params);
                                    FlashArticle flashArticle = null;
                                    try {
                                        InputStream is = connection.sendRequest(uri);
                                        flashArticle = LoadFlashDetailProtocol.getInstance().parse(is);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // obtainMessage(0, obj) sets what to 0 and obj to the parsed
                                    // article (or null), matching case 0 above.
                                    Message msg = flashHandler.obtainMessage(0, flashArticle);
                                    flashHandler.sendMessage(msg);
                                }
                            }.start();
                        } else if (article.getType().equals("2")) {
                            // A link result hands its stored url to the system VIEW intent, so
                            // whichever app handles that URI opens it.
                            String url = article.getUrl();
                            Uri uri = Uri.parse(url);
                            Intent it = new Intent("android.intent.action.VIEW", uri);
                            XiangyangTopicTask.this.context.startActivity(it);
                        } else {
                            // The remaining type, "0" as built by requestSearchResult, loads the
                            // article body from its url before opening ContentActivity.
                            final String url = article.getUrl();
                            Handler handlerDetail = new Handler() {
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    if (msg.obj == null) {
                                        Toast.makeText(XiangyangTopicTask.this.context,
                                                "网络异常，无数据", 0).show();
                                    } else {
                                        // The detail service's map is read for its "content"
                                        // entry, which becomes the body passed to ContentActivity.
                                        String content = (String) ((Map) msg.obj).get("content");

                                        Intent contentIntent = new Intent(XiangyangTopicTask.this.context,
                                                ContentActivity.class);
                                        contentIntent.putExtra("whichpage", "XiangyangTopicTask");
                                        contentIntent.putExtra("id", article.getArticleId());
                                        contentIntent.putExtra("paperName",
                                                article.getProductName());
                                        contentIntent.putExtra("title", article.getTitle());
                                        contentIntent.putExtra("content", content);
                                        contentIntent.putExtra("paperId",
                                                article.getProductId());
                                        contentIntent.putExtra("volumelId",
                                                article.getVolumeId());
                                        contentIntent.putExtra("plateId",
                                                article.getPlateId());
                                        contentIntent.putExtra("type", "paper");
                                        contentIntent.putExtra("volumel",
                                                article.getData());
                                        // Share-link values follow the order product, volume,
                                        // plate. They fill RequestURLProvider.New_SHARE_URL
                                        // appended to the current server base.
                                        List<String> params = new ArrayList();
                                        params.add(article.getProductId());
                                        params.add(article.getVolumeId());
                                        params.add(article.getPlateId());
                                        String shareUrl = Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.New_SHARE_URL,
                                                params);
                                        contentIntent.putExtra("url", shareUrl);
                                        contentIntent.putExtra("imageUrl",
                                                article.getImage());
                                        XiangyangTopicTask.this.context.startActivity(contentIntent);
                                    }
                                }
                            };
                            // Loads the detail on a plain thread. The returned map, or null, is
                            // posted to handlerDetail, whose handleMessage runs on the UI thread.
                            new Thread() {
                                public void run() {
                                    List<String> urlParam = new ArrayList();
                                    urlParam.add(url);
                                    Map<String, Object> datas = (Map) LoadArticleDetailServiceLogic.getInstance().logic(XiangyangTopicTask.this.context, urlParam);
                                    Message msg = handlerDetail.obtainMessage();
                                    msg.obj = datas;
                                    handlerDetail.sendMessage(msg);
                                }
                            }.start();
                        }
                    }
                }
            });
            // The title is set only when there are results; on the not-found path the page keeps
            // no topic name.
            TextView topicText = (TextView) this.topicMain.findViewById(R.id.topic_name);
            topicText.setText(this.topicName);

            // The list is added to the ScrollView from onPreExecute. A ScrollView takes a single
            // direct child, so the list must be the only view added to it.
            this.scrollView.addView(listView);
        } else {
            Toast.makeText(this.context, "未找到相关专题内容", 0).show();
        }
    }
}
