/*
 * Loads one item's data in the background through XiangyangMakingItemLogic, keyed by an id, and
 * hands it to a view loader. The result is put into the shared cache pool under
 * "XiangYangJournalItem" before XiangyangMakingItemViewLoaderpic is started on the parent layout.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.xy.activity.app.entry.loader.XiangyangMakingItemViewLoaderpic;
import com.xy.activity.app.service.logic.XiangyangMakingItemLogic;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XiangyangMakingItemTask extends AsyncTask<Object, Object, Object>
{

    // 上下文环境变量
    private Context context;
    // 父容器
    private LinearLayout parent;
    // 默认缓存管理器
    private CacheManager cacheManager =
            (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
    private String id;
    /**
     * Static, so it is shared by every instance; each run overwrites it with params[2].
     */
    public static int type=0;

    /**
     * 构造方法
     * @param parent
     */
    public XiangyangMakingItemTask(LinearLayout parent)
    {
        this.parent = parent;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Object... params)
    {
    	Helpers.showProgress();
        // The params are 0 the Context, 1 the item id as a String and 2 the type as an Integer,
        // which is unboxed into the static field.
        context = (Context) params[0];
        id = (String) params[1];
        this.type = (Integer) params[2];
        List<String> param = new ArrayList<String>();
        param.add(id);
        Map<String, Object> result =
                (Map<String, Object>) XiangyangMakingItemLogic.getInstance().logic(context, param);
        return result;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        
        Helpers.closeProgress();
        // The result is stored first, so it is already in the cache pool when the loader is
        // started on the parent given to the constructor.
        cacheManager.getCachePool().put("XiangYangJournalItem", result);
        XiangyangMakingItemViewLoaderpic.getInstance().startLoader(context, parent,
                        "xiangyangmakingitem");
    }
}
