/*
 * Checks that SearchArticleProtocol, HotWordsProtocol and UpgradeInfoActionProtocol turn inline
 * XML into the maps their callers read. It covers missing versus empty results, item fields and
 * the order of repeated elements.
 */
package com.xy.activity.core.procotol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answers the search and the update check rest on. */
@RunWith(RobolectricTestRunner.class)
public class SearchProtocolsTest {

	/**
	 * Adds the UTF-8 declaration to the body and returns it as a byte stream for the parsers.
	 */
	static InputStream xml(String body) throws Exception {
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes("UTF-8"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchResultsTellNoResultFromAnEmptyPage() throws Exception {
		// A missing result element leaves no "result" key, while an empty one gives an empty list.
		// This is how a caller tells no search from a page with no hits.
		assertFalse(SearchArticleProtocol.getInstance().parse(xml("<contact></contact>")).containsKey("result"));
		assertTrue(((List<?>) SearchArticleProtocol.getInstance().parse(xml("<contact><result/></contact>")).get("result")).isEmpty());
		// Each item becomes a map from child tag name to its text, with the tag's case kept, as in
		// "Title".
		List<Map<String, String>> items = (List<Map<String, String>>) SearchArticleProtocol.getInstance().parse(xml(
				"<contact><result><item><type>0</type><Title>甲</Title><Abstract>一</Abstract></item><item><type>2</type><Title>乙</Title></item></result></contact>"))
				.get("result");
		assertEquals(2, items.size());
		assertEquals("甲", items.get(0).get("Title"));
		// Type stays the string "2", and the second item has no Abstract element.
		assertEquals("2", items.get(1).get("type"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void hotWordsAndReleaseNotesKeepTheirOrder() throws Exception {
		// List equality compares element by element, so the order of keyWord elements is checked.
		assertEquals(List.of("汉江", "图书"),
				HotWordsProtocol.getInstance().parse(xml("<keyWords><keyWord>汉江</keyWord><keyWord>图书</keyWord></keyWords>")).get("keywords"));
		// An empty keyWords element still yields an empty list, not null.
		assertTrue(((List<?>) HotWordsProtocol.getInstance().parse(xml("<keyWords/>")).get("keywords")).isEmpty());
		// Each message element becomes one list entry, in document order.
		assertEquals(List.of("一", "二"),
				UpgradeInfoActionProtocol.getInstance().parse(xml("<releaseNote><message>一</message><message>二</message></releaseNote>")).get("messages"));
	}
}
