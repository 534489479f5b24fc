/*
 * Runs a search for a topic's name in the background and replaces a host layout with a scrolling
 * list of the hits. doInBackground picks a search group from the topic name and calls
 * requestSearchResult, which turns the server's maps into SearchArticle beans. onPostExecute then
 * builds the list screen and wires the item clicks. A click on a flash item or a paper item
 * fetches its detail on a plain thread and hands it back through a Handler that opens
 * ContentActivity, while a type "2" item opens its URL in an outside viewer. The back button puts
 * the saved topicView back into topicParent.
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
import com.xy.activity.app.entry.factory.DataFactory;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.widget.FlashDetailView;
import com.xy.activity.app.entry.widget.SearchListView;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.RequestURLProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.db.bean.Action;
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

/*
 * 栏目点击的异步任务类
 */
public class TopicTask extends AsyncTask<Object, Integer, List<SearchArticle>> implements
        AbstractTask
{

    Context context;// 上下文环境
    CacheManager cacheManager;// 默认缓存管理类
    /**
     * Read from the cache pool under the key "paperFrame" when the task runs.
     */
    ViewGroup parent;
    String topicName;// 栏目名称
    /**
     * Host layout whose children are swapped: it holds topicView before the search and the topic
     * screen after it.
     */
    LinearLayout topicParent;
    /**
     * The view shown before the search, kept so that the back button can put it back.
     */
    LinearLayout topicView;

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected List<SearchArticle> doInBackground(Object... params)
    {
        // The params array has a fixed layout: 0 topic name, 1 Context, 2 host layout, 3
        // CacheManager, 4 the view to restore. Any other order or type fails with a
        // ClassCastException. The fields set here are read later in onPostExecute, which AsyncTask
        // runs after this method on the UI thread.
        topicName = (String) params[0];
        context = (Context) params[1];
        cacheManager = (CacheManager) params[3];
        parent = (ViewGroup) cacheManager.getCachePool().get("paperFrame");
        topicParent = (LinearLayout) params[2];
        topicView = (LinearLayout) params[4];
        // Group "2" is used for every topic except the exact name checked below, which switches
        // the request to group "4".
        String group = "2";// 默认为搜索报纸
        if (topicName.equals("新华网"))
        {
            group = "4";
        }
        // Asks for the first page of results: start "0" and at most 20 items.
        List<SearchArticle> searchArticles = requestSearchResult(group, "0", String.valueOf(20));
        return searchArticles;
    }

    /**
     * 执行搜索核心代码
     * @param group
     * @param start
     * @param length
     */
    public List<SearchArticle> requestSearchResult(String group, String start, String length)
    {
        // The four values are added in the same order as the four # marks in the URL template:
        // group, encoded key, start, length.
        List<String> param = new ArrayList<String>();
        param.add(group);
        // URLEncoder.encode(String) escapes the topic name with the platform's default charset, so
        // spaces and non-ASCII characters survive in the query string.
        param.add(URLEncoder.encode(topicName));
        param.add(start);
        param.add(length);
        String searchUrl =
                Helpers.combinaStr(AppNet.getLinkedNet()
                        + "/wendao/nav/toSearch.action?group=#&key=#&start=#&length=#", param);
        // A null map, or a map with no "result" entry, leaves searchArticles null, which
        // onPostExecute treats as no results. An empty "result" list instead gives an empty,
        // non-null list.
        Map<String, Object> datas = DataFactory.getInstance().loadSearchResult(context, searchUrl);
        List<SearchArticle> searchArticles = null;
        if (datas != null && datas.get("result") != null)
        {// 搜索成功
            List<Map<String, String>> articles = (List<Map<String, String>>) datas.get("result");
            searchArticles = new ArrayList<SearchArticle>();
            // Each raw map is copied according to its "type": "0" for a paper, "1" for a flash and
            // "2" for a web item, each reading its own set of keys. A map with any other type is
            // dropped.
            for (Map<String, String> article : articles)
            {
                SearchArticle searchArticle = new SearchArticle();
                if (article.get("type").equals("0"))// 报纸搜索结果
                {
                    // Line breaks are stripped from the abstract and the title so that each shows
                    // on one line in the list.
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
                }
                else if (article.get("type").equals("1"))// 快讯
                {
                    searchArticle.setTitle(article.get("Title").replace("\n", ""));
                    searchArticle.setData(article.get("Date"));
                    searchArticle.setType("1");
                    searchArticle.setProductId(article.get("ProductId"));
                    searchArticle.setProductName(article.get("ProductName"));
                    searchArticle.setNewsFlashId(article.get("NewsFlashId"));
                    searchArticle.setContent(article.get("Content"));

                    searchArticle.setImage(article.get("Image"));
                    searchArticles.add(searchArticle);

                }
                else if (article.get("type").equals("2"))// 新华网
                {
                    searchArticle.setTitle(article.get("Title").replace("\n", ""));
                    searchArticle.setData(article.get("Date"));
                    searchArticle.setType("2");
                    // This type has no separate content field, so its abstract is stored as the
                    // content.
                    searchArticle.setContent(article.get("Abstract"));
                    searchArticle.setUrl(article.get("url"));//新华网url
                    searchArticles.add(searchArticle);
                }
            }
            return searchArticles;// 返回搜索结果
        }

        return searchArticles;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(List<SearchArticle> result)
    {
        super.onPostExecute(result);
        // The progress indicator is closed before either outcome, so it also goes away when
        // nothing was found.
        Helpers.closeProgress();// 关闭进度条

        // 搜索成功与失败
        if (result == null)
        {
            Toast.makeText(context, "对不起，无搜索结果。", Toast.LENGTH_SHORT).show();
            return;
        }

        // 执行搜索后的页面跳转
        final SearchListView listView = new SearchListView(context, null, result);
        listView.setTask(TopicTask.this);
        listView.type = 1;

        listView.setSearchListener(new SearchListView.SearchItemClickListener()
        {

            /*
             * (non-Javadoc)
             * @see com.xy.activity.app.entry.widget.SearchListView.SearchItemClickListener#onItemClick
             * (int, int)
             */
            @Override
            public void onItemClick(int groupId, final int position)
            {
                // Only clicks reported with groupId 2 are handled; a click in any other group does
                // nothing. Each handled click shows the progress indicator and records action
                // "1017" before branching on the article type.
                if (groupId == 2)// 搜索结果是报纸
                {
                    Helpers.showProgress();
                    final SearchArticle article = (com.xy.activity.core.db.bean.SearchArticle) listView.getItem(groupId, position);
                    
                    // 搜索条目被点击后操作记录
                    Action action = new Action();
                    action.setActionId("1017");
                    action.setArticleId("" + article.getArticleId());
                    action.setArticle(article.getTitle());
                    ActionHandler.getInstance().save(action);
                    
                    // A flash item needs its full text from the server, so the text is fetched on
                    // a new thread. The Handler below is created here on the UI thread, receives
                    // the result and opens ContentActivity there.
                    if (article.getType().equals("1"))
                    {// 快讯

                        final String newsFlashId = article.getNewsFlashId();
                        final Handler flashHandler = new Handler()
                        {
                            private FlashDetailView detailView;

                            /*
                             * (non-Javadoc)
                             * @see android.os.Handler#handleMessage(android .os.Message)
                             */
                            @Override
                            public void handleMessage(Message msg)
                            {
                                Helpers.closeProgress();// 执行handler消息后，关闭进度条
                                // msg.obj is null when the request or the parse threw, because
                                // flashArticle then stays null.
                                if (msg.obj == null)// 未取到快讯详情
                                {
                                    Toast.makeText(context, "网络异常", 1000).show();
                                }
                                else
                                {
                                    switch (msg.what)
                                    {
                                        // The worker always sends what 0, so this case runs
                                        // whenever a FlashArticle came back. The title and content
                                        // come from the fetched article; the other extras come
                                        // from the list item.
                                        case 0:
                                            Intent contentIntent =
                                                    new Intent(context, ContentActivity.class);
                                            contentIntent.putExtra("id",
                                                    article.getArticleId());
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
                                            contentIntent.putExtra("volumel", article.getData());
                                            context.startActivity(contentIntent);
                                            break;
                                        default:
                                            break;
                                    }
                                }

                            }
                        };
                        // 开启新线程加载网络数据
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                // A second record, action "1016", is saved from the worker thread
                                // and carries the product and flash ids.
                                Action action=new Action();
				                action.setActionId("1016");
				                action.setProductId(article.getProductId()+"");
				                action.setProduct(article.getProductName());
				                action.setArticleId(article.getArticleId());
				                action.setArticle(article.getTitle());
				                action.setNewsFlashId(article.getNewsFlashId());
				                ActionHandler.getInstance().save(action);
                                
                                // Reuses the DefaultConnectionManager held by InstanceFactory.
                                // When none is registered yet, one is fetched and registered so
                                // that later calls find it.
                                ConnectionManager connectionManager =
                                        (ConnectionManager) InstanceFactory.getInstance()
                                                .getInstance(DefaultConnectionManager.class);
                                if (connectionManager == null)
                                {
                                    connectionManager = DefaultConnectionManager.getInstance();
                                    InstanceFactory.getInstance().add(connectionManager);
                                }
                                ConnectionHandler handler = connectionManager.getConnectionHandler();
                                FlashArticle flashArticle = null;
                                List<String> params = new ArrayList<String>();
                                params.add(newsFlashId);
                                String uri =
                                        Helpers.combinaStr(
                                                AppNet.getLinkedNet()
                                                        + "/wendao/newsFlashClient/getNewsFlashById.action?newsFlashId=#",
                                                params);
                                try
                                {
                                    InputStream is = handler.sendRequest(uri);
                                    flashArticle = LoadFlashDetailProtocol.getInstance().parse(is);

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                // The message is sent even when loading failed, so handleMessage
                                // always runs and closes the progress indicator.
                                Message msg = flashHandler.obtainMessage(0, flashArticle);
                                flashHandler.sendMessage(msg);
                            }
                        }.start();

                    }
                    else if (article.getType().equals("2"))// 新华网
                    {
                        // There is no background work in this branch, so the progress indicator
                        // shown above is closed before the URL is handed to whatever app handles
                        // ACTION_VIEW.
                        Helpers.closeProgress();
                        String url = article.getUrl();
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                    else
                    {
                        // Any other type, which from requestSearchResult can only be "0", is a
                        // paper article whose detail is loaded from its own URL.
                        final String url = article.getUrl();// 跳转至报纸，获取详情url

                        final Handler handlerDetail = new Handler()
                        {

                            /*
                             * (non-Javadoc)
                             * @see android.os.Handler#handleMessage(android .os.Message)
                             */
                            @Override
                            public void handleMessage(Message msg)
                            {
                                super.handleMessage(msg);
                                Helpers.closeProgress();
                                if (msg.obj == null)
                                {
                                    Toast.makeText(context, "网络异常，无数据", Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    // The detail map's "content" entry becomes the article body;
                                    // the rest of the extras come from the list item.
                                    String content =
                                            (String) ((Map<String, Object>) msg.obj).get("content");
                                    // 一个文章item的数据
                                    Intent contentIntent = new Intent(context, ContentActivity.class);
                                    contentIntent.putExtra("id", article.getArticleId());// 文章ID
                                    contentIntent.putExtra("paperName", article.getProductName());
                                    contentIntent.putExtra("title", article.getTitle());
                                    contentIntent.putExtra("content", content);
                                    contentIntent.putExtra("paperId", article.getProductId());
                                    contentIntent.putExtra("volumelId", article.getVolumeId());
                                    contentIntent.putExtra("plateId", article.getPlateId());
                                    contentIntent.putExtra("type", "paper");
                                    contentIntent.putExtra("volumel", article.getData());
                                    // 拼接成原网页连接
                                    List<String> params = new ArrayList<String>();
                                    params.add(article.getProductId());
                                    params.add(article.getVolumeId());
                                    params.add(article.getPlateId());
                                    String shareUrl =
                                            Helpers.combinaStr(AppNet.getLinkedNet()
                                                    + RequestURLProvider.New_SHARE_URL, params);
                                    contentIntent.putExtra("url", shareUrl);
                                    contentIntent.putExtra("imageUrl", article.getImage());
                                    context.startActivity(contentIntent);

                                }
                            }
                        };
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                // loadArticleDetail runs off the UI thread. Whatever it returns,
                                // null included, is posted, so the handler always closes the
                                // progress indicator.
                                Map<String, Object> datas =
                                        DataFactory.getInstance()
                                                .loadArticleDetail(context, url);
                                Message msg = handlerDetail.obtainMessage();
                                msg.obj = datas;
                                handlerDetail.sendMessage(msg);
                            }
                        }.start();
                    }
                }

            }
        });
        // Builds the topic screen: a header, the title text, a back button and a ScrollView that
        // takes the list.
        View topicMain = View.inflate(context, R.layout.topicmain, null);
        RelativeLayout detailTop = (RelativeLayout) topicMain.findViewById(R.id.topicDetail_top);
        // The header height is 9.3% of the screen height, cut to an int: a 1280-pixel screen gives
        // 119 pixels.
        detailTop
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        (int) (Resolution.getInstance().getScreenHeight()*0.093)));

        final ScrollView scrollView = (ScrollView) topicMain.findViewById(R.id.scroll_view);
        TextView topicText = (TextView) topicMain.findViewById(R.id.topic_name);
        topicText.setText(topicName);
        Button backBtn = (Button) topicMain.findViewById(R.id.tpoicmain_backBtn);
        backBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Back detaches the list from the ScrollView and swaps the saved topicView back
                // into topicParent, undoing the swap done at the end of this method.
                scrollView.removeAllViews();
                topicParent.removeAllViews();
                topicParent.addView(topicView);
            }
        });
        scrollView.addView(listView);
        // Clearing topicParent first replaces whatever it showed, normally topicView, with the
        // topic screen.
        topicParent.removeAllViews();
        topicParent.addView(topicMain);
    }

}
