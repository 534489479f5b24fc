/*
 * Fetches one paper's data from the server. The first parameter fills the # of LOAD_PAPER, the
 * response stream goes to LoadPaperActionProtocol, and the map it parses is returned.
 */
package com.xy.activity.component.module.xyyb;

import android.content.Context;

import com.xy.activity.component.connection.AppNet;
import com.xy.activity.core.util.Helpers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperServiceLogic extends AbstractServiceLogic {

	private static PaperServiceLogic instance = new PaperServiceLogic();
	
	private PaperServiceLogic() {
	}
	
	public static PaperServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> param) {
		Map dataMap = null;
    	try {
    		List<String> args = new ArrayList<String>();
    		args.add(param.get(0).toString());
    		InputStream is = handler.sendRequest(Helpers.combinaStr(AppNet.getLinkedNet() + RequestURLProvider.LOAD_PAPER, args));
    		if (is != null) {
    			dataMap = LoadPaperActionProtocol.getInstance().parse(is);
				is.close();
			}
		} catch (Exception e) {
			dataMap = new HashMap();
			e.printStackTrace();
		}
		return dataMap;
	}

}
