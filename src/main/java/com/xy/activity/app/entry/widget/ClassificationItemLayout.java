package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a classification row (classification_item / classification_child_item). Besides the
 * row views it keeps the paging state of the child list loaded under it: the next page to ask
 * for (starting at 1), the page size, and how many child items are loaded so far.
 */
public class ClassificationItemLayout extends LinearLayout {

	/**
	 * Pages count from 1, not 0.
	 */
	private int currentPage = 1;
	/**
	 * Fixed at 10, since there is no setter.
	 */
	private int pageSize = 10;
	/**
	 * Callers update this as child pages load. Nothing here changes it.
	 */
	private int dataSize = 0;

	public ClassificationItemLayout(Context context) {
		super(context);
	}

	public ClassificationItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getDataSize() {
		return dataSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}
}
