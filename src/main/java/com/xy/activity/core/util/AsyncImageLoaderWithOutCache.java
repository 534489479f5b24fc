/*
 * Downloads images straight from their URLs with java.net.URL and decodes them at half size.
 * Results are kept only in a synchronized in-memory map of soft references; nothing is written to
 * disk. loadDrawable answers from the map or returns null and queues a load on an eight-thread
 * pool. The worker stores successful results and posts the Drawable, or null, to the ImageCallback
 * through the calling thread's Handler. recycleBitmaps frees every cached bitmap and empties the
 * map.
 */
package com.xy.activity.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncImageLoaderWithOutCache {
    /**
     * The synchronized wrapper locks each call, so pool threads can put while the caller's thread
     * reads.
     */
    private Map<String, SoftReference<Drawable>> mimageCache;
    /**
     * Held per instance, but only the single instance from getInstance exists.
     */
    private ThreadPoolExecutor pool = (ThreadPoolExecutor)Executors.newFixedThreadPool(8);
    private static AsyncImageLoaderWithOutCache instance = new AsyncImageLoaderWithOutCache();
   
    
    public static AsyncImageLoaderWithOutCache getInstance(){
    	return instance;
    }
    
    private AsyncImageLoaderWithOutCache() {
        mimageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
        
    }

    /**
     * Not synchronized itself; workers put into the synchronized map from pool threads.
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        if (mimageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> ref = mimageCache.get(imageUrl);
            Drawable image = ref.get();
            if (image != null) {
                return ref.get();
            }
        }
        // The Handler takes the Looper of the thread calling loadDrawable; imageLoaded runs there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
            }
        };
        
        pool.execute(new Thread() {
            public void run() {
                Drawable image = loadImageFromUrl(imageUrl);
                // Only successful loads are stored, so a failing URL has no entry and is fetched
                // again on every call.
                if (image!=null) {
                	mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
				}
                Message msg = new Message();
                msg.obj = image;
                handler.sendMessage(msg);
            }
        });
        return null;
    }

    private Drawable loadImageFromUrl(String imageUrl) {
    	Drawable d = null;
    	Logger.debug(imageUrl);
    	
    	BitmapFactory.Options opts=new BitmapFactory.Options();
        // Halves each side: a 640x480 image decodes to 320x240.
        opts.inSampleSize = 2;
        InputStream stream = null;
        try {
			URL url = new URL(imageUrl);
			// A bad URL or failed connection is printed and returns null.
			stream = url.openStream();
		} catch (Exception e1) {
			e1.printStackTrace();
			return d;
		}
		// decodeStream gives null for data it can't read, and d then stays null.
		Bitmap decodeBitmap = BitmapFactory.decodeStream(stream,null,opts);
    	if (decodeBitmap != null) {	
    		SoftReference<Bitmap> bitmap = null;
    		bitmap=new SoftReference<Bitmap>(decodeBitmap);
    		d = new BitmapDrawable(bitmap.get());
    	}	

        return d;
    }

    public void recycleBitmaps() {
		Set<String> mimageCaches = mimageCache.keySet();
		// The keys are copied to an array first, so entries can be removed inside the loop without
		// iterating the live key set.
		Object[] strings = mimageCaches.toArray();
		for(int i = 0 ; i < strings.length ; i++){
			SoftReference<Drawable> softReference = mimageCache.get(strings[i].toString());
			// The cast holds because this loader stores only BitmapDrawables.
			BitmapDrawable bitmapDrawble = (BitmapDrawable)softReference.get();
			if(bitmapDrawble != null){
				Bitmap bitmap = bitmapDrawble.getBitmap();
				if(bitmap != null) {
					if(!bitmap.isRecycled()){
						// After this, any view still showing one of these Drawables must not draw
						// it.
						bitmap.recycle();
					}
				}
			}
			// The entry is removed even when its reference was already cleared.
			mimageCache.remove(strings[i]);
		}
	}
	
}
