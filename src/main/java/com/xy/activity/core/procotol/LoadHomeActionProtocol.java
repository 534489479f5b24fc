/*
 * Turns a home-page XML response into a map holding the sn and serialId strings and lists of
 * Category, Area, Paper and Topic objects. One pull loop walks the events. On start tags, a
 * per-section flag raised by a list element (categorys, areas, products, topics) decides which
 * current entity receives id, name and other child values. On end tags, each finished entity joins
 * its list and each finished list is stored in the map. After the loop, category and area
 * references inside each product that carry only an id get their names from the top-level lists.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.Area;
import com.xy.activity.core.db.bean.Category;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.db.bean.Topic;
import com.xy.activity.core.util.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 首页解析
 */
public class LoadHomeActionProtocol implements Protocol
{
	/**
	 * Eager single instance behind a private constructor, reached through getInstance. parse keeps
	 * all its state in locals, so this one instance serves every call.
	 */
	private static LoadHomeActionProtocol instance = new LoadHomeActionProtocol();

	private LoadHomeActionProtocol()
	{
	}

	public static LoadHomeActionProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		//标志
		boolean flagCategory = false;
		// Each flag is raised at the start tag of its list element and lowered at that list's end
		// tag. While a flag is raised, generic child names such as id and name are routed to that
		// section's current entity.
		boolean flagArea = false;
		boolean flagProduct = false;
		boolean flagTopics = false;
		//对象
		Map<String, Object> map = null;
		List<Category> listCategory = null;//栏目实体类
		List<Area> listArea = null;//区域实体类
		List<Paper> listProduct = null;//产品实体类
		List<Topic> listTopics = null;//专题实体类
		List<Category> listProductCategory = null;//产品-栏目实体类
		List<Area> listProductArea = null;//产品-区域实体类
		List<Topic> listProductTopics = null;//产品-专题实体类
		String sn = null;
		String serialId = null;//序列号
		Category category = null;//栏目实体类
		Area area = null;//区域实体类
		Paper product = null;//产品实体类
		Topic topic = null;//专题实体类
		
