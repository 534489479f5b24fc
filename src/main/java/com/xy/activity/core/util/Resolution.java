/*
 * Holds screen width, height and status-bar height in a process-wide singleton; each is -1 until a
 * caller sets it. isScreenAdapter checks "width*height" against a supported list taken from a
 * properties entry. promptNoResolution shows a dialog that cannot be dismissed without a choice:
 * one button opens an email draft describing the device, the other ends the process.
 */
package com.xy.activity.core.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.util.Collection;
import java.util.Properties;

public class Resolution {
	private static Resolution instance = new Resolution();
	/**
	 * -1 means not yet set; the getters return it unchanged.
	 */
	private int screenWidth = -1;
	private int screenHeight = -1;
	private int statusHeight = -1;

	public static Resolution getInstance() {
		return instance;
	}

	public int getStatusHeight() {
		return statusHeight;
	}

	public void setStatusHeight(int statusHeight) {
		this.statusHeight = statusHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/**
	 * Swaps width and height without a temporary: width 480 and height 800 give width 1280, then
	 * height 480, then width 800. int overflow cancels out in two's-complement arithmetic, so
	 * large values still swap correctly.
	 */
	public void exchange() {
		this.screenWidth = this.screenWidth + this.screenHeight;
		this.screenHeight = this.screenWidth - this.screenHeight;
		this.screenWidth = this.screenWidth - this.screenHeight;
	}

	public boolean isScreenAdapter(Properties errorProperty) {
		// Requires a "resolution" entry; a missing one throws NullPointerException here.
		String supported = errorProperty.get("resolution").toString().trim();
		@SuppressWarnings("unchecked")
		Collection<String> supportedResol = Helpers.stringToCollection(supported);
		// Exact string match on width*height, so with width 480 and height 800 the list must
		// contain "480*800"; "800*480" does not match.
		String screen = this.getScreenWidth() + "*" + this.getScreenHeight();
		return supportedResol.contains(screen);
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose: yes opens a mail draft prefilled
	 * with the resolution, manufacturer, model and Android release, and no ends the process.
	 */
	public void promptNoResolution(final Context c) {
		final String resolution = this.getScreenWidth() + "*"
				+ this.getScreenHeight();
		new AlertDialog.Builder(c).setTitle("提示！").setMessage(
				"您手机分辨率为:" + resolution + ";软件暂不支持此分辨率" + "\n是否将问题"
						+ "进行反馈？").setPositiveButton("是",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							final Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SENDTO);
							emailIntent.setType("text/plain");
							emailIntent.setData(Uri.parse("mailto:support@feedback.example"));
							emailIntent.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									"分辨率不兼容问题");
							emailIntent
									.putExtra(
											android.content.Intent.EXTRA_TEXT,
											"\n\n-------------------------------------"
													+ "\n屏幕分辨率为："
													+ resolution
													+ "\n手机型号为："
													+ Build.MANUFACTURER
													+ " "
													+ Build.MODEL
													+ "\n系统版本号为：Android OS "
													+ Build.VERSION.RELEASE
													+ "\n您所遇到的问题是:"
													+ "软件不支持"
													+ resolution
													+ "分辨率。"
													+ "欢迎您对问道Android手机版提出宝贵意见！"
													+ "\n-------------------------------------"
													+ "\n");
							// If no app can handle the mail intent, startActivity throws and the
							// catch shows a toast instead.
							c.startActivity(emailIntent);
							Logger.debug("Ready to send eamil.");
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(c, "您的手机不支持通知邮件反馈！", 300).show();
						}
					}
				}).setNegativeButton("否",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Ends the whole app process, not only the current activity.
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}).setCancelable(false)
				.create().show();
	}
}
