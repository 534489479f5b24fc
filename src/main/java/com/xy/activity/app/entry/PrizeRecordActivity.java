/*
 * Shows a user's prize records split into two tabs: not yet exchanged and already exchanged. A
 * background task fetches the records through DataService and sorts them into two lists by each
 * prize's isexchanged value. It then shows the not-exchanged list in the shared ScrollView. The
 * tab listeners swap which list that ScrollView holds, and isExchanged guards them so a tap on the
 * current tab does nothing. Tapping a row opens PrizeRecordDetailActivity with that Prize under
 * the key "PrizeItem".
 */
package com.xy.activity.app.entry;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.widget.PrizeRecordListView;
import com.xy.activity.app.service.Prize;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.service.data.DataService;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 奖品记录页面
 *
 */

public class PrizeRecordActivity extends BaseActivity {
    //标题栏
    private RelativeLayout prizeRecordParentTop;
    private Button backBtn;
    private TextView noPrize;
    private TextView getPrize;

    //中间内容区
    private ScrollView childScrollViewParent;
    /**
     * False while the not-exchanged tab is selected and true for the exchanged tab. Each tab
     * listener checks it and flips it before rebuilding the list.
     */
    private boolean isExchanged = false;    //未兑换，已兑换

    /**
     * Both lists stay null until a load with a non-empty result assigns them in onPostExecute.
     * Each loaded prize goes into exactly one of them.
     */
    private List<Prize> noPrizes;  //获取无兑换的奖品
    private List<Prize> getPrizes; //获取有兑换的奖品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before BaseActivity's onCreate runs, so any view lookup triggered from
        // there finds this layout's views.
        setContentView(R.layout.prize_record);

