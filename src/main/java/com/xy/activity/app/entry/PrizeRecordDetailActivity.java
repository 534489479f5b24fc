/*
 * Shows one prize's details: name, start and expiry time, cdKey, way and a picture. The screen is
 * started either with a complete Prize under "lottery", which is displayed at once, or with a
 * Prize under "PrizeItem". In the second case, that prize's id is sent through DataService, and
 * the fetched record replaces prizeItem before display. setComponentDatas fills the views from
 * prizeItem in both cases. The picture is requested asynchronously, with a placeholder drawable
 * shown until it arrives.
 */
package com.xy.activity.app.entry;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.service.Prize;
import com.xy.activity.component.module.DefaultModuleManager;
import com.xy.activity.core.service.data.DataService;
import com.xy.activity.core.util.AsyncImageLoaderWithOutCache;
import com.xy.activity.core.util.ImageCallback;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;
import com.xy.activity.core.util.Resolution;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 奖品详情页面
 *
 */

public class PrizeRecordDetailActivity extends BaseActivity {
    //屏幕布局
    private RelativeLayout prize_top;
    private Button prize_cancel;
    private ImageView prize_pic;
    private TextView prize_name;
    private TextView start_prize_data;
    private TextView end_prize_data;
    private TextView prize_code;
    private TextView prize_way;
    private RelativeLayout prize_detail_parent;
    /**
     * Shared loader obtained from getInstance. Its callback can deliver the picture after
     * loadDrawable has already returned.
     */
    private AsyncImageLoaderWithOutCache imageLoader;

    //获取的奖品对象数据
    private Prize prizeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.prize_detail);

        super.onCreate(savedInstanceState);
    }

    protected void initComponents() {
        prize_top = (RelativeLayout) findViewById(R.id.prize_top);
        prize_top.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, (int) (Resolution.getInstance().getScreenHeight() * 0.093)));
        prize_cancel = (Button) findViewById(R.id.prize_cancel);
        prize_pic = (ImageView) findViewById(R.id.prize_pic);
        prize_name = (TextView) findViewById(R.id.prize_name);
        start_prize_data = (TextView) findViewById(R.id.start_prize_data);
        end_prize_data = (TextView) findViewById(R.id.end_prize_data);
        prize_code = (TextView) findViewById(R.id.prize_code);
        prize_way = (TextView) findViewById(R.id.prize_way);
        prize_detail_parent = (RelativeLayout) findViewById(R.id.prize_detail_parent);
        imageLoader = AsyncImageLoaderWithOutCache.getInstance();
    }

    protected void initDatas() {
        Bundle mBundle = getIntent().getExtras();
        // A "lottery" extra takes precedence. Only when it is absent is "PrizeItem" read, and that
        // object then serves to supply the id for the detail request.
        prizeItem = (Prize) mBundle.getParcelable("lottery");
        if (prizeItem != null) {
            setComponentDatas();
        } else {
            //获取奖品对象信息
            prizeItem = (Prize) mBundle.getParcelable("PrizeItem");
            // The task reads prizeItem.id on the worker thread, which is why prizeItem is assigned
            // before execute is called.
            new LoadPrizeRecordDetailDatasTask().execute();//启动任务获取奖品详情数据
        }
    }

    protected void setComponentListeners() {
        prize_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads every displayed field from prizeItem, so it runs only after prizeItem is set, either
     * from the "lottery" extra or from the loaded result.
     */
    private void setComponentDatas() {
        //设置奖品信息数据
        prize_name.setText(prizeItem.name);
        start_prize_data.setText(prizeItem.beginTime);
        end_prize_data.setText(prizeItem.expireTime);
        prize_code.setText(prizeItem.cdKey);
        prize_way.setText(prizeItem.way);
        // The placeholder goes in first, so the view shows something while the real picture loads.
        prize_pic.setBackgroundResource(R.drawable.topic);
        //获得图片的资源地址
        String prizeSmallPic = prizeItem.big_pic;
        if (prizeSmallPic != null) {
            // The URL becomes the view's tag so the callback can find the view again with
            // findViewWithTag inside prize_detail_parent. If no view there carries that tag, a
            // loaded image is not applied.
            prize_pic.setTag(prizeSmallPic);
            //图片缓存
            Drawable cacheImage = imageLoader.loadDrawable(prizeSmallPic,
                    new ImageCallback() {
                        // 图片异步加载完成后回调
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) prize_detail_parent.findViewWithTag(imageUrl);
                            // When the callback delivers a null image, the placeholder is put back
                            // on prize_pic directly.
                            if (imageDrawable != null) {
                                if (imageViewByTag != null) {
                                    imageViewByTag
                                            .setBackgroundDrawable(imageDrawable);
                                }
                            } else {
                                prize_pic.setBackgroundResource(R.drawable.topic);
                            }
                        }
                    });
            // A non-null return is shown immediately. When it is null, the placeholder stays until
            // the callback supplies the image.
            if (cacheImage == null) {
                prize_pic.setBackgroundResource(R.drawable.topic);
            } else {
                prize_pic.setBackgroundDrawable(cacheImage);
            }
        } else {
            prize_pic.setBackgroundResource(R.drawable.topic);
        }
    }

    //异步加载“奖品详情”页面的数据
    private class LoadPrizeRecordDetailDatasTask extends AsyncTask<Void, Void, Map<String, Object>> {
        private static final String TAG = "LoadPrizeRecordDetailDatasTask";

        //任务启动，显示加载进度
        @Override
        protected void onPreExecute() {
            Logger.debug(TAG + "-onPreExecute()");
            uiHandler.sendEmptyMessage(1);
        }

        @Override
        protected Map<String, Object> doInBackground(Void... cats) {
            Logger.debug(TAG + "-doInBackground()");
            //获取数据
            List<String> netParams = new ArrayList<String>();
            // The numeric id is turned into a String by concatenation, because the request
            // parameters are a list of strings.
            netParams.add(prizeItem.id + "");
            DefaultModuleManager defaultModuleManager = (DefaultModuleManager) InstanceFactory.getInstance().getInstance(DefaultModuleManager.class);
            DataService dataService = (DataService) defaultModuleManager.getServiceManager().getService(DataService.class);
            Map<String, Object> result = dataService.loadPrizeRecordDetailDatas(PrizeRecordDetailActivity.this, netParams);
            return result;
        }

        //任务结果返回
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            Logger.debug(TAG + "-onPostExecute()");
            if (result == null) {
                uiHandler.sendEmptyMessage(2);
                Toast.makeText(PrizeRecordDetailActivity.this, getString(R.string.loadServiceDatasError), Toast.LENGTH_SHORT).show();
            } else {
                if (result.size() == 0) {
                    uiHandler.sendEmptyMessage(2);
                    Toast.makeText(PrizeRecordDetailActivity.this, getString(R.string.noDatasError),
                            Toast.LENGTH_SHORT).show();
                } else {
                    //取出数据，这里result不会是null，我们已经判断过了
                    prizeItem = (Prize) result.get("prizeItem");
                    setComponentDatas();
                    uiHandler.sendEmptyMessage(2);
                }
            }
        }

        @Override
        protected void onCancelled() {
            uiHandler.sendEmptyMessage(2);
        }
    }

}
