/*
 * Runs LoadHomeActionProtocol over an inline home document and checks that the first parsed paper
 * links to the listed categories, areas and topics by id, in the order the product gives them. The
 * string goes through RegionProtocolTest.xml, which adds the UTF-8 declaration and turns it into a
 * stream.
 */
package com.xy.activity.core.procotol;

import static org.junit.Assert.assertEquals;

import com.xy.activity.core.db.bean.Paper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The papers list the e-paper rests on: each paper keeps every category, area and topic it names. */
@RunWith(RobolectricTestRunner.class)
public class HomeProtocolTest {

	@Test
	@SuppressWarnings("unchecked")
	public void aPaperKeepsAllItsCategoriesAreasAndTopicsWithTheirNames() throws Exception {
		// Two categories and two areas are listed at the top. The one product names both
		// categories (1, 2), both areas (7, 8) and topic 5, which has no top-level entry.
		String xml = "<contact><categorys><category><id>1</id><name>日报</name></category><category><id>2</id><name>晚报</name></category></categorys>"
				+ "<areas><area><id>7</id><name>襄城</name></area><area><id>8</id><name>樊城</name></area></areas>"
				+ "<products><product><id>3</id><name>晨星日报</name>"
				+ "<categoryIds><categoryId>1</categoryId><categoryId>2</categoryId></categoryIds>"
				+ "<areaIds><areaId>7</areaId><areaId>8</areaId></areaIds>"
				+ "<topicIds><topicId>5</topicId></topicIds></product></products></contact>";
		// The parse result is a map; its "listProduct" entry is cast to a list without a check,
		// hence the suppression.
		Paper paper = ((List<Paper>) LoadHomeActionProtocol.getInstance().parse(RegionProtocolTest.xml(xml)).get("listProduct")).get(0);
		assertEquals(2, paper.getCategorys().size());
		// Index 1 is category id 2, so the order of categoryIds is kept and the name comes from
		// the top-level categorys list.
		assertEquals("晚报", paper.getCategorys().get(1).getName());
		assertEquals(2, paper.getAreas().size());
		assertEquals("襄城", paper.getAreas().get(0).getName());
		// Topic 5 is given only by id, so only its id can be checked.
		assertEquals(5, paper.getTopics().get(0).getId());
	}
}
