/*
 * Supplies the boot image decoded from a cached file, and picks status icon resource ids from the
 * read status and the linked network.
 */
package com.xy.activity.app.entry.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xy.activity.R;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ReadFactory;
import com.xy.activity.component.connection.ReadStatus;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.ServerURLProvider;

import java.io.File;
import java.io.FileInputStream;

public class ImageFactory {
	public static final String boot_image = FileDirProvider.CACHE+"/boot.png";
	private static ImageFactory instance = new ImageFactory();
	
	private ImageFactory() {
	}
	
	public static ImageFactory getInstance() {
		return instance;
	}
	
	/**
	 * Returns null when the file is absent or when opening or decoding throws; the exception is
	 * only printed.
	 */
	public Bitmap getBootImage() {
		Bitmap bitmap = null;
		
		File file = new File(boot_image);
		try {
			if(file.exists()) {
				BitmapFactory.Options opts=new BitmapFactory.Options();
				// A 16 KB (16384-byte) scratch buffer for the decoder.
				opts.inTempStorage=new byte[16*1024];
				FileInputStream input = new FileInputStream(boot_image);
				if(input != null) {
					bitmap = BitmapFactory.decodeStream(input, null, opts);
					input.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public int getReadStatusImageResId() {
		int resId = -1;
		
		ReadStatus status = ReadFactory.getInstance().getStatus();
		// Any status other than online, including null, maps to the offline icon.
		if(ReadStatus.online.equals(status)) resId = R.drawable.online;
		else resId = R.drawable.offline;
		
		return resId;
	}
	
	public int getLinkedNetImageResId() {
		int resId = -1;
		
		String linkedNet = AppNet.getLinkedNet();
		
		// Returns -1 when offline or when the linked net matches neither CDMA_SERVER nor
		// EVDO_SERVER, so callers must treat -1 as no icon.
		if(!ReadStatus.offline.equals(ReadFactory.getInstance().getStatus())) {
			if (ServerURLProvider.CDMA_SERVER.equals(linkedNet)) {
				resId=R.drawable.cdma;
			}else if (ServerURLProvider.EVDO_SERVER.equals(linkedNet)) {
				resId=R.drawable.evdo;
			}
		}
		
		return resId;
	}
}
