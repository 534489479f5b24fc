/*
 * Loads product images asynchronously and hands out only the top half of each picture as a
 * Drawable. loadDrawable checks a synchronized map of soft references and otherwise queues
 * loadImageFromUrl on a two-thread pool. The worker keeps non-null results and posts the Drawable,
 * or null, to the ImageCallback via a Handler on the caller's thread. loadImageFromUrl uses a file
 * under the paper logo cache directory as a disk cache and downloads through the shared connection
 * handler when the file is absent. recycleBitmaps recycles all cached bitmaps and clears the map.
 */
package com.xy.activity.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncProductImageLoaderWithCache {
    private Map<String, SoftReference<Drawable>> mimageCache;
    /**
     * Two worker threads per instance; further loads wait in the queue.
     */
    private ThreadPoolExecutor pool = (ThreadPoolExecutor)Executors.newFixedThreadPool(2);
    private static AsyncProductImageLoaderWithCache instance = new AsyncProductImageLoaderWithCache();
    /**
     * No fallback exists here. The factory must already hold a DefaultConnectionManager when this
     * class is loaded, because the next initializer calls the result directly.
     */
    ConnectionManager connectionManager =(ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
    /**
     * Used for downloads in loadImageFromUrl. Inside loadDrawable a local Android Handler with the
     * same name hides this field.
     */
    public ConnectionHandler handler = connectionManager.getConnectionHandler();
    
    public static AsyncProductImageLoaderWithCache getInstance(){
    	return instance;
    }
    
    private AsyncProductImageLoaderWithCache() {
        mimageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }

    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        // The map is synchronized, since pool threads put into it.
        SoftReference<Drawable> ref = mimageCache.get(imageUrl);
        if (ref != null) {
            Drawable image = ref.get();
            if (image != null) {
                return ref.get();
            }
        }
        
        
        // Bound to the calling thread's Looper; the worker's sendMessage delivers to imageLoaded
        // there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
            }
        };
        
        pool.execute(new Thread() {
            public void run() {
                // Runs on a pool thread; any disk and network access stays off the caller's
                // thread.
                Drawable image = loadImageFromUrl(imageUrl);
                // Failed loads aren't stored, so the next call for that URL tries again.
                if (image!=null) {
                	mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
				}
                Message msg = new Message();
                msg.obj = image;
                handler.sendMessage(msg);
            }
        });
        // Null means the result will come through the callback.
        return null;
    }

    private Drawable loadImageFromUrl(String imageUrl) {
    	Drawable d = null;
        Logger.debug(imageUrl);
        try {
        	SoftReference<Bitmap> bitmap=null;
        	String imgName=imageUrl.substring(imageUrl.lastIndexOf("/")+1, imageUrl.length());
            File f = new File(FileDirProvider.PAPER_LOGO_CACHE ,imgName);
            if(!f.exists())
        			{
            			InputStream in = handler.sendRequest(imageUrl);
            			
        			// The file is checked again after the request, since another worker may have
        			// written it.
        			if(!f.exists()&&in!=null)
        			{
        				File dest = new File(f.getPath()); 
        		        
        		        Helpers.createNewFile(dest); 
        		        OutputStream out = new FileOutputStream(dest);  
        		        byte buf[] = new byte[1024];  
        		        int len;  
        		        while ((len = in.read(buf)) > 0) out.write(buf, 0, len); 
        		         
        		        if (in != null)in.close(); 
        		        if (out != null)out.close(); 
        			}
        			if (in != null)in.close(); 
        			// With no stream nothing was saved, so there is nothing to decode.
        			if(!f.exists())
        				return null;
        		}
            // Default options decode at full size before the crop.
            BitmapFactory.Options opts=new BitmapFactory.Options();
            InputStream fIn=null;
            fIn = new FileInputStream(f); 
            Bitmap srcBitmap = BitmapFactory.decodeStream(fIn, null, opts);
            if (srcBitmap == null) {
                fIn.close();
                f.delete();
                return null;
            }
            // Crops to the top half: a 300x400 image becomes 300x200. A failed decode deletes
            // the cached file so the next call downloads it again.
            bitmap = new SoftReference<Bitmap>(Bitmap.createBitmap(srcBitmap, 0, 0,srcBitmap.getWidth(), srcBitmap.getHeight()/2));
            if(fIn!=null)
          	  fIn.close(); 
            // For a 1-pixel-tall image, height/2 is 0. createBitmap rejects a zero height with an
            // exception, which the catch below turns into null.
            if(bitmap.get()==null&&f.exists())
          	  f.delete();
            else 
          	  d = new BitmapDrawable(bitmap.get());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (ConnectionException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
      	
			e.printStackTrace();
			return null;
		}catch (Error e) {
			e.printStackTrace();
			return null;
		}
        return d;
    }

    public void recycleBitmaps() {
		// The keys are snapshotted into an array so that removal inside the loop is independent of
		// the live key set.
		Set<String> mimageCaches = mimageCache.keySet();
		Object[] strings = mimageCaches.toArray();
		for(int i = 0 ; i < strings.length ; i++){
			SoftReference<Drawable> softReference = mimageCache.get(strings[i].toString());
			BitmapDrawable bitmapDrawble = (BitmapDrawable)softReference.get();
			if(bitmapDrawble != null){
				Bitmap bitmap = bitmapDrawble.getBitmap();
				if(bitmap != null) {
					if(!bitmap.isRecycled()){
						// Recycled bitmaps can't be drawn again; callers must stop using Drawables
						// they got earlier.
						bitmap.recycle();
					}
				}
			}
			// Every entry is removed, including those whose reference was already cleared.
			mimageCache.remove(strings[i]);
		}
	}
	
}
