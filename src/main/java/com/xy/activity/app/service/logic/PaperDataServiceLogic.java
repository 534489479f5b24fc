/*
 * Builds the list of paper entries for the home screen, each entry a map of display fields. logic
 * reads the serial id from the SharedPreferences in params[0] and sends it to the home-load
 * action. When a stream comes back, it parses it, hands the parsed map to DataHandler to store,
 * and converts the papers to maps. When no stream is returned, or any step before the conversion
 * throws, it builds maps of the same shape from the stored papers, categories and areas. Both
 * paths set itemChanged to the string "false".
 */
package com.xy.activity.app.service.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.xy.activity.app.entry.factory.ParseFactory;
import com.xy.activity.app.entry.handler.AreaHandler;
import com.xy.activity.app.entry.handler.CategoryHandler;
import com.xy.activity.app.entry.handler.DataHandler;
import com.xy.activity.app.entry.handler.PaperAreaHandler;
import com.xy.activity.app.entry.handler.PaperCategoryHandler;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.component.connection.AppNet;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.db.bean.Area;
import com.xy.activity.core.db.bean.Category;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用纸媒数据业务逻辑
 *
 */
public class PaperDataServiceLogic extends AbstractServiceLogic {

	private static PaperDataServiceLogic instance = new PaperDataServiceLogic();
	
	private PaperDataServiceLogic() {
	}
	
	public static PaperDataServiceLogic getInstance() {
		return instance;
	}
	
