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
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.util.Helpers;

public class LinkHotRegionTask extends AsyncTask<Object, Integer, String[]> {
	private Context context;
	private String content;
	private String hotRegionId;

	@Override
	protected String[] doInBackground(Object... params) {
		context = (Context) params[0];
		content = params[1].toString();
		hotRegionId = params[2].toString();
		String[] contents = content.split(";");
		for (int i = 0; i < contents.length; i++) {
			String item = contents[i];
			if (!item.startsWith("http://") && !item.startsWith("https://")) {
				item = "http://" + item;
				contents[i] = item;
			}
		}
		return contents;
	}

	@Override
	protected void onPostExecute(final String[] result) {
		super.onPostExecute(result);
		Helpers.closeProgress();
		// An empty array shows no dialog, though progress has already been closed.
		if (result != null && result.length != 0) {
			new AlertDialog.Builder(context).setTitle(R.string.pleaseSelect)
					.setItems(result, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String uri =  result[which];
							if(!uri.startsWith("http://") && !uri.startsWith("https://"))
							{
								uri = "http://" + uri;
							}
								// record the action
								Action action = new Action();
								action.setActionId("1005");
								action.setProductId(Global.productId + "");
								action.setProduct(Global.productName);
								action.setRegionId(hotRegionId);
								action.setRegion(uri);
								action.setPlate(Global.plateName);
								action.setPlateId(Global.plateId+"");
								action.setVolumeId(Global.volumeId+"");
								action.setVolume(Global.volumeName);
								ActionHandler.getInstance().save(action);
								Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
								context.startActivity(intent);

						}
					}).create().show();
		}
	}
}
