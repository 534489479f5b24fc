/*
 * Parses region answers two ways. SearchRegionActionProtocol reads one region into flat maps keyed
 * by prefixed names such as region_title. OfflineRegionActionProtocol returns one such map for
 * each region, keyed by its id.
 */
package com.xy.activity.core.procotol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The region rules the hot-region tasks rest on: link regions by shade content, offline regions by id, none = empty. */
@RunWith(RobolectricTestRunner.class)
public class RegionProtocolTest {

	/**
	 * Package-private so HomeProtocolTest can reuse it. getBytes with a charset name throws a
	 * checked exception, hence the throws clause.
	 */
	static ByteArrayInputStream xml(String s) throws Exception {
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + s).getBytes("UTF-8"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void regionsParseByKindAndById() throws Exception {
		// A link region: empty associateType and a shadeContent of type link.
		String link = "<region><id>r2</id><title>链接</title><associateType></associateType>"
				+ "<shadeContent><type>link</type><content>http://www.example.com/</content></shadeContent></region>";
		// A photo region: associateType photos and exactly one associateContent.
		String photos = "<region><id>r1</id><title>图片</title><associateType>photos</associateType><associateContents>"
				+ "<associateContent><id>1</id><name>a.jpg</name><path>http://h/a.jpg</path></associateContent></associateContents></region>";
		// With a single region, the result holds the sub-maps "mapShadeContent" and "mapRegion".
		Map<String, Object> one = SearchRegionActionProtocol.getInstance().parse(xml("<contact>" + link + "</contact>"));
		assertEquals("link", ((Map<String, Object>) one.get("mapShadeContent")).get("shadeContent_type"));
		assertEquals("链接", ((Map<String, Object>) one.get("mapRegion")).get("region_title"));
		// With no region, the whole map is empty rather than holding empty sub-maps.
		assertTrue(SearchRegionActionProtocol.getInstance().parse(xml("<contact></contact>")).isEmpty());
		// Regions r1 and r2 give two entries, so the map size counts regions.
		Map<String, Object> all = OfflineRegionActionProtocol.getInstance().parse(xml("<contact><regions>" + photos + link + "</regions></contact>"));
		assertEquals(2, all.size());
		Map<String, Object> r1 = (Map<String, Object>) all.get("r1");
		// In the offline map the key is the bare "associateType", not a prefixed name like
		// "region_title".
		assertEquals("photos", ((Map<String, Object>) r1.get("mapRegion")).get("associateType"));
		// "listAssociateContent" holds the one associateContent of r1.
		assertEquals(1, ((List<?>) r1.get("listAssociateContent")).size());
	}
}
