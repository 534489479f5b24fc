/*
 * Holds one payment server URL as a shared static constant.
 */
package com.xy.activity.core.pay.alipay;

public class Constant {
    public static final String server_url = "https://msp.alipay.com/x.htm";
}
