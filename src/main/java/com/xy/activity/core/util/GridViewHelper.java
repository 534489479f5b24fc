package com.xy.activity.core.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.xy.activity.R;
import com.xy.activity.app.entry.adapter.BaseHoloer;
import com.xy.activity.app.entry.adapter.MyBaseAdapter;

import java.util.List;

/**
 * Builds a paged grid: screen whichScreen shows at most columns x rows of the data, through an
 * adapter made from its (Context, int layoutResId) constructor with R.layout.gridview_item. A click
 * is handed to the BaseHoloer kept as the item view's tag.
 */
public class GridViewHelper {
	/**
	 * One shared instance, so the settings last between calls. Set columns, rows and whichScreen
	 * before createGridView.
	 */
	private static GridViewHelper instance = new GridViewHelper();

	private int columns;
	private int rows;
	private int whichScreen;

	private GridViewHelper() {
	}

	public static GridViewHelper getInstance() {
		return instance;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public void setWhichScreen(int whichScreen) {
		this.whichScreen = whichScreen;
	}

	/**
	 * Replaces the parent's children with the grid of the current screen.
	 */
	public void createGridView(Context context, ViewGroup parent, List<?> datas,
			Class<? extends MyBaseAdapter> adapterClass) {
		MyBaseAdapter adapter;
		try {
			// The adapter class needs a public (Context, int) constructor. Otherwise the error is
			// logged and parent is left unchanged.
			adapter = adapterClass.getConstructor(Context.class, int.class).newInstance(context, R.layout.gridview_item);
		} catch (Exception e) {
			Logger.error("GridViewHelper cannot create " + adapterClass.getName() + ": " + e);
			return;
		}
		// With 4 columns, 2 rows and whichScreen 1, items 8 to 15 are shown. A screen past the end
		// clamps to the size and shows an empty grid.
		int pageSize = columns * rows;
		int from = Math.min(whichScreen * pageSize, datas.size());
		adapter.setDatas(datas.subList(from, Math.min(from + pageSize, datas.size())));
		// Each image takes 70% of a column and is square; its label below adds 40% of that height.
		int itemWeight = (int) (Resolution.getInstance().getScreenWidth() / columns * 0.7);
		adapter.setItemSize(itemWeight, itemWeight);

		GridView gridView = new GridView(context);
		gridView.setNumColumns(columns);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				((BaseHoloer) view.getTag()).onItemClick();
			}
		});
		// The parent is cleared first, so it holds only this grid.
		parent.removeAllViews();
		parent.addView(gridView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	}
}
