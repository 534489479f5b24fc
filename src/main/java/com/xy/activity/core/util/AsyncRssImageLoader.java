/*
 * Loads RSS images asynchronously and wraps each one in a frame drawn from a drawable resource
 * before handing it out. loadDrawable, synchronized on the instance, returns a live Drawable from
 * the soft-reference map. Otherwise it returns null and queues a task on a static three-thread
 * pool. The task loads through loadImageFromUrl, caches the result under the same lock and posts
 * it to the ImageCallback through a Handler bound to the caller's thread. loadImageFromUrl reads
 * or downloads a file under the paper logo cache directory, decodes it at full size and passes the
 * bitmap to createBigBmps, which composes the framed image.
 */
package com.xy.activity.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xy.activity.R;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AsyncRssImageLoader {
    /**
     * URL to soft-referenced framed Drawable, read and written only while the instance monitor is
     * held.
     */
    private Map<String, SoftReference<Drawable>> mimageCache;
    
    private static ThreadPoolExecutor pool = (ThreadPoolExecutor)Executors.newFixedThreadPool(3);	//线程池
    
    private static AsyncRssImageLoader instance = new AsyncRssImageLoader();

    /**
     * Runs before the constructor; when it yields null, the constructor substitutes and registers
     * the default manager.
     */
    ConnectionManager connectionManager =(ConnectionManager)InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
    ConnectionHandler connHandler;
   
    public static AsyncRssImageLoader getInstance()
    {
    	return instance;
    }
    
    private AsyncRssImageLoader() {
    	if(connectionManager == null){
    		connectionManager = DefaultConnectionManager.getInstance();
    		InstanceFactory.getInstance().add(connectionManager);
    	}
    	connHandler = connectionManager.getConnectionHandler();
        mimageCache = new HashMap<String, SoftReference<Drawable>>();
    }

    /**
     * The context is needed later to read the frame resource. The queued task holds it until the
     * task runs.
     */
    public synchronized Drawable loadDrawable(final Context context,final String imageUrl, final ImageCallback imageCallback) {
        if (mimageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> ref = mimageCache.get(imageUrl);
            Drawable image = ref.get();
            if (image != null) {
                return ref.get();
            }
        }
        // Created on the calling thread, whose Looper will run imageLoaded.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                imageCallback.imageLoaded((Drawable) msg.obj, imageUrl);
            }
        };
        
        pool.execute(new Thread() {
            public void run() {
                // A null URL queues work that does nothing, and the callback never fires.
                if (imageUrl != null) {
                    Drawable image = loadImageFromUrl(context,imageUrl);
                    synchronized (AsyncRssImageLoader.this) {
                        // A null result is stored too; its empty reference counts as a miss, so a
                        // failed image is retried.
                        mimageCache.put(imageUrl, new SoftReference<Drawable>(image));
                    }
                    Message msg = new Message();
                    msg.obj = image;
                    handler.sendMessage(msg);
                }
            }
        });
        
        // Null means the framed image will arrive through the callback.
        return null;
    }

    protected Drawable loadImageFromUrl(Context context,String url) {
        Drawable d = null;
        try {
        	SoftReference<Bitmap> bitmap=null;
        	String imgName=url.substring(url.lastIndexOf("/")+1, url.length());
        	
            File f = new File(FileDirProvider.PAPER_LOGO_CACHE ,imgName);
            Log.d("hu", "f = " + f);
            if(!f.exists())
        			{
            			InputStream in = connHandler.sendRequest(url);
            			
        			// Re-checked because a parallel worker may have saved the same file after the
        			// first check.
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
        			// No stream means no file, so the method returns null.
        			if(!f.exists())
        				return null;
        		}
            
            BitmapFactory.Options opts=new BitmapFactory.Options();
            opts.inSampleSize = 1;
            InputStream fIn=null;
            fIn = new FileInputStream(f);  
            // The decoded bitmap goes straight into createBigBmps. A null decode yields null
            // there, which then deletes the cached file.
            Bitmap b = createBigBmps(context, BitmapFactory.decodeStream(fIn,null,opts));
            bitmap=new SoftReference<Bitmap>(b);  
          if(fIn!=null)
        	  fIn.close(); 
          // A null bitmap means the data could not be decoded. Deleting the file forces a fresh
          // download next time.
          if(bitmap.get()==null&&f.exists())
        	  f.delete();
          else 
        	  d = new BitmapDrawable(bitmap.get());
        } catch (FileNotFoundException e) {
            // Failures are printed and returned as null, which the callback receives.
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

    /**
     * 讲原始图片包装成长框
     * @param srcBmp
     */
    public Bitmap createBigBmps(Context context,Bitmap srcBmp) {
    	Bitmap bigBmp=null; 
    	Bitmap srcBgBmp;
    	Bitmap bgBmp;
    	int srcWidth=0;
    	int srcHeight=0;
    	int bgWidth=0;
    	int bgHeight=0;
    	float scaleWidth=0,scaleHeight=0;
    	Canvas canvas;
    	Matrix matrix; 
    	// A failed decode arrives here as null and passes through unchanged.
    	if (srcBmp==null) {
			return null;
		}
    	// The frame is decoded again on every call.
    	srcBgBmp=BitmapFactory.decodeResource(context.getResources(), R.drawable.m_paper_frame_bg);
		srcWidth=srcBmp.getWidth();
		srcHeight=srcBmp.getHeight();
		
		bgWidth=srcBgBmp.getWidth();
		bgHeight=srcBgBmp.getHeight();
		
		// The frame is stretched to 48 px wider and 46 px taller than the source. For a 200x150
		// source and a 100x100 frame, the scales are 2.48 and 1.96.
		scaleWidth = (float) (srcWidth+48) / bgWidth;// 计算缩放比例
		scaleHeight = (float) (srcHeight+46) / bgHeight; // 计算缩放比例
		
		// ARGB_8888 canvas of the padded size: 248x196 for a 200x150 source.
		bigBmp=Bitmap.createBitmap(srcWidth+48, srcHeight+46, Bitmap.Config.ARGB_8888);
		matrix = new Matrix();  
		matrix.postScale(scaleWidth, scaleHeight); 
		
		// Applies the matrix so the stretched frame exactly covers the new canvas.
		bgBmp=Bitmap.createBitmap(srcBgBmp, 0, 0, bgWidth, bgHeight, matrix,false);
		
		canvas=new Canvas(bigBmp);
		canvas.drawBitmap(bgBmp , 0, 0, null);
		// The source is placed at (25, 23). That leaves 25 px on the left and 23 px on the right,
		// and 23 px above and below.
		canvas.drawBitmap(srcBmp , 25, 23, null);
		// The source bitmap is recycled, so only the returned composite may be used afterwards.
		srcBmp.recycle();
		
		return bigBmp;
	}

    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
