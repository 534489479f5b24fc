/*
 * Takes a one-time snapshot of telephony, cell, app-version and build properties into public
 * static fields. It also resolves the current city from the network provider's last known location
 * by reverse geocoding. init must run before any field is read; until then each field holds its
 * Java default (null or 0), and only another init call refreshes them. getCity does not depend on
 * init: it hands the cached location to updateWithNewLocation and returns a locality name, a fixed
 * message when no location is cached, or null when geocoding yields nothing or any step throws.
 */
package com.xy.activity.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 设备基本参数
 */
public class Device {
	/**
	 * Copied from TelephonyManager by init exactly as returned, null included.
	 */
	public static String deviceId;
	public static String deviceSoftwareVersion;
	public static String line1Number;

	public static String networkCountryIso;
	public static String networkOperator;
	public static String networkOperatorName;
	public static String simCountryIso;
	public static String simOperator;
	public static String simOperatorName;
	public static String simSerialNumber;
	public static String subscriberId;

	/**
	 * init sets at most one of these, picked by the runtime type of the reported cell location;
	 * the other keeps whatever it held before.
	 */
	public static GsmCellLocation gsmCellLocation;
	public static CdmaCellLocation cdmaCellLocation;

	/**
	 * The app's own versionName; it is left unchanged if the package lookup in init fails.
	 */
	public static String versionName;

	/**
	 * Copied from Build.VERSION and Build by init; these values are fixed for the running system
	 * image.
	 */
	public static String codeName;
	public static String incremental;
	public static String release;
	public static String sdk;
	public static int sdkInt;
	public static String board;
	public static String brand;
	public static String cpuABI;
	public static String cpuABI2;
	public static String device;
	public static String display;
	public static String fingerPrint;
	public static String host;
	public static String id;
	public static String manufacturer;
	public static String model;
	public static String product;
	public static String tags;
	public static long time;
	public static String type;
	public static String user;
	public static String bootloader;
	public static String hardware;
	public static String serial;
	public static String radio;

	/**
	 * Precondition: context must supply the telephony system service, because the returned manager
	 * is used without a null check. Fields are filled in the order shown, so an exception from a
	 * telephony getter leaves the later fields unset.
	 */
	public static void init(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		deviceSoftwareVersion = telephonyManager.getDeviceSoftwareVersion();
		line1Number = telephonyManager.getLine1Number();
		networkCountryIso = telephonyManager.getNetworkCountryIso();
		networkOperator = telephonyManager.getNetworkOperator();
		networkOperatorName = telephonyManager.getNetworkOperatorName();
		simCountryIso = telephonyManager.getSimCountryIso();
		simOperator = telephonyManager.getSimOperator();
		simOperatorName = telephonyManager.getSimOperatorName();
		simSerialNumber = telephonyManager.getSimSerialNumber();
		subscriberId = telephonyManager.getSubscriberId();
		// A null location, or any subtype other than CDMA or GSM, fails both instanceof tests and
		// stores nothing.
		CellLocation cellLocation = telephonyManager.getCellLocation();
		if (cellLocation instanceof CdmaCellLocation)
			cdmaCellLocation = (CdmaCellLocation) cellLocation;
		else if (cellLocation instanceof GsmCellLocation)
			gsmCellLocation = (GsmCellLocation) cellLocation;

		try {
			PackageManager pManager = context.getPackageManager();
			// Flags 0 asks only for the basic PackageInfo, which already carries versionName.
			PackageInfo pInfo = pManager.getPackageInfo(context
					.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		codeName = Build.VERSION.CODENAME;
		incremental = Build.VERSION.INCREMENTAL;
		release = Build.VERSION.RELEASE;
		sdk = Build.VERSION.SDK;
		sdkInt = Build.VERSION.SDK_INT;

		board = Build.BOARD;
		brand = Build.BRAND;
		cpuABI = Build.CPU_ABI;
		device = Build.DEVICE;
		display = Build.DISPLAY;
		fingerPrint = Build.FINGERPRINT;
		host = Build.HOST;
		id = Build.ID;
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		product = Build.PRODUCT;
		tags = Build.TAGS;
		time = Build.TIME;
		type = Build.TYPE;
		user = Build.USER; 
	}
	
	/**
	 * 通过网络定位查询所在城市
	 */
	public static String getCity(Context c) {
		// Any exception from the location service, for example a missing permission, is printed
		// and makes the method return null.
		String cityName = null;
		// 获取地理位置城市
		LocationManager locationManager = null;
		try {
			locationManager = (LocationManager) c
					.getSystemService(Context.LOCATION_SERVICE);
			String provider = LocationManager.NETWORK_PROVIDER;

			// 若使用网络定位注意要添加权限
			Criteria criteria = new Criteria();
			// 设置查询精度
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// 设置是否需要返回海拔信息
			criteria.setAltitudeRequired(false);
			// 设置是否需要返回方位信息
			criteria.setBearingRequired(false);
			// 设置是否允许付费服务
			criteria.setCostAllowed(true);
			// 设置电量消耗等级
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// Returns only the cached fix and does not request a new one, so the city can be stale
			// or absent.
			Location location = locationManager.getLastKnownLocation(provider);
			cityName = updateWithNewLocation(location, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cityName;
	}

	// 在这个函数中通过经纬度来获取当前的地理位置
	private static String updateWithNewLocation(Location location, Context c) {
		String cityName = null;
		// A null location yields this message rather than null, so callers cannot tell it apart
		// from a city by a null check alone.
		if (location == null) {
			cityName = "无法获取地理信息";
		} else {
			List<Address> addList = null;
			Geocoder ge = new Geocoder(c, Locale.getDefault());
			try {
				// 取得经纬度，截断到小数点后六位
				double jing = location.getLatitude() * 1E6;
				double wei = location.getLongitude() * 1E6;
				// Multiplying by 1E6, casting to int and dividing back truncates toward zero at
				// six decimals: 32.0603729 becomes 32060372.9, then 32060372, then 32.060372.
				// Values up to 180 degrees give at most 180000000, which fits in an int.
				double jin = (int) jing / 1000000.0;
				double we = (int) wei / 1000000.0;
				// At most one address is requested; an IOException is printed and leaves addList
				// null, so the method returns null.
				addList = ge.getFromLocation(jin, we, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e("os", "addList: " + addList);
			if (addList != null && addList.size() > 0) {
				Address ad = addList.get(0);
				// Only the first result's locality is used, and it can itself be null.
				cityName = ad.getLocality();
			}
			Log.e("os", "您当前的位置是: " + cityName);
		}
		return cityName;
	}
}
