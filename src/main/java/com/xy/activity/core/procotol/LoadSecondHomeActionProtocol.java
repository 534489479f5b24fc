/*
 * Turns a section-page XML response into a map of subject, volume, plate and region-file data.
 * Nothing is recorded until a contact start tag creates the map, so a document without contact
 * yields null. One pull loop keeps a current object and a flag for each kind of element. Start
 * tags fill the current subject, volumel, plate, region or article. End tags append that object to
 * its list, attach regions and articles to their plate, and store the finished lists in the map.
 */
package com.xy.activity.core.procotol;

import android.util.Xml;

import com.xy.activity.core.db.bean.Article;
import com.xy.activity.core.db.bean.Plate;
import com.xy.activity.core.db.bean.Region;
import com.xy.activity.core.db.bean.Subject;
import com.xy.activity.core.db.bean.Volumel;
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
 * 栏目首页解析
 * <p>Title: LoadSecondHomeActionProtocol.java</p>
 */
public class LoadSecondHomeActionProtocol implements Protocol
{
	/**
	 * Eager single instance behind a private constructor. All parse state lives in locals, so one
	 * instance serves every call.
	 */
	private static LoadSecondHomeActionProtocol instance = new LoadSecondHomeActionProtocol();

	private LoadSecondHomeActionProtocol()
	{
	}

	public static LoadSecondHomeActionProtocol getInstance()
	{
		return instance;
	}

