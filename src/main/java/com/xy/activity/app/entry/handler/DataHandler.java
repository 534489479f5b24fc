/*
 * Writes the maps built from two server responses into local storage. handlerPaperIS saves the sn
 * and serialId values to a preference file, replaces all area rows, and when the product list has
 * entries, replaces paper-area links and paper rows with numbered order ids. handlerPushIS saves
 * the unread count, stores push messages, and stores updated papers with their volume lists
 * flattened into comma strings. Both write through the singletons of the other handlers in a fixed
 * order.
 */
package com.xy.activity.app.entry.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.xy.activity.core.db.bean.Area;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.PushMessage;
import com.xy.activity.core.db.bean.PushUpdatePaper;
import com.xy.activity.core.db.bean.Volumel;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class DataHandler {
	
	private static DataHandler instance = new DataHandler();

	
	private DataHandler(){}
	
	public static DataHandler getInstance(){
		return instance;
	}
	
	/**
	 * 处理 paper/is接口返回的信息
	 * @param context
	 * @param dataMap
	 * @throws IOException
	 */
	public void handlerPaperIS(Context context,Map<String,Object> dataMap) throws IOException{
		if(dataMap == null) return;
		//获取sharepreference
		SharedPreferences sp = context.getSharedPreferences(System.getProperty("cache_preference"), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		//存储用户信息序列号
		editor.putString("sn", dataMap.get("sn") != null ? dataMap.get("sn").toString() : "");
		editor.putString("serial_id", dataMap.get("serialId") != null ? dataMap.get("serialId").toString() : "");
		editor.commit();

		//先清空区域数据
		AreaHandler.getInstance().clear();
		//处理区域数据
		List<Area> areas = (List)dataMap.get("listArea");
		if(areas != null) for(Area a : areas){
			Area temp = AreaHandler.getInstance().query(a);
			//查无此area则增加
			if(temp == null){
				AreaHandler.getInstance().add(a);
			}
		}
		
		//先清空paper数据
		PaperHandler.getInstance().clear();
		//处理paper数据
		List<Paper> papers = (List<Paper>)dataMap.get("listProduct");
		if(papers != null){
			if(papers.size()!=0){
				//先清空区域关联数据
				PaperAreaHandler.getInstance().clear();
				//增加新的数据，并给好次序
				int orderId = 1;
				for(Paper p : papers){
					p.setOrderId(orderId);
					PaperHandler.getInstance().add(p);
					//更新次序
					orderId++;
				}
			}
		}
	}
	
	/**
	 * 处理 push/is接口返回的信息
	 * @param context
	 * @param data
	 */
	public void handlerPushIS(Context context,Map<String,Object> data){
		if(data == null) return;
		// Uses the file named by the app_preference property, not the one used by handlerPaperIS.
		SharedPreferences sp = context.getSharedPreferences(System.getProperty("app_preference"), Context.MODE_PRIVATE);
		if(data.get("num")!=null){
			String notificationNum = data.get("num").toString();
			//存储notification的未阅读数
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("notiNum", notificationNum);
			editor.commit();
		}
		
		//存储推送消息
		List<PushMessage> messages = (List)data.get("messages");
		if(messages != null) for(PushMessage m : messages){
			// A message whose id is the empty string is skipped and not stored.
			if(m.getMsgId().equals("")){
				continue;
			}
			PushMessageHandler.getInstance().add(m);
		}
		
		//存储更新的paper
		List<PushUpdatePaper> products = (List)data.get("products");
		if(products != null) for(PushUpdatePaper p : products){
			//*******处理该paper下的update volumels********
			List<Volumel> volumels = p.getVolumels();
			// The three buffers are filled in step, so the nth entry of each string describes the
			// same volume.
			StringBuffer vQueue=new StringBuffer();
			StringBuffer vString=new StringBuffer();
			StringBuffer vDeta=new StringBuffer();
			// Each value is followed by a comma: volumes 5 "A" and 7 "B" give ids "5,7," and names
			// "A,B,".
			for(Volumel v : volumels){
				vQueue.append(v.getId()+",");
				vString.append(v.getName()+",");
				vDeta.append(v.getPublishDate()+",");
			}
			p.setVolumelIds(vQueue.toString());
			p.setVolumelNames(vString.toString());
			p.setVolumelDetas(vDeta.toString());
			PushUpdatePaperHandler.getInstance().add(p);
		}
	}

}
