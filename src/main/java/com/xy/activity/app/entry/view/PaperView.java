/*
 * A View that creates two GridViews and a ListView in every constructor. In onDraw, after the base
 * drawing, it paints them onto its own canvas in the order tab, content, list, so each later one
 * draws over the earlier ones. These inner views are never added as children, so they receive no
 * touches from this view.
 */
package com.xy.activity.app.entry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

public class PaperView extends View {
	private GridView tab;
	private GridView content;
	private ListView list;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		tab.draw(canvas);
		content.draw(canvas);
		list.draw(canvas);
	}

	public PaperView(Context context) {
		super(context);
		tab = new GridView(context);
		content = new GridView(context);
		list = new ListView(context);

	}

	public PaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		tab = new GridView(context);
		content = new GridView(context);
		list = new ListView(context);
	}

	public PaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tab = new GridView(context);
		content = new GridView(context);
		list = new ListView(context);
	}

}
