/*
 * Builds option-menu cells that show only an image: every position gets a new vertical, centred
 * LinearLayout holding the drawable from resID at that index, sized to a quarter of the screen
 * width and a tenth of its height.
 */
package com.xy.activity.app.entry.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xy.activity.core.util.Resolution;

/**
 * 填充该数据列表的适配器类（选项菜单） 
 */
public class ImageSelectorAdapter extends BaseAdapter {
	private Context mContext;
	private String[] texts;
	private int fontSize, fontColor;
	private int[] resID;
	public ImageSelectorAdapter(Context context, String[] texts, int[] resID, int fontSize, int fontColor) {
		this.mContext = context;
		this.fontColor = fontColor;
		this.texts = texts;
		this.fontSize = fontSize;
		this.resID = resID;
	}

	public int getCount() {
		// The count comes from texts, so resID must have at least as many entries, or makeMenyBody
		// throws ArrayIndexOutOfBoundsException.
		return texts.length;
	}

	public Object getItem(int position) {
		// Returns a newly built view instead of a data object.
		return this.makeMenyBody(position);
	}

	public long getItemId(int position) {
		return position;
	}
	private LinearLayout makeMenyBody(int position) {
        LinearLayout result = new LinearLayout(mContext);
        result.setOrientation(LinearLayout.VERTICAL);
        result.setGravity(Gravity.CENTER);
        
        ImageView img = new ImageView(mContext);
        img.setImageResource(resID[position]);
        // For example, a 1080×1920 screen gives 270×192 pixel images.
        result.addView(img,new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
        		Resolution.getInstance().getScreenWidth() / 4, (int)(Resolution.getInstance().getScreenHeight()*0.1))));
        
        
        return result;
    }
	/**
	 * convertView is ignored, so each call creates a new cell.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.makeMenyBody(position);
	}
}
