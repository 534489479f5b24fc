/*
 * Base for URL holders; combinaURL fills each '#' in a template with list entries, in order.
 */
package com.xy.activity.core;

import java.util.List;

/**
 * URL地址描述管理器
 *
 */
public abstract class URLProvider {
	
	public String combinaURL(String url, List<String> param) throws RuntimeException {
		
		try {
			
			// A limit of -1 keeps trailing empty pieces, so "?a=#" splits into two and uses one
			// parameter; too few parameters raise a bare RuntimeException.
			String[] urls = url.split("[#]", -1);
			String newUrl = "";
			for (int i=0,len=urls.length;i<len;i++) {
				String itemUrl = urls[i];
				newUrl += itemUrl;
				if (i < len - 1) {
					newUrl += param.get(i);
				}
			}
			
			return newUrl;
		} catch (Exception e) {
			throw new RuntimeException();
		}
		
	}
	
	

}
