/*
 * Feeds inline XML to three media protocol singletons. It checks that a journal keeps each
 * picture's path and caption, and that a list answer with no items parses to an empty list.
 */
package com.xy.activity.core.procotol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xy.activity.core.db.bean.XiangYangJournalItem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaProtocolsTest {

	/**
	 * Adds a UTF-8 declaration so the declared encoding matches the bytes from getBytes.
	 */
	private static InputStream xml(String body) {
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void journalCaptionsStayWithTheirPicturesAndPathsAreUnescapedOnceMore() throws Exception {
		// The first path is written "&amp;amp;", which the XML parser turns into "&amp;". The
		// expected "/p?a=1&b=2" therefore needs one more unescape by the protocol. The second
		// picture has no thumbnail.
		XiangYangJournalItem item = (XiangYangJournalItem) XiangyangMakingItemProtocol.getInstance().parse(xml(
				"<journal><id>7</id><title>T</title><content>text</content><pictures>"
						+ "<picture><thumbnail>/a.png</thumbnail><path>/p?a=1&amp;amp;b=2</path><content>first</content></picture>"
						+ "<picture><path>/b.png</path><content>second</content></picture></pictures></journal>")).get("journalitem");
		assertEquals(2, item.getPlist().size());
		assertEquals("/p?a=1&b=2", item.getPlist().get(0).getPath());
		// The caption "second" must stay with the second picture and not be taken from the
		// journal's own content "text".
		assertEquals("second", item.getPlist().get(1).getContent());
	}

	@Test
	public void aPageAfterTheLastItemIsAnEmptyListNotNull() throws Exception {
		// A null list would fail here with a NullPointerException on isEmpty. Both the empty pair
		// of tags and the self-closing form are covered.
		assertTrue(((List<?>) ZuixiangyangMainProtocol.getInstance().parse(xml("<videos></videos>")).get("videos")).isEmpty());
		assertTrue(((List<?>) XiangyangMakingMainProtocol.getInstance().parse(xml("<journals/>")).get("journals")).isEmpty());
	}
}
