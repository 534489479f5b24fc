/*
 * Loads remote ad images as Drawables off the UI thread. It keeps decoded results in an in-memory
 * map of soft references and the raw bytes in a file under the ads logo cache directory.
 * loadDrawable returns a live cached Drawable at once. Otherwise it returns null and queues a task
 * on a shared three-thread pool; the task runs loadImageFromUrl, stores the result under the
 * instance lock and posts it through a Handler to the caller's ImageCallback. loadImageFromUrl
 * reads the cached file or downloads it first, then decodes it at half size.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncAdsImageLoader {
    /**
     * Keyed by the full image URL and guarded by the instance lock. Once the collector clears a
     * soft reference, the entry reads as a miss and the image is loaded again.
     */
    private Map<String, SoftReference<Drawable>> mimageCache;
    
    /**
     * Static, so no more than three downloads run at once for this loader. Further tasks wait in
     * the executor's queue.
     */
    private static ThreadPoolExecutor pool = (ThreadPoolExecutor)Executors.newFixedThreadPool(3);	//线程池
    
    private static AsyncAdsImageLoader instance = new AsyncAdsImageLoader();

    /**
     * Field initializers run before the constructor body, so this lookup happens first and the
     * constructor only steps in when it returns null.
     */
    ConnectionManager connectionManager =(ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
    ConnectionHandler connHandler;
   
    public static AsyncAdsImageLoader getInstance()
    {
    	return instance;
    }
    
    private AsyncAdsImageLoader() {
    	// The fallback manager is registered with the factory so that later lookups of
    	// DefaultConnectionManager find it.
    	if(connectionManager == null){
    		connectionManager = DefaultConnectionManager.getInstance();
    		InstanceFactory.getInstance().add(connectionManager);
    	}
    	// Fetched once here; every download made by this loader goes through it.
    	connHandler = connectionManager.getConnectionHandler();
        mimageCache = new HashMap<String, SoftReference<Drawable>>();
    }

    /**
     * Synchronized on the instance, the same lock the worker takes when it writes the map.
     */
    public synchronized Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        if (mimageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> ref = mimageCache.get(imageUrl);
            Drawable image = ref.get();
            if (image != null) {
                return ref.get();
            }
        }
        // The Handler binds to the calling thread's Looper. imageLoaded therefore runs on the
        // thread that called loadDrawable, and that thread must have a Looper.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
            }
        };
        
        // The Thread object is only used as a Runnable; a pool thread calls its run method.
        pool.execute(new Thread() {
            public void run() {
                // For a null URL nothing is loaded or posted, so the callback is never invoked.
                if (imageUrl != null) {
                    Drawable image = loadImageFromUrl(imageUrl);
                    // The worker writes the map under the same lock as loadDrawable, and a null image
                    // is also cached; a cached null reads like a miss next time.
                    synchronized (AsyncAdsImageLoader.this) {
                        mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
                    }
                    // obj is null when the load failed, so imageLoaded must accept a null
                    // Drawable.
                    Message msg = new Message();
                    msg.obj = image;
                    handler.sendMessage(msg);
                }
            }
        });
        
        // Null means the image is on its way through the callback. Two calls for the same URL
        // before the first finishes each queue a download.
        return null;
    }

    protected Drawable loadImageFromUrl(String url) {
        Drawable d = null;
        try {
        	WeakReference<Bitmap> bitmap=null;
        	String imgName=url.substring(url.lastIndexOf("/")+1, url.length());
        	
            File f = new File(FileDirProvider.ADS_LOGO_CACHE ,imgName);
            if(!f.exists())
        			{
            			InputStream in = connHandler.sendRequest(url);
            			
        			// Checked again after the request, because another worker may have written the
        			// file in the meantime.
        			if(!f.exists()&&in!=null)
        			{
        				File dest = new File(f.getPath()); 
        		        
        		        Helpers.createNewFile(dest); 
        		        OutputStream out = new FileOutputStream(dest);  
        		        // Copies in 1024-byte chunks until read reports no more data.
        		        byte buf[] = new byte[1024];  
        		        int len;  
        		        while ((len = in.read(buf)) > 0) out.write(buf, 0, len); 
        		         
        		        if (in != null)in.close(); 
        		        if (out != null)out.close(); 
        			}
        			if (in != null)in.close(); 
        			// When the request returned no stream, no file was written, so the method
        			// gives null.
        			if(!f.exists())
        				return null;
        		}
            
            BitmapFactory.Options opts=new BitmapFactory.Options();
            // Decodes every second pixel on each axis: an 800x600 file becomes a 400x300 bitmap, a
            // quarter of the memory.
            opts.inSampleSize = 2;
            InputStream fIn=null;
            fIn = new FileInputStream(f);  
            bitmap=new WeakReference<Bitmap>(BitmapFactory.decodeStream(fIn,null,opts));  
          if(fIn!=null)
        	  fIn.close(); 
          // When the file can't be decoded it is deleted, so the next request downloads it again.
          if(bitmap.get()==null&&f.exists())
        	  f.delete();
          else 
        	  d = new BitmapDrawable(bitmap.get());
        } catch (FileNotFoundException e) {
            // Every failure is printed and turned into a null result.
            e.printStackTrace();
            return null;
        } catch (ConnectionException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return d;
    }

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
