/*
 * Downloads a region archive from the URL in params[0], unpacks it into the cache directory and
 * reports the outcome as an Integer.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Logger;

import java.util.List;

public class RegionResourceServiceLogic extends AbstractServiceLogic {

	private static RegionResourceServiceLogic instance = new RegionResourceServiceLogic();

	private RegionResourceServiceLogic() {
	}

	public static RegionResourceServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> params) {
		String url = params.get(0).toString();
		int result = 0;
		String cacheFilePath = FileDirProvider.CACHE;

		try {
			Logger.debug("download region files url is : " + url);
			String path = Helpers.unZipRegionFile(url, cacheFilePath);
			// Success (1) requires the returned path to end with the URL's file name; for example,
			// a URL ending in a.zip needs a path ending in a.zip. Anything else, or any exception,
			// leaves 0.
			if (path.endsWith(Helpers.getFileNameFromUrl(url))) {
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
