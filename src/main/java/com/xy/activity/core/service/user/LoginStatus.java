/*
 * Login states; enumToString returns each constant's own name, such as "anonymous", and returns
 * null for a null status.
 */
package com.xy.activity.core.service.user;

/**
 * User login status enumeration.
 * 
 *
 */
public enum LoginStatus {
	anonymous,unanonymous;
	public static String enumToString(LoginStatus status){
		if(status==LoginStatus.anonymous){
			return "anonymous";
		}
		else if(status==LoginStatus.unanonymous){
			return "unanonymous";
		}
		else{
			return null;
		}
	}
}
