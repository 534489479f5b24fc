package com.xy.activity.core.db.bean;

/**
 * Link of a paper to one category (栏目), one row of wendaoPaperCategory.
 */
public class PaperCategory {

	/**
	 * Both ids are fixed at construction because there are no setters.
	 */
	public PaperCategory(int paperId, int categoryId) {
		this.paperId = paperId;
		this.categoryId = categoryId;
	}

	private int paperId;
	private int categoryId;

	public int getPaperId() {
		return paperId;
	}

	public int getCategoryId() {
		return categoryId;
	}
}
