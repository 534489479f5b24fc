/*
 * Builds a centered, vertically stacked menu cell holding one text label and switches it between
 * two looks, normal and active, each pairing a background resource with a text color. The
 * seven-argument constructor stores the resources and calls initItem, which creates the label and
 * starts in the normal look; isNormal reports whichever look was set last.
 */
package com.xy.activity.app.entry.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuItem extends LinearLayout {
	
	private int bgResid;
	private int imgResid1;
	private int imgResid2;
	private int textColor1;
	private int textColor2;
	private int textResid;
	private boolean isNormal = true;
	private TextView text;

	/**
	 * Creates no label, so toNormal and toActive need the seven-argument constructor.
	 */
	public MenuItem(Context context) {
		super(context);
	}
	
	public MenuItem(Context context, int bgResid, int imgResid1, int imgResid2, int textResid, int textColor1, int textColor2){
		super(context);
		this.bgResid = bgResid;
		this.imgResid1 = imgResid1;
		this.imgResid2 = imgResid2;
		this.textResid = textResid;
		this.textColor1 = textColor1;
		this.textColor2 = textColor2;
		initItem(context);
	}
	
	private void initItem(Context context){
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        text = new TextView(context);
        // textResid is used as a string resource id, not literal text.
        text.setText(textResid);
        addView(text);
        toNormal();
	}
	
	/**
	 * The normal state uses imgResid1 and textColor1, the active state imgResid2 and textColor2;
	 * bgResid is stored but not applied here.
	 */
	public void toNormal(){
		setBackgroundResource(imgResid1);
		text.setTextColor(textColor1);
		isNormal = true;
	}
	
	public void toActive(){
		setBackgroundResource(imgResid2);
		text.setTextColor(textColor2);
		isNormal = false;
	}
	
	public boolean isNormal(){
		return isNormal;
	}
	
}
