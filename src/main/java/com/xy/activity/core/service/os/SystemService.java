package com.xy.activity.core.service.os;

import android.os.Environment;
import android.os.StatFs;

import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.service.AbstractService;
import com.xy.activity.core.service.ServiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class SystemService extends AbstractService {
	private static final String TAG = "SystemService";

	public SystemService(ServiceManager manager) {
		super(manager);
	}

	public boolean isSDCardMounted() {
		String sdcardStatus = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a card mounted read-only reports false.
		if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return the free size of the sd card. Check the sd card mount status
	 * before calling this method.
	 * 
	 * @return the free size of the sdcard
	 */
	public long freeSize() {
		File sdcardFile = Environment.getExternalStorageDirectory();
		StatFs sdcardStatFs = new StatFs(sdcardFile.getPath());
		// Cast to long before multiplying so the byte count cannot overflow int: 1,000,000 blocks
		// of 4096 bytes is 4,096,000,000, above the int maximum.
		return (long) sdcardStatFs.getAvailableBlocks()
				* sdcardStatFs.getBlockSize();
	}

	public static boolean createAppFileSystem() {
		return false;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public String getDescription() {
		return "The application file system service.";
	}

	@Override
	public void initialize() {

	}

	/**
	 * 创建程序所需目录
	 * 
	 * @return boolean
	 * @throws Exception
	 */
	public boolean createFS() throws Exception {
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard.canWrite()) {
			ArrayList<File> dirs = new ArrayList<File>();
			// every static field of FileDirProvider holds a directory path
			Field[] files = FileDirProvider.class.getDeclaredFields();
			for (Field f : files) {
				// get(null) works only on static fields. An instance field here throws
				// NullPointerException, and a private one throws IllegalAccessException out of
				// this method.
				dirs.add(new File(f.get(null).toString()));
			}
			for (File dir : dirs) {
				if (!dir.exists()) {
					// The result of mkdirs is not checked, so true means only that the card was
					// writable.
					dir.mkdirs();
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