		//pull解析
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			switch (event)
			{
			case XmlPullParser.START_DOCUMENT:
				// The first event the parser reports is START_DOCUMENT, so the result map exists
				// before any tag is handled.
				map = new HashMap<String, Object>();
				break;
			case XmlPullParser.START_TAG:
				if ("contact".equals(parser.getName()))
				{
				}
				if ("sn".equals(parser.getName()))
				{
					sn = parser.nextText();
				}
				if ("serialId".equals(parser.getName()))
				{
					serialId = parser.nextText();
				}
				if ("categorys".equals(parser.getName()))
				{
					listCategory = new ArrayList<Category>();
					flagCategory = true;
				}
				if (flagCategory)
				{
					if ("category".equals(parser.getName()))
					{
						// A new Category is created at each category start tag. It receives the
						// following id and name children until the next category start tag
						// replaces it.
						category = new Category();
					}
					// Until the first category start tag, category is null, so an id or name seen
					// before it is ignored.
					if (category != null)
					{
						if ("id".equals(parser.getName()))
						{
							category.setId(Helpers.stringToInt(parser.nextText()));
						}
						else if ("name".equals(parser.getName()))
						{
							category.setName(parser.nextText());
						}
					}
				}
				if ("areas".equals(parser.getName()))
				{
					listArea = new ArrayList<Area>();
					flagArea = true;
				}
				if (flagArea)
				{
					if ("area".equals(parser.getName()))
					{
						area = new Area();
					}
					if (area != null)
					{
						if ("id".equals(parser.getName()))
						{
							area.setId(Helpers.stringToInt(parser.nextText()));
						}
						else if ("name".equals(parser.getName()))
						{
							area.setName(parser.nextText());
						}
					}
				}
				if ("products".equals(parser.getName()))
				{
					listProduct = new ArrayList<Paper>();
					flagProduct = true;
				}
				if (flagProduct)
				{
					if ("product".equals(parser.getName()))
					{
						product = new Paper();
					}
					// Product children are mapped to Paper setters by tag name. Numeric fields go
					// through Helpers.stringToInt, while version ids, names, paths and prices are
					// kept as text.
					if (product != null)
					{
						if ("id".equals(parser.getName()))
						{
							product.setId(Helpers.stringToInt(parser.nextText()));
						}
						else if ("volumelId".equals(parser.getName()))
						{
							product.setVersionId(parser.nextText());
						}
						else if ("volumelName".equals(parser.getName()))
						{
							product.setVersionName(parser.nextText());
						}
						else if ("name".equals(parser.getName()))
						{
							product.setName(parser.nextText());
						}
						else if ("facepathPhone".equals(parser.getName()))
						{
							product.setImgPath(parser.nextText());
						}
						else if ("facepathIos".equals(parser.getName()))
						{
							product.setLogoPath(parser.nextText());
						}
						else if ("isExistRegion".equals(parser.getName()))
						{
							product.setIsExistRegion(Helpers.stringToInt(parser.nextText()));
						}
						else if ("pay".equals(parser.getName()))
						{
							product.setPay(Helpers.stringToInt(parser.nextText()));
						}
						else if ("monthPrice".equals(parser.getName()))
						{
							product.setMonthPrice(parser.nextText());
						}
						else if ("quarterPrice".equals(parser.getName()))
						{
							product.setQuarterPrice(parser.nextText());
						}
						else if ("semiyearlyPrice".equals(parser.getName()))
						{
							product.setSemiyearlyPrice(parser.nextText());
						}
						else if ("yearPrice".equals(parser.getName()))
						{
							product.setYearPrice(parser.nextText());
						}
						else if ("volumePrice".equals(parser.getName()))
						{
							product.setVolumePrice(parser.nextText());
						}
						else if ("plateNum".equals(parser.getName()))
						{
							product.setPlateNum(Helpers.stringToInt(parser.nextText()));
						}
						else if ("type".equals(parser.getName()))
						{
							product.setType(Helpers.stringToInt(parser.nextText()));
						}
						else if ("headline".equals(parser.getName()))
						{//产品摘要
							product.setSummary(parser.nextText());
						}
						else if ("categoryIds".equals(parser.getName()))
						{//产品所属栏目
							// Each categoryIds element starts a fresh list, so one product's ids
							// do not join another product's list. The list is attached to the
							// product at the categoryIds end tag.
							listProductCategory = new ArrayList<Category>();
						}
						else if ("categoryId".equals(parser.getName()))
						{
							// This reuses the shared category variable for a bare Category that
							// carries only an id. Its name is filled after the loop from the
							// top-level categories.
							category = new Category();
							category.setId(Helpers.stringToInt(parser.nextText()));
							listProductCategory.add(category);
						}
						else if ("areaIds".equals(parser.getName()))
						{//产品所属区域
							// As with categoryIds, a fresh list per areaIds element collects only
							// this product's area ids.
							listProductArea = new ArrayList<Area>();
						}
						else if ("areaId".equals(parser.getName()))
						{
							// Each id is added as soon as it is read, since nextText moves past
							// the closing areaId, categoryId or topicId tag.
							area = new Area();
							int id = Helpers.stringToInt(parser.nextText());
							area.setId(id);
							listProductArea.add(area);
						}
						else if ("topicIds".equals(parser.getName()))
						{//产品所属专题
							listProductTopics = new ArrayList<Topic>();
						}
						else if ("topicId".equals(parser.getName()))
						{
							topic = new Topic();
							topic.setId(Helpers.stringToInt(parser.nextText()));
							listProductTopics.add(topic);
						}
					}
				}
				if ("topics".equals(parser.getName()))
				{
					listTopics = new ArrayList<Topic>();
					flagTopics = true;
				}
				if (flagTopics)
				{
					if ("topic".equals(parser.getName()))
					{
						// A new Topic starts at each topic start tag. Its id, name and logoPath
						// children fill it until the topic end tag adds it to listTopics.
						topic = new Topic();
					}
					if (topic != null)
					{
						if ("id".equals(parser.getName()))
						{
							topic.setId(Helpers.stringToInt(parser.nextText()));
						}
						else if ("name".equals(parser.getName()))
						{
							topic.setName(parser.nextText());
						}
						else if ("logoPath".equals(parser.getName()))
						{
							topic.setLogoPath(parser.nextText());
						}
					}
				}
				break;
			// End tags close what start tags opened. The category, area and product lists go into
			// the map only when they are non-empty, so an empty section leaves its key absent. The
			// topics list is stored whenever its end tag appears.
			case XmlPullParser.END_TAG:
				if ("sn".equals(parser.getName()))
				{
					map.put("sn", sn);
				}
				if ("serialId".equals(parser.getName()))
				{
					map.put("serialId", serialId);
				}
				// This is one else-if chain, so for each end tag only the first matching name
				// acts.
				if ("category".equals(parser.getName()) && category != null)
				{
					listCategory.add(category);
				}
				else if ("area".equals(parser.getName()) && area != null)
				{
					listArea.add(area);
				}
				else if ("product".equals(parser.getName()) && product != null)
				{
					listProduct.add(product);
				}
				else if ("topic".equals(parser.getName()))
				{
					listTopics.add(topic);
				}
				else if ("categorys".equals(parser.getName()) && listCategory != null && listCategory.size() > 0)
				{
					map.put("listCategory", listCategory);
					flagCategory = false;
				}
				else if ("areas".equals(parser.getName()) && listArea != null && listArea.size() > 0)
				{
					map.put("listArea", listArea);
					flagArea = false;
				}
				else if ("products".equals(parser.getName()) && listProduct != null && listProduct.size() > 0)
				{
					map.put("listProduct", listProduct);
					flagProduct = false;
				}
				else if ("topics".equals(parser.getName()))
				{
					map.put("listTopics", listTopics);
					flagTopics = false;
				}
				else if ("categoryId".equals(parser.getName()))
				{
				}
				else if ("areaId".equals(parser.getName()))
				{
				}
				else if ("topicId".equals(parser.getName()))
				{
				}
				else if ("categoryIds".equals(parser.getName()))
				{
					// The id lists gathered since the matching categoryIds, areaIds or topicIds
					// start tag are attached here to the product currently being built.
					product.setCategorys(listProductCategory);
				}
				else if ("areaIds".equals(parser.getName()))
				{
					product.setAreas(listProductArea);
				}
				else if ("topicIds".equals(parser.getName()))
				{
					product.setTopics(listProductTopics);
				}
				else if ("contact".equals(parser.getName()))
				{
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
		//----补全产品所属栏目和区域的名称----
		for (Paper p : listProduct == null ? new ArrayList<Paper>() : listProduct)
		{
			// If listProduct is null, the loop runs over an empty list. A product category without
			// a name gets one by id. For example, categoryId 7 takes the name of the top-level
			// category whose id is 7, or null if no such category exists or the categorys section
			// was never stored.
			List<Category> paperCategorys = p.getCategorys();
			for (Category c : paperCategorys)
			{
				if(c.getName() == null || c.getName().equals(""))
				{
					c.setName(listCategory == null ? null : getCategoryName(listCategory, c.getId()));	
				}	
			}
			// Area names are filled the same way, looked up by id in listArea.
			List<Area> paperAreas = p.getAreas();
			for (Area a : paperAreas)
			{
				if(a.getName() == null || a.getName().equals(""))
				{
					a.setName(listArea == null ? null : getAreaName(listArea, a.getId()));	
				}	
			}
		}
		return map;
	}
	
	/**
	 * A linear search that returns the name of the first category with the given id, or null when
	 * none matches. With duplicate ids, the earliest one in list order wins.
	 */
	private String getCategoryName(List<Category> cs, int id)
	{
		String name = null;
		for (Category c : cs)
		{
			if(c.getId() == id)
			{
				name = c.getName();
				break;
			}
		}
		return name;
	}
	
	/**
	 * Same search over areas: the first area with a matching id supplies its name, otherwise null.
	 */
	private String getAreaName(List<Area> cs, int id)
	{
		String name = null;
		for (Area c : cs)
		{
			if(c.getId() == id)
			{
				name = c.getName();
				break;
			}
		}
		return name;
	}
}