	public Map<String, Object> parse(InputStream is) throws XmlPullParserException, IOException
	{
		//标志
		boolean flagSubject = false;
		boolean flagVolumel = false;
		boolean flagPlates = false;
		boolean flagRegion = false;
		// Each flag marks being inside a subject, volumel, plate, region or article element. The
		// flags stop shared child names such as id, name and path from being written to the wrong
		// object.
		boolean flagArticles = false;
		//对象
		Map<String, Object> map = null;
		List<Subject> listSubject = null;//栏目实体类
		List<Volumel> listVolumel = null;//期次实体类
		List<Plate> listPlates = null;//版面实体类
		List<Region> listRegion = null;//区块实体类
		List<Article> listArticles = null;//文章实体类
		List<String> listRegionFiles = null;//区块文件实体类
		
		Subject subject = null;//栏目实体类
		Volumel volumel = null;//期次实体类
		Plate plates = null;//版面实体类
		Region region = null;//区块实体类
		Article articles = null;//文章实体类
		
		String filesSize = null;
		String totalSize = null;
		
		//pull解析
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT)
		{
			switch (event)
			{
			case XmlPullParser.START_TAG:
				if ("contact".equals(parser.getName()))
				{
					// The region-file list is created together with the map, so regionFile tags
					// are only collected inside contact.
					map = new HashMap<String, Object>();
					listRegionFiles = new ArrayList<String>();
				}
				// Before the contact start tag the map is null, so every start tag outside contact
				// is skipped.
				if(map != null)
				{
					if ("subjects".equals(parser.getName()))
					{
						listSubject = new ArrayList<Subject>();
					}
					// Once subjects has appeared, listSubject stays non-null for the rest of the
					// document. flagSubject is therefore what keeps later id or name tags from
					// landing on the last subject.
					if (listSubject != null)
					{
						if ("subject".equals(parser.getName()))
						{
							subject = new Subject();
							flagSubject = true;
						}
						else if (flagSubject && subject != null)
						{
							if ("id".equals(parser.getName()))
							{
								subject.setId(Helpers.stringToInt(parser.nextText()));	
							}
							if ("name".equals(parser.getName()))
							{
								subject.setName(parser.nextText());
							}
							if ("logoPath".equals(parser.getName()))
							{
								subject.setLogoPath(parser.nextText());
							}
						}
					}
					if ("volumels".equals(parser.getName()))
					{
						listVolumel = new ArrayList<Volumel>();
					}
					if (listVolumel != null)
					{
						// A volumel start tag creates the object; its id, name and publishDate
						// children fill it until the volumel end tag.
						if ("volumel".equals(parser.getName()))
						{
							volumel = new Volumel();
							flagVolumel = true;
						}
						else if(flagVolumel && volumel != null)
						{
							if ("id".equals(parser.getName()))
							{
								volumel.setId(Helpers.stringToInt(parser.nextText()));	
							}
							if ("name".equals(parser.getName()))
							{
								volumel.setName(parser.nextText());
							}
							if ("publishDate".equals(parser.getName()))
							{
								volumel.setPublishDate(parser.nextText());
							}
						}
					}	
					if ("plates".equals(parser.getName()))
					{
						listPlates = new ArrayList<Plate>();
					}
					if (listPlates != null)
					{
						if ("plate".equals(parser.getName()))
						{
							plates = new Plate();
							flagPlates = true;
						}
						else if(flagPlates && plates != null)
						{
							// Region children also use id and path, so flagRegion blocks the plate
							// fields while inside a region. Without it, a region's id would
							// overwrite the plate's id.
							if (!flagRegion)
							{
								if ("id".equals(parser.getName()))
								{
									plates.setId(Helpers.stringToInt(parser.nextText()));	
								}
								else if ("name".equals(parser.getName()))
								{
									plates.setName(parser.nextText());
								}
								else if ("path".equals(parser.getName()))
								{
									plates.setPath(parser.nextText());
								}
								else if ("thumbnail".equals(parser.getName()))
								{
									plates.setThumbnail(parser.nextText());
								}
								else if ("productName".equals(parser.getName()))
								{
									plates.setProductName(parser.nextText());
								}
								else if ("isExistRegion".equals(parser.getName()))
								{
									plates.setIsExistRegion(Helpers.stringToInt(parser.nextText()));
								}
								else if ("subjectId".equals(parser.getName()))
								{
									// subjectId and subjectName go onto the Subject returned by
									// the plate's getSubject, not into listSubject.
									plates.getSubject().setId(Helpers.stringToInt(parser.nextText()));	
								}
								else if ("subjectName".equals(parser.getName()))
								{
									plates.getSubject().setName(parser.nextText());
								}
							}
							if ("regions".equals(parser.getName()))
							{
								// A new list per regions element keeps each plate's regions apart.
								// The list is attached to the current plate at the regions end
								// tag.
								listRegion = new ArrayList<Region>();
							}
							if (listRegion != null)
							{
								if ("region".equals(parser.getName()))
								{
									region = new Region();
									flagRegion = true;
								}
								if(flagRegion && region != null)
								{
									if ("id".equals(parser.getName()))
									{
										region.setId(parser.nextText());	
									}
									else if ("left".equals(parser.getName()))
									{
										region.setLeft(parser.nextText());
									}
									else if ("top".equals(parser.getName()))
									{
										region.setTop(parser.nextText());
									}
									else if ("width".equals(parser.getName()))
									{
										region.setWidth(parser.nextText());
									}
									else if ("height".equals(parser.getName()))
									{
										region.setHeight(parser.nextText());
									}
									else if ("path".equals(parser.getName()))
									{
										region.setPath(parser.nextText());
									}
								}
							}
							if ("articles".equals(parser.getName()))
							{
								// A fresh article list per articles element is handed to the
								// current plate at the articles end tag. Each article gets its
								// serialNo and title while flagArticles is raised.
								listArticles = new ArrayList<Article>();
							}
							else if ("article".equals(parser.getName()))
							{
								articles = new Article();
								flagArticles = true;
							}
							if(flagArticles && articles != null)
							{
								if ("serialNo".equals(parser.getName()))
								{
									articles.setSerialNo(parser.nextText());	
								}
								else if ("title".equals(parser.getName()))
								{
									articles.setTitle(parser.nextText());
								}
							}
						}
					}	
					// regionFile, totalSize, filesSize and regionSrc are read anywhere inside
					// contact, regardless of the section flags. regionSrc goes straight into the
					// map; the others are stored at the contact end tag.
					if (listRegionFiles != null && "regionFile".equals(parser.getName()))
					{
						listRegionFiles.add(parser.nextText());
					}
					if ("totalSize".equals(parser.getName()))
					{
						totalSize = parser.nextText();
					}
					if ("filesSize".equals(parser.getName()))
					{
						filesSize = parser.nextText();
					}
					if ("regionSrc".equals(parser.getName()))
					{
						map.put("regionSrc", parser.nextText());
					}
				}
				break;
				
			case XmlPullParser.END_TAG:
				// Subjects and volumels each use their own if chain, while all plate-level end
				// tags share one else-if chain. Each finished entity is appended, and each
				// finished list goes into the map or onto the current plate.
				if("subject".equals(parser.getName()))
				{
					listSubject.add(subject);
				    flagSubject = false;
				}
				else if("subjects".equals(parser.getName()))
				{
					map.put("listSubject", listSubject);
				}
				if("volumel".equals(parser.getName()))
				{
					listVolumel.add(volumel);
				    flagVolumel = false;
				}
				else if("volumels".equals(parser.getName()))
				{
					map.put("listVolumel", listVolumel);
				}
				if("plate".equals(parser.getName()))
				{
					listPlates.add(plates);
					flagPlates = false;
				}
				else if("plates".equals(parser.getName()))
				{
					map.put("listPlates", listPlates);
				}
				else if("region".equals(parser.getName()))
				{
					listRegion.add(region);
				    flagRegion = false;
				}
				else if("regions".equals(parser.getName()))
				{
					plates.setRegion(listRegion);
				}
				else if("article".equals(parser.getName()))
				{
					listArticles.add(articles);
					flagArticles = false;
				}
				else if("articles".equals(parser.getName()))
				{
					plates.setListArticles(listArticles);
				}
				else if("contact".equals(parser.getName()))
				{
					// Region files and sizes are stored under listRegionFiles, ttSize and fSize
					// only when contact closes.
					map.put("listRegionFiles", listRegionFiles);
					map.put("ttSize", totalSize);
					map.put("fSize", filesSize);
				}
				break;
			default:
				break;
			}
			event = parser.next();
		}
		return map;
	}
}
