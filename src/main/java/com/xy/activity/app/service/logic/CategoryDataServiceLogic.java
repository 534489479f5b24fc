package com.xy.activity.app.service.logic;

import android.content.Context;
import android.util.Log;

import com.xy.activity.app.entry.handler.CategoryHandler;
import com.xy.activity.core.db.bean.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that turns stored categories into id/name maps for list display.
 */
public class CategoryDataServiceLogic extends AbstractServiceLogic {

	private static CategoryDataServiceLogic instance = new CategoryDataServiceLogic();

	private CategoryDataServiceLogic() {

	}

	public static CategoryDataServiceLogic getInstance() {
		return instance;
	}

	@Override
	public Object logic(Context context, List<?> objParameters) {
		List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
		List<Category> categories = CategoryHandler.getInstance().queryAll();
		// A null query result yields an empty list; otherwise id 0 comes first, ahead of the real
		// categories.
		if (categories != null) {
			// 全部
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", 0);
			map.put("name", "全部");
			retList.add((Map) map);

			for (Category category : categories) {
				map = new HashMap<String, Object>();
				map.put("id", category.getId());
				map.put("name", category.getName());
				retList.add((Map) map);
			}
			Log.i("DefaultApplicationServiceImpl", "Has recv areas info.");
		}
		return retList;
	}

}
