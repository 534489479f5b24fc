/*
 * Downloads the advertisement list from the server, orders its entries by ascending "position",
 * fetches each entry's image as a Drawable and hands the resulting list of maps to a Handler. run
 * calls loadPicture and then posts a message with what 0 and the list as obj. setHandler must be
 * called before start, because run calls sendMessage on the handler field. Only
 * XmlPullParserException and IOException are caught, so other failures end the thread without any
 * message being sent.
 */
package com.xy.activity.component.thread;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.component.connection.AppNet;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class AdsPictureThread extends Thread {

	public static final int SHOW_ADS = 0;
	public static final int EXECUTE_ADS = 1;
	
	
	private Handler handler;
	/**
	 * Scratch index shared by the sort loops in loadPicture, kept as a field rather than a local.
	 */
	private int minIndex;
	private ArrayList<Map<String, Object>> adsData;
	
	public Handler getHandler(){
		return this.handler;
	}
	
	public void setHandler(Handler h){
		this.handler = h;
	}
	
	@Override
	public void run() {
		super.run();
		
		try {
			loadPicture();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Posted even after a caught exception; adsData is then empty or holds only the entries
		// finished before the failure.
		Message msg = new Message();
		msg.what = 0;
		msg.obj = adsData;
		this.handler.sendMessage(msg);
		
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void loadPicture() throws XmlPullParserException, IOException {
		List<Map<String, Object>> picturesList;
		List<Map<String, Object>> orderPicturesList;
		adsData = new ArrayList<Map<String, Object>>();

		URL url = new URL(AppNet.getLinkedNet() + "/wendao/manage/getAdsPhone.action");
		InputStream inputStream = url.openStream();
		// The parser result is a map whose "pictures" entry holds one map per ad.
		picturesList = (List<Map<String, Object>>) ParseFactory.getInstance().parserAdsPictureIs(inputStream).get("pictures");
		orderPicturesList = new ArrayList<Map<String, Object>>();
		// 根据广告中“广告位”进行排序（从小至大排序，选择排序）
		if (picturesList.size() > 0) {
			Map[] pictureMaps = new HashMap[picturesList.size()];

			if (picturesList.size() > 1) {
				// 存进数组做排序
				for (int i = 0; i < picturesList.size(); i++) {
					pictureMaps[i] = picturesList.get(i);
				}
				
				// Selection sort on position: for positions [3,1,2], pass i=0 finds the minimum at
				// index 1 and swaps to give [1,3,2], then pass i=1 swaps to give [1,2,3].
				for (int i = 0; i <= pictureMaps.length - 2; i++) {
					minIndex = i;
					for (int j = i + 1; j <= pictureMaps.length - 1; j++) {
						// Position is parsed from its string form, so a missing or non-numeric
						// value throws out of run uncaught.
						if (Integer.valueOf(pictureMaps[j].get("position").toString()).intValue() < Integer.valueOf(pictureMaps[minIndex].get("position").toString()).intValue()) {
							minIndex = j;
						}
					}
					if (minIndex != i) {
						Map<String, Object> tempMap = pictureMaps[i];
						pictureMaps[i] = pictureMaps[minIndex];
						pictureMaps[minIndex] = tempMap;
					}
				}
				for (int i = 0; i < pictureMaps.length; i++) {
					orderPicturesList.add(pictureMaps[i]);
				}
			} else if (picturesList.size() == 1) {
				// A single entry needs no sorting and is used as it is.
				orderPicturesList = picturesList;
			}

			for (int i = 0; i < orderPicturesList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// An empty image string leaves the "drawble" key null, but the rest of the ad
				// fields are still copied so the entry keeps its place.
				if (orderPicturesList.get(i).get("image").toString()==null||orderPicturesList.get(i).get("image").toString().equals("")) {
					map.put("drawble", null);
					map.put("url", orderPicturesList.get(i).get("url"));
					map.put("productId", orderPicturesList.get(i).get("productId"));
					map.put("plateId", orderPicturesList.get(i).get("plateId"));
					map.put("volumeId", orderPicturesList.get(i).get("volumeId"));
					map.put("type", orderPicturesList.get(i).get("type"));
					map.put("adId", orderPicturesList.get(i).get("adId"));
					map.put("position", orderPicturesList.get(i).get("position"));
				}else {
					InputStream in = new URL(orderPicturesList.get(i).get("image").toString()).openStream();
					// get() is called at once, so the map holds a strong reference to the
					// Drawable, or null if decoding fails.
					map.put("drawble", new WeakReference<Drawable>(Drawable.createFromStream(in, "src")).get());
					map.put("url", orderPicturesList.get(i).get("url"));
					map.put("productId", orderPicturesList.get(i).get("productId"));
					map.put("plateId", orderPicturesList.get(i).get("plateId"));
					map.put("volumeId", orderPicturesList.get(i).get("volumeId"));
					map.put("type", orderPicturesList.get(i).get("type"));
					map.put("adId", orderPicturesList.get(i).get("adId"));
					map.put("position", orderPicturesList.get(i).get("position"));
					in.close();
				}
				adsData.add(map);
			}
		}
	}

}
