/*
 * Groups the payment partner settings for two configurations. Each one holds a partner id, a
 * seller account, a merchant private key and the payment service's public key. The class also
 * names the plugin package that must sit in the assets directory. All values are static final
 * string literals, so the compiler copies them into each class that reads them, and changing one
 * means rebuilding those classes.
 */
package com.xy.activity.core.pay.alipay;

public class PartnerConfig {
	
	//*****************分院版(淘宝)********************
	//合作身份者ID，以2088开头由16位纯数字组成的字符串
	public static final String DZZQ_PARTNER = "YOUR_DZZQ_PARTNER_ID";
	//商家支付宝账户
	public static final String DZZQ_SELLER = "YOUR_DZZQ_SELLER_ID";
	//商家私钥，自助生成
	public static final String DZZQ_RSA_PRIVATE = "YOUR_DZZQ_RSA_PRIVATE_KEY";
	//支付宝公钥
	public static final String DZZQ_RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCa7CyfqJaGNRI7SV4/Mf9RHRorE+VPaGI8Vp76PoVfdP5n3TKLkrmAdnr4PC8bYItm4K2KQ304uV29WwMlPAujatOeNbaXbqUr2iNtxeYaqM1WO6HNqB+QbBnsLgbP0UaVEbPtnRpTGWTNR7rnJB5bCWo2VMPvIGF7FLbZk93WKQIDAQAB";
	//支付宝安全支付服务apk的名称，必须与assets目录下的apk名称一致
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin223_0309.apk";
	
	//*****************易百文项目********************
	//合作身份者ID，以2088开头由16位纯数字组成的字符串
	public static final String PARTNER = "YOUR_PARTNER_ID";
	//商家支付宝账户
	public static final String SELLER = "YOUR_SELLER_ID";
	//商家私钥，自助生成
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	//支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqaNewPP8Y01pil9Kr4zqqfStXLD4PoE7d5GTWnVw/EAxQo+uWWMON6kyklFnKg67iFht7Mrtro2WvEw8XxtbxUKOW3dLq9oJ5XJuE4iyNok72H633O1UqfBRHKB1BothMT2j8xF0wR9AK/q8joFWBU9MgTJnKqDXHmDtv4YottQIDAQAB";
	
}