        super.onCreate(savedInstanceState);
    }

    protected void initComponents() {
        //初始化标题栏
        prizeRecordParentTop = (RelativeLayout) findViewById(R.id.prizeRecordParentTop);
        // The title bar height is 9.3% of the screen height, truncated to whole pixels. For
        // example, a 1280-pixel screen gives 119.04, which becomes 119.
        prizeRecordParentTop.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
        backBtn = (Button) findViewById(R.id.backBtn);
        noPrize = (TextView) findViewById(R.id.no_prize_tv);
        getPrize = (TextView) findViewById(R.id.prized_tv);
        //初始化中间内容区
        childScrollViewParent = (ScrollView) findViewById(R.id.childScrollViewParent);
    }

    protected void initDatas() {
        //启动加载数据任务
        new LoadPrizeRecordDatasTask().execute();
    }

    protected void setComponentListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //Tab标签的监听事件
        noPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching away from the exchanged tab. It gives this tab the
                // selected look (searchtab1, black text), greys the other tab, then replaces the
                // scroll view's content with a fresh list built from noPrizes.
                if (isExchanged) {
                    noPrize.setBackgroundResource(R.drawable.searchtab1);
                    getPrize.setBackgroundResource(R.drawable.searchtab2);
                    noPrize.setTextColor(Color.BLACK);
                    getPrize.setTextColor(Color.rgb(194, 194, 194));
                    isExchanged = false;
                    PrizeRecordListView scrollView1 = new PrizeRecordListView(context, noPrizes);
                    // Each row's tag must be a Prize. It is handed over as a Parcelable, and the
                    // detail screen reads it back under the same "PrizeItem" key.
                    PrizeRecordListView.PrizeRecordViewDelegate dele = new PrizeRecordListView.PrizeRecordViewDelegate() {
                        @Override
                        public void onItemClick(LinearLayout item) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("PrizeItem", (Prize) item.getTag());

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(PrizeRecordActivity.this, PrizeRecordDetailActivity.class);
                            startActivity(intent);
                        }
                    };
                    scrollView1.setPrizeRecordListViewDelegate(dele);
                    // A ScrollView can hold only one direct child, so the old list is removed
                    // before the new one is added.
                    if (childScrollViewParent.getChildCount() != 0) {
                        childScrollViewParent.removeAllViews();
                    }
                    childScrollViewParent.addView(scrollView1);
                }
            }
        });

        getPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the other tab: it runs only while the not-exchanged tab is active, uses
                // the history1 and history2 drawables, and shows getPrizes.
                if (!isExchanged) {
                    getPrize.setBackgroundResource(R.drawable.history2);
                    noPrize.setBackgroundResource(R.drawable.history1);
                    getPrize.setTextColor(Color.BLACK);
                    noPrize.setTextColor(Color.rgb(194, 194, 194));
                    isExchanged = true;
                    PrizeRecordListView scrollView2 = new PrizeRecordListView(context, getPrizes);
                    PrizeRecordListView.PrizeRecordViewDelegate dele = new PrizeRecordListView.PrizeRecordViewDelegate() {
                        @Override
                        public void onItemClick(LinearLayout item) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("PrizeItem", (Prize) item.getTag());

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(PrizeRecordActivity.this, PrizeRecordDetailActivity.class);
                            startActivity(intent);
                        }
                    };
                    scrollView2.setPrizeRecordListViewDelegate(dele);
                    if (childScrollViewParent.getChildCount() != 0) {
                        childScrollViewParent.removeAllViews();
                    }
                    childScrollViewParent.addView(scrollView2);
                }
            }
        });

    }

    //异步加载“获奖记录”页面的数据
    private class LoadPrizeRecordDatasTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private static final String TAG = "LoadPrizeRecordDatasTask";

        //任务启动，显示加载进度
        @Override
        protected void onPreExecute() {
            Logger.debug(TAG + "-onPreExecute()");
            // Message 1 is sent when the task starts, and each exit path below, including
            // cancellation, sends message 2, so the two pair up.
            uiHandler.sendEmptyMessage(1);
        }

        @Override
        protected Map<String, Object> doInBackground(Void... cats) {
            Logger.debug(TAG + "-doInBackground()");
            //获取数据
            String id = System.getProperty("userId");
            List<String> netParams = new ArrayList<String>();
            netParams.add(id);
            // Runs on the worker thread, and the DataService instance is looked up through the
            // module manager on every run instead of being kept in a field.
            DefaultModuleManager defaultModuleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
            DataService dataService = (DataService) defaultModuleManager.getServiceManager().getService(DataService.class);
            Map<String, Object> result = dataService.loadPrizeRecordDatas(PrizeRecordActivity.this, netParams);
            return result;
        }

        //任务结果返回
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            Logger.debug(TAG + "-onPostExecute()");
            // A null map is treated as a failed request and an empty map as having no records.
            // Both cases send message 2 and show different toasts.
            if (result == null) {
                uiHandler.sendEmptyMessage(2);
                Toast.makeText(PrizeRecordActivity.this, getString(R.string.loadServiceDatasError), Toast.LENGTH_SHORT).show();
            } else {
                if (result.size() != 0) {
                    //取出数据，这里result不会是null，我们已经判断过了
                    List<Prize> prizeItems = (List<Prize>) result.get("prizeItems");

                    //判断是已兑换还是未兑换
                    getPrizes = new ArrayList<Prize>();
                    noPrizes = new ArrayList<Prize>();
                    for (int i = 0; i < prizeItems.size(); i++) {
                        Prize prizeItem = (Prize) prizeItems.get(i);
                        // Only the exact string "true" counts as exchanged, so "false", "TRUE",
                        // null or any other value puts the prize in noPrizes. For example, values
                        // true, false and null give one exchanged prize and two unexchanged ones.
                        if ("true".equals(prizeItem.isexchanged)) {
                            getPrizes.add(prizeItem);
                        } else {
                            noPrizes.add(prizeItem);
                        }
                    }
                    // After a successful load, the not-exchanged list is the one shown first.
                    PrizeRecordListView scrollView = new PrizeRecordListView(context, noPrizes);
                    PrizeRecordListView.PrizeRecordViewDelegate dele = new PrizeRecordListView.PrizeRecordViewDelegate() {
                        @Override
                        public void onItemClick(LinearLayout item) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("PrizeItem", (Prize) item.getTag());

                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(PrizeRecordActivity.this, PrizeRecordDetailActivity.class);
                            startActivity(intent);
                        }
                    };
                    scrollView.setPrizeRecordListViewDelegate(dele);
                    if (childScrollViewParent.getChildCount() != 0) {
                        childScrollViewParent.removeAllViews();
                    }
                    childScrollViewParent.addView(scrollView);
                    uiHandler.sendEmptyMessage(2);
                } else {
                    uiHandler.sendEmptyMessage(2);
                    Toast.makeText(PrizeRecordActivity.this, getString(R.string.noDatasError), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancelling also sends message 2, so the start message from onPreExecute is still
            // matched.
            uiHandler.sendEmptyMessage(2);
        }
    }
}
