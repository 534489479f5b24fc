/*
 * Singleton loader for the help pages. It inflates the help layout, adds it to the parent and
 * caches it under "helpTab". It then loads three asset images into a paged scroll group and sizes
 * the page indicator from the pages added.
 */
package com.xy.activity.app.entry.loader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xy.activity.R;
import com.xy.activity.app.entry.WelcomeActivity;
import com.xy.activity.app.entry.view.ScrollPageControlView;
import com.xy.activity.app.entry.view.ScrollViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class HelpViewLoader extends AbstractViewLoader {
	private static HelpViewLoader instance = new HelpViewLoader();
	private View help;
	
	private HelpViewLoader(){}
	
	public static HelpViewLoader getInstance() {
		return instance;
	}
	
	@Override
	public void loader() {
		
		help = View.inflate(context, R.layout.help, null);
		parent.addView(help, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		cacheManager.getCachePool().put("helpTab", help);

		ArrayList<Drawable> images = new ArrayList<Drawable>();
		
		ScrollViewGroup scrollView = (ScrollViewGroup) help.findViewById(R.id.helpScrollView);
		ScrollPageControlView scrollViewControl = (ScrollPageControlView) help.findViewById(R.id.helpScrollControl);
		// The cast requires the loader's context to be a WelcomeActivity.
		scrollViewControl.setActivity((WelcomeActivity ) context);
		InputStream in = null;
		// If opening any image throws, the remaining ones are skipped and only the images read
		// before the failure are shown.
		try {
			in = context.getResources().getAssets().open("help1.png");
			// The SoftReference is dereferenced at once, and the list keeps a strong reference to
			// each drawable.
			SoftReference<Drawable> drawable=new SoftReference<Drawable>(new BitmapDrawable(in));
			images.add(drawable.get());
			in.close();
			in = context.getResources().getAssets().open("help2.png");
			drawable=new SoftReference<Drawable>(new BitmapDrawable(in));
			images.add(drawable.get());
			in.close();
			in = context.getResources().getAssets().open("help3.png");
			drawable=new SoftReference<Drawable>(new BitmapDrawable(in));
			images.add(drawable.get());
			in.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		} 

		for (Drawable imageRes : images) {
			ImageView image = new ImageView(context);
			image.setBackgroundDrawable(imageRes);
			scrollView.addView(image);
		}

		// The count comes from the group's children after the loop, e.g. 2 pages if help3.png
		// fails to open.
		scrollViewControl.setCount(scrollView.getChildCount());
		scrollViewControl.generatePageControl(0);
		scrollView.setScrollToScreenCallback(scrollViewControl);
	}
}
