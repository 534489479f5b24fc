/*
 * Refreshes the subscribed product list. It sends the stored serial id to the product query
 * action, parses the reply with LoadHomeActionProtocol, and on success replaces the Paper table
 * and saves the new serial id. It also deletes the download folder in the background. When the
 * request fails or yields nothing, it returns the products already in the database instead.
 */
package com.xy.activity.component.module.xyyb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.Helpers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PaperDataServiceLogic extends AbstractServiceLogic {

	/**
	 * Created eagerly; the superclass constructor then looks up the connection module, so the
	 * module manager must be ready when this class loads.
	 */
	private static PaperDataServiceLogic instance = new PaperDataServiceLogic();

	private PaperDataServiceLogic() {
	}

	public static PaperDataServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> parameters) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns "0" when nothing has been stored yet.
		String id = PaperDataServiceLogic.getSerialId(pref); // 获取serialId
		Map<String, Object> dataMap = null;
		boolean tag = true;
		try {
			List<String> news = new ArrayList<String>();
			// Empty and "0" both mean no serial has been saved, and then a random long is sent in
			// its place.
			if (id == null || "".equals(id) || "0".equals(id)) { // 当id为空或为0时
				Random r = new Random();
				news.add(String.valueOf(r.nextLong()));
			} else { // 当id有效时
				news.add(id);
			}
			InputStream response = handler
					.sendRequest(Helpers
							.combinaStr(
									AppNet.getLinkedNet()
											+ "/wendao/custombuilt/queryProductsByCustomerCodeAction.action?customerCode=xiangyang&serialInfo=#",
									news));
			if (response != null) { // 如果response不为null,对最新实体进行更新
				dataMap = LoadHomeActionProtocol.getInstance()
						.parse(response);
				response.close();
			}
		} catch (Exception e) { // 访问网络异常,不更新,查询本地数据库
			e.printStackTrace();
			tag = false;
			dataMap = null;
		} finally {
			// The update branch runs only after a successful request that produced a non-empty
			// map; parse returns null when the reply has no products tag.
			if (tag && dataMap != null && dataMap.size() != 0) {
				Log.d("hu", "dataMap.size() = " + dataMap.size());
				// The table is cleared before the products are checked, so a reply with an empty
				// product list leaves the table empty.
				PaperHandler.getInstance().clear(); // 请空Paper表
				// If the response had no products, this is null.
				List<Paper> papers = (List<Paper>) dataMap.get("products");
				Log.d("hu", "papers.size() = " + (papers == null ? 0 : papers.size()));
				if (papers != null && papers.size() != 0) {
					for (int i = 0; i < papers.size(); i++) {
						Log.d("hu", "papers.get(i) = " + papers.get(i));
						Paper p = papers.get(i);
						// orderId records the position in the reply: the first product gets 0 and
						// the third gets 2.
						p.setOrderId(i);
						PaperHandler.getInstance().add(p); // 添加到数据库
					}
				}
				Log.d("hu", "end");
				String key = (String) dataMap.get("serialId");
				// The serial id is overwritten only when the reply contained one.
				if(key != null) // key不为null
					PaperDataServiceLogic.setSerialId(PreferenceManager.getDefaultSharedPreferences(context), key);
				// 删除下载临时文件夹
				new Thread() {
					@Override
					public void run() {
						Helpers.deleteDir(new File(FileDirProvider.DOWNLOAD)); // 删除download文件夹
					}
				}.start();
			} else { // 不更新时查询本地数据库
				// The fallback map holds only "products" and no serialId; it stays null when the
				// table is empty.
				List<Paper> papers = PaperHandler.getInstance().queryAll();
				if (papers != null && papers.size() != 0) {
					dataMap = new HashMap<String, Object>();
					dataMap.put("products", papers);
				}
			}
		}
		return dataMap;
	}

	/**
	 * 获取SerialId
	 * 
	 * @param pref
	 * @return String
	 */
	public static String getSerialId(SharedPreferences pref) {
		// A null preferences object yields "0", which logic treats as no serial.
		return pref == null ? "0" : pref.getString("serial_id", "0"); // 从pref中获取SerialId
	}

	/**
	 * 写入SerialId
	 * 
	 * @param pref
	 * @param id
	 */
	public static void setSerialId(SharedPreferences pref, String id) {
		if (pref != null) {
			SharedPreferences.Editor editor = pref.edit();
			// A null id is stored as "", which logic also treats as no serial.
			editor.putString("serial_id",
					(id == null ? "" : id));
			// commit writes synchronously; its success result is ignored.
			editor.commit();
		}
	}
}
