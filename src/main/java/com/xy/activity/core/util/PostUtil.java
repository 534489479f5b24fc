/*
 * Posts form-encoded data to the server over HTTP with one retry. savePaymentInfo builds five
 * fixed fields and sends them to a path under AppNet's base address. sendPaymentInfo sends any
 * string-to-string map to a given URL and reports the outcome to a Handler as message 200 or 100.
 * Both make at most two attempts, pause 200 ms before the second, stop at the first HTTP 200, and
 * block the calling thread throughout. getString turns a stream into text line by line.
 */
package com.xy.activity.core.util;

import android.os.Handler;

import com.xy.activity.component.connection.AppNet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostUtil {
	
	/**
	 * 
	 * @param userId						用户id
	 * @param payTime						支付时间
	 * @param appType						应用类型
	 * @param payType						支付方式
	 * @param deviceId						手机串码
	 */
	public static void savePaymentInfo(String userId,String payTime,String appType,String payType,String deviceId){
		// The base address is read from AppNet on each call.
		String actionUrl = AppNet.getLinkedNet()+"/wendao/pay/paymentAction.action";//服务地址
		NameValuePair deviceNvp 	= new BasicNameValuePair("deviceId", deviceId); 
		NameValuePair userNvp		= new BasicNameValuePair("userId",userId);
		NameValuePair typeNvp		= new BasicNameValuePair("appType", appType);
		NameValuePair payNvp        = new BasicNameValuePair("payType",payType);
		NameValuePair timeNvp		= new BasicNameValuePair("payTime", payTime);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(deviceNvp);
		nvps.add(userNvp);
		nvps.add(typeNvp);
		nvps.add(payNvp);
		nvps.add(timeNvp);
		HttpEntity httpentity=null;
		try {
			 // If encoding fails, httpentity stays null and the POST goes out without a body.
			 httpentity = new UrlEncodedFormEntity(nvps,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpPost post=new HttpPost(actionUrl);
		if (httpentity != null) {post.setEntity(httpentity);}
		HttpClient client=new DefaultHttpClient();
		// count starts at 0, so the first attempt runs at once; a non-200 reply raises count to 1,
		// and the loop sleeps 200 ms and tries once more, then stops at count 2 whatever the
		// status. An exception from execute skips any remaining attempt.
		int count=0;
		try {
			do {
				if(count>0){//如果是第一次请求，则不停留
			    	Thread.currentThread().sleep(200);	
				}
				HttpResponse httpresponse = client.execute(post);
				int	    code=httpresponse.getStatusLine().getStatusCode();
				count+=1;
				if(code==200){
					break;
				}
			} while (count<2);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Synchronized on the PostUtil class, so concurrent callers wait for each other's whole
	 * exchange, retry included. Map keys and values must be Strings: any other type throws
	 * ClassCastException before any request, since this loop is outside the try.
	 */
	public synchronized static void sendPaymentInfo(Map map,
			String actionUrl, Handler handler) {
		Set set = map.entrySet();
		Iterator it = set.iterator();
		String key = null;
		String value = null;
		List<NameValuePair> nvps;
		nvps = new ArrayList<NameValuePair>();
		while (it.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			key = (String) mapEntry.getKey();
			value = (String) mapEntry.getValue();
			NameValuePair nvp = new BasicNameValuePair(key , value);
			nvps.add(nvp);
		}
		HttpEntity httpentity = null;
		try {
			httpentity = new UrlEncodedFormEntity(nvps, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(actionUrl);

		if (httpentity != null) {
			post.setEntity(httpentity);
		}
		int count = 0;
		// Stays 0 when no response arrives, and is then reported like any other failure.
		int code = 0;
		try {
			do {

				if (count > 0) {// 如果是第一次请求，则不停留
					Thread.currentThread().sleep(200);
				}
				HttpResponse httpresponse = client.execute(post);
				code = httpresponse.getStatusLine().getStatusCode();
				count += 1;
				if (code == 200) {
					break;
				}
			} while (count < 2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a final 200 sends 200; any other status, exception or missing response sends 100,
		// and a null handler receives nothing.
		if (handler != null && code == 200) {
			handler.sendEmptyMessage(200);
		} else if (handler != null) {
			handler.sendEmptyMessage(100);
		}
	}
	/**
	 * 把输入流转化成字符串
	 */
	public static String getString(InputStream inputStream) {
		// Decodes with the platform default charset and appends '\n' after every line, the last
		// one included; on a read error it returns what was read so far.
		StringBuffer mStringBuffer = new StringBuffer();
		BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(
				inputStream));
		try {
			String temp = null;
			while ((temp = mBufferedReader.readLine()) != null) {
				mStringBuffer.append(temp + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mStringBuffer.toString();
	}

}
