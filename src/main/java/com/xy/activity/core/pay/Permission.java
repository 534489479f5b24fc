package com.xy.activity.core.pay;

/**
 * permission status enum
 */
public enum Permission {

	//no login
	//login but no permission
	//login and has permission
	//pay is being verified
	none, loginNoPermission, loginHasPermission, verifying;

	/**
	 * Unknown text maps to none; a null argument throws NullPointerException.
	 */
	public static Permission stringToEnum(String str) {
		return str.equals("none") ? none
				: str.equals("loginNoPermission") ? loginNoPermission : str
						.equals("loginHasPermission") ? loginHasPermission : str
						.equals("verifying") ? verifying : none;
	}

	/**
	 * The returned names match stringToEnum, so the two convert back and forth without loss.
	 */
	public static String enumToString(Permission per) {
		return per == none ? "none"
				: per == loginNoPermission ? "loginNoPermission"
						: per == loginHasPermission ? "loginHasPermission"
								: per == verifying ? "verifying" : "none";
	}

}