	@Override
	public Object logic(Context context, List<?> params) {
		// params[0] must be a SharedPreferences; a missing serial_id is sent as "0".
		SharedPreferences sp = (SharedPreferences) params.get(0);
		String serialId = sp.getString("serial_id", "0");
		
		ConnectionManager cm = (ConnectionManager) InstanceFactory.getInstance().getInstance(
				DefaultConnectionManager.class);
		if (cm == null) {
			cm = (ConnectionManager) DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(cm);
		}
		ConnectionHandler ch = cm.getConnectionHandler();
		try {
			List<String> urlParams = new ArrayList<String>();
			urlParams.add(serialId);
			
			String deployed = AppNet.getLinkedNet() + 
					"/wendao/nav/loadHomeNewAction.action?terminalInfo=@android&serialId=#";
			String url = Helpers.combinaStr(deployed, urlParams);
			
			// A null stream skips the whole block and falls through to the stored-data path below.
			InputStream is = ch.sendRequest(url);
			if (is != null) {
				Map<String, Object> dataMap = ParseFactory.getInstance().parsePaperIS(is);
 				is.close();
 				
 				// Storing failures are caught here, so the freshly parsed data is still returned
 				// even if saving it failed.
 				try {
					DataHandler.getInstance().handlerPaperIS(context, dataMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
 				/*
 				 * 对dataMap数据进行处理，以集合形式返回
 				 */
 				List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
 				// A null or empty parse result returns an empty list here; the stored-data path is
 				// not used in that case.
 				if (dataMap != null && dataMap.size() != 0) {
 					StringBuffer ids;
 					StringBuffer texts;
 					List<Paper> ps = (List<Paper>) dataMap.get("listProduct");
	 				if (ps != null) {	
	 					Map<String, Object> pd;
	 					for (Paper p : ps) {
	 						pd = new HashMap<String, Object>();
	 						pd.put("itemTitle", p.getName());
	 						pd.put("itemVersionId", p.getVersionId());
	 						pd.put("itemVersionName", p.getVersionName());
	 						pd.put("itemId", p.getId());
	 						pd.put("itemLogoUrl", p.getLogoPath());
	 						pd.put("itemImgUrl", p.getImgPath());
	 						pd.put("itemPages", p.getPlateNum());
	 						pd.put("itemIsMagic", p.getIsExistRegion());
	 						pd.put("itemHeadline", p.getSummary());
	 						
	 						List<Category> categorys = p.getCategorys();
	 						// A null category list leaves itemCategoryIds and itemCategory out of
	 						// the map, while an empty list stores both as empty strings.
	 						if (categorys != null) {
	 							ids = new StringBuffer();
	 							texts = new StringBuffer();
	 							Category c = null;
	 							for (int i=0; i<categorys.size(); i++) {
	 								c = categorys.get(i);
	 								int id = c.getId();
	 								// Commas go after every item but the last: ids 3 and 7 named A
	 								// and B give itemCategoryIds "3,7" and itemCategory "A,B".
	 								if (i != (categorys.size() - 1)) {
	 									texts.append(c.getName() + ",");
	 									ids.append(id + ",");
	 								} else {
	 									texts.append(c.getName());
	 									ids.append(id);
	 								}
	 							}
	 							pd.put("itemCategoryIds", ids.toString());
	 							pd.put("itemCategory", texts.toString());
	 						}
	 						List<Area> areas = p.getAreas();
	 						if (areas != null) {
	 							ids = new StringBuffer();
	 							texts = new StringBuffer();
	 							Area a = null;
	 							for (int i=0; i<areas.size(); i++) {
	 								a = areas.get(i);
	 								// Same joining rule as for categories, applied to the paper's
	 								// areas.
	 								if (i != (areas.size() - 1)) {
	 									texts.append(a.getName() + ",");
	 									ids.append(a.getId() + ",");
	 								} else {
	 									texts.append(a.getName());
	 									ids.append(a.getId());
	 								}
	 							}
	 							pd.put("itemAreaIds", ids.toString());
	 							pd.put("itemArea", texts.toString());
	 						}
	 						pd.put("itemChanged", "false");
	 						result.add(pd);
	 					}
 					}
 				}
 				// Returned from inside the try, so the fallback below runs only when the stream
 				// was null or an exception was thrown.
 				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			 Logger.error("Send load home action failure.");
		}

		/*
		 * 当请求失败时，返回数据库保存的上次获取的数据
		 */
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// Fallback: each entry is rebuilt from stored papers; if queryAll returns null the
		// returned list is empty.
		List<Paper> ps = PaperHandler.getInstance().queryAll();	
		if (ps != null) {	
			Map<String, Object> data;
			for (Paper p : ps) {
				data = new HashMap<String, Object>();
				data.put("itemTitle", p.getName());
				data.put("itemVersionId", p.getVersionId());
				data.put("itemVersionName", p.getVersionName());
				data.put("itemId", p.getId());
				data.put("itemLogoUrl", p.getLogoPath());
				data.put("itemImgUrl", p.getImgPath());
				data.put("itemPages", p.getPlateNum());
				data.put("itemIsMagic", p.getIsExistRegion());
				data.put("itemHeadline", p.getSummary());
				
				// The stored links give only id strings, so each name is looked up through
				// CategoryHandler using a Category whose id is parsed from the string.
				List<String> categoryIdStrs = PaperCategoryHandler.getInstance().queryCategoryIds(p.getId());
				if (categoryIdStrs != null) {
					StringBuffer ids = new StringBuffer();
					StringBuffer texts = new StringBuffer();
					for (int i=0; i<categoryIdStrs.size(); i++) {
						String categoryIdStr = categoryIdStrs.get(i);
						Category c = new Category();
						// This part sits outside any try, so a non-numeric id string throws
						// NumberFormatException out of logic.
						c.setId(Integer.parseInt(categoryIdStr));
						if (i != (categoryIdStrs.size() - 1)) {
							texts.append(CategoryHandler.getInstance().query(c).getName() + ",");
							ids.append(categoryIdStr + ",");
						} else {
							texts.append(CategoryHandler.getInstance().query(c).getName());
							ids.append(categoryIdStr);
						}
					}
					data.put("itemCategoryIds", ids.toString());
					data.put("itemCategory", texts.toString());
				}
				
				// Area names are resolved the same way: ids come from PaperAreaHandler and names
				// from AreaHandler.
				List<String> areaIdStrs = PaperAreaHandler.getInstance().queryAreaIds(p.getId());
				if (areaIdStrs != null) {
					StringBuffer ids = new StringBuffer();
					StringBuffer texts = new StringBuffer();
					for (int i=0; i<areaIdStrs.size(); i++) {
						String areaIdStr = areaIdStrs.get(i);
						Area a = new Area();
						a.setId(Integer.parseInt(areaIdStr));
						if (i != (areaIdStrs.size() - 1)) {
							texts.append(AreaHandler.getInstance().query(a).getName() + ",");
							ids.append(areaIdStr + ",");
						} else {
							texts.append(AreaHandler.getInstance().query(a).getName());
							ids.append(areaIdStr);
						}
					}
					data.put("itemAreaIds", ids.toString());
					data.put("itemArea", texts.toString());
				}
				
				data.put("itemChanged", "false");
				
				result.add(data);
			}
		}
		return result;
	}
	
}
