package com.xy.activity.core.db.bean;

/**
 * Link of a paper to one topic (专题), one row of wendaoPaperTopic.
 */
public class PaperTopic {

	/**
	 * Both ids are fixed at construction because there are no setters.
	 */
	public PaperTopic(int paperId, int topicId) {
		this.paperId = paperId;
		this.topicId = topicId;
	}

	private int paperId;
	private int topicId;

	public int getPaperId() {
		return paperId;
	}

	public int getTopicId() {
		return topicId;
	}
}
