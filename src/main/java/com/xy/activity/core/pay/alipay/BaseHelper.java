/*
 * Shows an alert with an icon, a title, a message and one 确定 button. Because the button's listener
 * is null, a tap only dismisses the dialog.
 */
package com.xy.activity.core.pay.alipay;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 支付流程的界面辅助方法
 */
public class BaseHelper {

	/**
	 * 显示只有确定按钮的提示框
	 */
	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", null)
				.show();
	}
}
