/*
 * Builds a list of area id and name maps from the locally stored areas, headed by a fixed entry
 * with id 0.
 */
package com.xy.activity.app.service.logic;

import android.content.Context;

import com.xy.activity.app.entry.handler.AreaHandler;
import com.xy.activity.core.db.bean.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaDataServiceLogic extends AbstractServiceLogic {

	private static AreaDataServiceLogic instance = new AreaDataServiceLogic();

	private AreaDataServiceLogic() {

	}

	public static AreaDataServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> objParameters) {
		List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
		List<Area> areas = AreaHandler.getInstance().queryAll();
		// A null query result yields an empty list, without even the leading entry.
		if (areas != null) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", 0);
			map.put("name", "全    国");
			// The raw cast lets Object-valued maps, whose id is a number, go into the list
			// declared with String values.
			retList.add((Map) map);

			for (Area area : areas) {
				map = new HashMap<String, Object>();
				map.put("id", area.getId());
				map.put("name", area.getName());
				retList.add((Map) map);
			}
		}
		return retList;
	}

}
