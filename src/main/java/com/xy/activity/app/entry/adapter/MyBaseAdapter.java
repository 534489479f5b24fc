package com.xy.activity.app.entry.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the adapters GridViewHelper builds: it fills in one page of data and the size of an item
 * image before the adapter is set on the grid.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	/**
	 * Null until setDatas is called. Holds a single page.
	 */
	protected List<?> datas;
	protected int itemWeight;
	protected int itemHeight;

	public void setDatas(List<?> datas) {
		this.datas = datas;
	}

	/**
	 * Both stay 0 until set.
	 */
	public void setItemSize(int itemWeight, int itemHeight) {
		this.itemWeight = itemWeight;
		this.itemHeight = itemHeight;
	}
}
