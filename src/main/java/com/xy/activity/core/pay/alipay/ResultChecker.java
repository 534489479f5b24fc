/*
 * Splits a payment result string once, in the constructor, into its resultStatus and result
 * sections. checkSign then verifies the RSA signature over result, and isPayOk combines the
 * status, the success flag and that signature check. param reads one quoted key="value" pair from
 * result. Nothing is cached, so each call to isPayOk or checkSign verifies the signature again.
 */
package com.xy.activity.core.pay.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 校验支付返回结果：
 * resultStatus={9000};memo={...};result={...&success="true"&sign_type="RSA"&sign="..."}
 * result中sign_type之前的内容由支付宝私钥签名，使用支付宝公钥校验。
 */
public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String resultStatus;
	private String result;

	public ResultChecker(String content) {
		int i = content.indexOf("resultStatus={");
		if (i != -1) {
			i += "resultStatus={".length();
			// resultStatus ends at the first '}' after its opening brace; for example,
			// "resultStatus={9000};memo={}" gives "9000".
			int j = content.indexOf('}', i);
			resultStatus = j == -1 ? null : content.substring(i, j);
		}
		i = content.indexOf("result={");
		if (i != -1) {
			i += "result={".length();
			// Uses the last '}' of the whole string, so result runs up to the final brace of the
			// content. If no brace follows the opening, j < i and result stays null.
			int j = content.lastIndexOf('}');
			result = j < i ? null : content.substring(i, j);
		}
	}

	private String param(String name) {
		String key = "&" + name + "=\"";
		// The "&" prefix lets the first pair match too. For result a="1"&b="2", param("a") finds
		// &a=" at index 0 and returns 1.
		String all = "&" + result;
		int i = all.indexOf(key);
		if (i == -1) {
			return null;
		}
		i += key.length();
		int j = all.indexOf('"', i);
		return j == -1 ? null : all.substring(i, j);
	}

	/**
	 * 校验签名
	 * 
	 * @return RESULT_INVALID_PARAM, RESULT_CHECK_SIGN_FAILED 或 RESULT_CHECK_SIGN_SUCCEED
	 */
	public int checkSign() {
		if (result == null) {
			return RESULT_INVALID_PARAM;
		}
		int i = result.indexOf("&sign_type=");
		String sign = param("sign");
		if (i == -1 || sign == null || !"RSA".equals(param("sign_type"))) {
			return RESULT_INVALID_PARAM;
		}
		// The AlipaySign system property chooses the public key: exactly "dzzqb" selects
		// DZZQ_RSA_ALIPAY_PUBLIC, and any other value, or none, selects RSA_ALIPAY_PUBLIC.
		String publicKey = "dzzqb".equals(System.getProperty("AlipaySign"))
				? PartnerConfig.DZZQ_RSA_ALIPAY_PUBLIC : PartnerConfig.RSA_ALIPAY_PUBLIC;
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(key);
			// Only the text before &sign_type= is verified, so the sign_type and sign pairs are
			// left out of the signed bytes.
			signature.update(result.substring(0, i).getBytes("UTF-8"));
			if (signature.verify(Base64.decode(sign, Base64.DEFAULT))) {
				return RESULT_CHECK_SIGN_SUCCEED;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return RESULT_CHECK_SIGN_FAILED;
	}

	/**
	 * 支付成功：状态码9000、success为true且签名正确
	 */
	public boolean isPayOk() {
		// resultStatus is tested first, so a status other than "9000" returns false without
		// running the signature check.
		return "9000".equals(resultStatus) && result != null
				&& "true".equals(param("success"))
				&& checkSign() == RESULT_CHECK_SIGN_SUCCEED;
	}
}
