/*
 * Integer request ids derived from a base of 5: the pay request is 6 and the install check is 7,
 * so the two never collide.
 */
package com.xy.activity.core.pay.alipay;

public final class AlixId {

	public final static int BASE_ID = 5;

	public final static int RQF_PAY = BASE_ID + 1;

	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
