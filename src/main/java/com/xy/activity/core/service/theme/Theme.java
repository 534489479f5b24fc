package com.xy.activity.core.service.theme;

/**
 * Application theme enumeration. Define all of the application theme.
 * 
 *
 */
public enum Theme {
	def;
	public static Theme stringToEnum(String name){
		// Every input, including null, yields def.
		if(def.equals(name)) return def;
		else return def;
	}
}
