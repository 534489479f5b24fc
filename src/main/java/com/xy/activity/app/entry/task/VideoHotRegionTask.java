/*
 * Turns a hot region's associated content list into a pick list and plays the chosen video.
 * doInBackground reads the Context, the region data map and the region id from the params and
 * fills adapterDatas with a display name and a path for each item. onPostExecute, on the UI
 * thread, shows those names in a dialog. Picking one records action "1005" with the current
 * product, plate and volume from Global, then opens the video from its online path or from the
 * offline region files directory, depending on the read status.
 */
package com.xy.activity.app.entry.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.xy.activity.R;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.component.connection.ReadFactory;
import com.xy.activity.component.connection.ReadStatus;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.AssociateContent;
import com.xy.activity.core.util.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoHotRegionTask extends AsyncTask<Object, Integer, Object>
{
    /**
     * Holds one map per content item, with the keys "name" and "url", in the same order as the
     * dialog rows, so a row index picks its map.
     */
    private List<Map<String, String>> adapterDatas = new ArrayList<Map<String, String>>();
    private Context context;
    private Map<String, Object> data;
    private String hotRegionId;
    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Object doInBackground(Object... params)
    {
        context = (Context) params[0];
        data = (Map<String, Object>) params[1];
        // Only params 0, 1 and 4 are read: the Context, a map that must hold
        // "listAssociateContent", and the region id, taken via toString. Entries 2 and 3 are not
        // read here.
        hotRegionId = params[4].toString();
        List<AssociateContent> associateContents =
                (List<AssociateContent>) data.get("listAssociateContent");
        for (AssociateContent item : associateContents)
        {
            Map<String, String> adapterDataItem = new HashMap<String, String>();
            // The display name is the file name cut before its first ".". A name with no dot is
            // used whole.
            String contentName = item.getAssociateContent_name();
            int dotIndex = contentName.indexOf(".");
            adapterDataItem.put(
                    "name",
                    dotIndex < 0 ? contentName : contentName.substring(0, dotIndex));
            adapterDataItem.put("url", item.getAssociateContent_path());
            adapterDatas.add(adapterDataItem);
        }
        return null;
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
        // Row i of the dialog shows the name at index i, so which in the click handler indexes
        // both this array and adapterDatas.
        final String[] dialogListItems = new String[adapterDatas.size()];
        for (int i = 0; i < adapterDatas.size(); i++)
        {
            dialogListItems[i] = adapterDatas.get(i).get("name").toString();
        }
        new AlertDialog.Builder(context).setTitle(R.string.pleaseSelect)
                .setItems(dialogListItems, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                        // 保存操作记录
                        Action action = new Action();
                        action.setActionId("1005");
                        action.setProductId(Global.productId + "");
                        action.setProduct(Global.productName);
                        action.setRegionId(hotRegionId);
                        action.setRegion(dialogListItems[which]);
                        action.setPlate(Global.plateName);
                        action.setPlateId(Global.plateId + "");
                        action.setVolumeId(Global.volumeId + "");
                        action.setVolume(Global.volumeName);
                        ActionHandler.getInstance().save(action);
                        
                        // The file name is everything after the last "/": "a/b/clip.mp4" gives
                        // "clip.mp4". A path with no slash is used whole, since lastIndexOf
                        // returns -1 and the cut starts at 0.
                        String imgName =
                                adapterDatas
                                        .get(which)
                                        .get("url")
                                        .toString()
                                        .substring(
                                                adapterDatas.get(which).get("url").toString()
                                                        .lastIndexOf("/") + 1);
                        ReadStatus readStatus = ReadFactory.getInstance().getStatus();
                        String url;// 视频路径
                        // Online reading plays the stored path as it is; otherwise the same file
                        // name is looked up in the offline region files directory and turned into
                        // a file Uri.
                        if (readStatus == ReadStatus.online)// 在线阅读
                        {
                            url = adapterDatas.get(which).get("url").toString();
                        }
                        else
                        // 进入线下阅读体系
                        {

                            url = Uri.fromFile(new File(FileDirProvider.OFFLINE_CENTER_REGION_FILES, imgName)).toString();

                        }
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setDataAndType(uri, "video/*");
                        context.startActivity(intent);
                    }
                }).create().show();

    }

}
