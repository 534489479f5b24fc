/*
 * Fetches a short text reply from a fixed HTTP endpoint and takes the public IP, a city code and a
 * city name out of it by the positions of double-quote characters. Each getter calls cutStr, which
 * downloads the reply, decodes it as GB2312 and rebuilds the shared list of quote indexes. The
 * getter then takes the text between the 3rd and 4th, 7th and 8th, or 11th and 12th quotes, and
 * falls back to a hard-coded default on any failure. Each getter makes its own request, and it
 * relies on the static list matching the string it just read, so getters must not run
 * concurrently.
 */
package com.xy.activity.core.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取动态外网ip 城市id 城市名称
 */
public class VariableInfoUtil {
	
	static String afterStr=null;
	
	/**
	 * The character whose positions cutStr records.
	 */
	static char find='"';
	
	/**
	 * The quote indexes are rebuilt on each call. The latest response decides which positions
	 * the getters read.
	 */
	static List<Integer> integer=new ArrayList<Integer>();
	
	
	/**
	 * Lines are joined without separators. If the reply is not HTTP 200, the null stream makes the
	 * reader throw after sb exists, so str is ""; if connecting throws, sb stays null and str is
	 * null. In both cases the index list ends empty and the getters keep their defaults.
	 */
	public static final String cutStr() throws Exception {
		
		StringBuffer sb = null;
		
		String str = null;
		
		try {
			
			//读取流信息
			
			InputStream in = getInpuStringByURL();
			
			// 将InputStream转换成字符串
			
			sb = new StringBuffer();
			
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"gb2312"));
			
			String data = null;
			
			while ((data = br.readLine()) != null) {
				
				sb.append(data);
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		if(sb!=null){
			
			str = sb.toString().trim();
			
		}
		
		
		// Cleared before each scan so indexes never carry over from an earlier reply.
		integer.clear();
		
		if (str != null && str.length() > 0) {
			
			int count = 0;
			
			for(int i=0;i<str.length();i++){
			
				if (str.charAt(i) == find) {
					
					count++;
					
					integer.add(i);
					
				}
			
			}
			
		}
		
		return str;
		
	}
	
	
	
	public static String getCIP() throws Exception {
		
		String ip="203.0.113.10";
		
		try{
			
			String str=cutStr();
		
			// Text between the 3rd and 4th quote: in {"cip": "x"} the quotes sit at 1, 5, 8 and
			// 10, so substring(9, 10) gives x. Missing indexes or a null str throw and are caught,
			// which keeps the default.
			ip=str.substring(integer.get(2)+1, integer.get(3));
		
		}catch(Exception e){
			
			e.printStackTrace();
		
		}
		
		return ip; 
		
	}
	
	
	
	public static String getCID(){
		
		String cid="320100";
		
		try{
			
			String str=cutStr();
			
			 // Same scheme, using the 7th and 8th quote.
			 cid=str.substring(integer.get(6)+1, integer.get(7));
			
		}catch (Exception e) {
		
			e.printStackTrace();
			
		}
		
		return cid;
		
	}
	
	public static String getCNAME() throws Exception{
		
		String cname="江苏省南京市";
		
		try{
			
			String str=cutStr();
		
			// Same scheme, using the 11th and 12th quote.
			cname=str.substring(integer.get(10)+1, integer.get(11));
		
		}catch(Exception e){
			
			e.printStackTrace();
		
		}
		
		return cname;
		
	}
	
	/** 
	 * 读取流信息 
	 */  
	public static InputStream getInpuStringByURL() throws Exception{  
		  
		//建URL。    
		String urlPath = "http://pv.sohu.com/cityjson";  
		// Returns the body stream only on HTTP 200 and null for any other status; connection
		// errors propagate to cutStr, which reads the stream.
		URL url = new URL(urlPath);  
		
		//返回一个URLConnection对象，它表示到URL所引用的远程对象的连接。     
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
		  
		//设置http连接属性     
		conn.setRequestProperty("Content-Type", "text/html;charset=gb2312");  
		conn.setRequestProperty("Connection", "Keep-Alive");  
		conn.setRequestProperty("Charset", "gb2312");  
		
		//发出请求，一直阻塞到返回响应     
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){  
		  
		        //以输入流的形式返回此URLConnection对象的响应内容     
		   return conn.getInputStream();  
		      
		}  
		  
		return null;  
		  
	}  
}
