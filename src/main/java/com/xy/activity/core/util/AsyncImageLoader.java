/*
 * Fetches images by URL into Drawables asynchronously. A soft-reference memory map sits in front
 * of a file cache under the paper logo directory. loadDrawable returns a live cached Drawable
 * immediately, or null. In the null case a task on a static three-thread pool calls
 * loadImageFromUrl, records the result under the instance lock and hands it to the ImageCallback
 * through a Handler on the calling thread. Images are decoded at full resolution.
 */
package com.xy.activity.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

public class AsyncImageLoader {
    /**
     * URL to soft-referenced Drawable. Both reads and writes happen while the instance monitor is
     * held.
     */
    private Map<String, SoftReference<Drawable>> mimageCache;
    
    private static ThreadPoolExecutor pool = (ThreadPoolExecutor)Executors.newFixedThreadPool(3);	//线程池
    
    private static AsyncImageLoader instance = new AsyncImageLoader();

    /**
     * Runs before the constructor body; a null result is handled there by falling back to the
     * default manager.
     */
    ConnectionManager connectionManager =(ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
    ConnectionHandler connHandler;
   
    public static AsyncImageLoader getInstance()
    {
    	return instance;
    }
    
    private AsyncImageLoader() {
    	// When the lookup fails, the default manager is registered with the factory for later
    	// lookups.
    	if(connectionManager == null){
    		connectionManager = DefaultConnectionManager.getInstance();
    		InstanceFactory.getInstance().add(connectionManager);
    	}
    	connHandler = connectionManager.getConnectionHandler();
        mimageCache = new HashMap<String, SoftReference<Drawable>>();
    }

    /**
     * The instance lock serializes the cache check and the worker's write.
     */
    public synchronized Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        if (mimageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> ref = mimageCache.get(imageUrl);
            // The referent is read once; if the collector has cleared it, control falls through to
            // a new load.
            Drawable image = ref.get();
            if (image != null) {
                return ref.get();
            }
        }
        // Bound to the Looper of the thread calling loadDrawable, which is where imageLoaded will
        // run.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
            }
        };
        
        // Run by one of the three static pool threads; the Thread object itself is never started.
        pool.execute(new Thread() {
            public void run() {
                if (imageUrl != null) {
                	// Each queued URL is logged at debug level.
                	Log.d("hu", "image Url : " + imageUrl);
                    Drawable image = loadImageFromUrl(imageUrl);
                    // A failed load stores a null referent. The next call sees it as a miss and
                    // retries the download.
                    synchronized (AsyncImageLoader.this) {
                        mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
                    }
                    // A null obj tells the callback that the load failed.
                    Message msg = new Message();
                    msg.obj = image;
                    handler.sendMessage(msg);
                }
            }
        });
        
        // Null means pending; the Drawable arrives later through imageCallback.
        return null;
    }

    protected Drawable loadImageFromUrl(String url) {
        Drawable d = null;
        try {
        	WeakReference<Bitmap> bitmap=null;
        	String imgName=url.substring(url.lastIndexOf("/")+1, url.length());
        	
            File f = new File(FileDirProvider.PAPER_LOGO_CACHE ,imgName);
            if(!f.exists())
        			{
            			InputStream in = connHandler.sendRequest(url);
            			
        			// Re-checks the file after the request, since another pool thread may have
        			// created it meanwhile.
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
        			// A null stream leaves no file, which ends the method with null.
        			if(!f.exists())
        				return null;
        		}
            
            BitmapFactory.Options opts=new BitmapFactory.Options();
            // A sample size of 1 keeps full size: an 800x600 file decodes to 800x600.
            opts.inSampleSize = 1;
            InputStream fIn=null;
            fIn = new FileInputStream(f);  
            Bitmap decoded = BitmapFactory.decodeStream(fIn,null,opts);
            bitmap=new WeakReference<Bitmap>(decoded);  
          if(fIn!=null)
        	  fIn.close(); 
          // When decoding returns null, the cached file is deleted so a later call downloads it
          // again.
          if(decoded==null&&f.exists())
        	  f.delete();
          else 
        	  d = new BitmapDrawable(decoded);
        } catch (FileNotFoundException e) {
            // Any exception is printed and reported to the caller as null.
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
