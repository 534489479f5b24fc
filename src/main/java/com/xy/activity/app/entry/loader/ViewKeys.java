/*
 * Shared string keys that loaders use to store their root views in the cache pool and that are
 * passed to startLoader to name a view.
 */
package com.xy.activity.app.entry.loader;

public interface ViewKeys {
	String xiangyangmaking = "xiangyangmaking";
	String zuixiangyang = "zuixiangyang";
	String xiangyangpicnews = "xiangyangpicnews";
	String zuixiangyangnews = "zuixiangyangnews";
	String flash = "flash";
	/**
	 * Most values equal their constant names; help and mywendao differ by a "Tab" suffix.
	 */
	String help = "helpTab";
	String feedback = "feedback";
	String paper = "paper";
	String more = "more";
	String epaper_service = "epaper_service";
	String xiangyangtopic = "xiangyangtopic";
	String convenient_service = "convenient_service";
	String zuixiangyangitem = "zuixiangyangitem";
	String micropaper="micropaper";
	String topic = "topic";
	String mywendao = "mywendaoTab";
	String search = "search" ;
	String xiangyangmakingitem = "xiangyangmakingitem";
	String downloadCenter = "downloadCenter";
	String rss = "rss";
	String favourite = "favourite";
	
}
