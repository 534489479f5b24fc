/*
 * Gathers the images attached to an image hot region and shows them in a scrollable dialog.
 * Online, doInBackground downloads each image into the hot-region cache directory if it is absent
 * and test-decodes it. Offline, it uses the image's path in the offline region folder without
 * checking it. The paths are collected in imageUrls. onPostExecute logs a "1005" action and closes
 * progress. If the cache pool holds a "container", it opens ImageRegionDialog with the region
 * title and those paths, and the dialog decodes each file into one page of a ScrollLayout.
 */
package com.xy.activity.app.entry.task;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xy.activity.R;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.handler.ActionHandler;
import com.xy.activity.app.entry.view.ScrollLayout;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.component.connection.ReadFactory;
import com.xy.activity.component.connection.ReadStatus;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.cache.CacheManager;
import com.xy.activity.core.cache.DefaultCacheManager;
import com.xy.activity.core.db.bean.Action;
import com.xy.activity.core.db.bean.AssociateContent;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageHotRegionTask extends AsyncTask<Object, Integer, Object> {

	private Map<String, Object> data;
	private float x;
	private float y;
	private Context context;
	private List<String> imageUrls = new ArrayList<String>();
	private ImageRegionDialog imageRegionDialog;
	private String hotRegionId;

	@Override
	protected Object doInBackground(Object... params) {
		// Params: 0 context; 1 a map holding "listAssociateContent" and "mapRegion"; 2 and 3
		// coordinates read through toString, so either strings or numbers parse; 4 the hot region
		// id.
		context = (Context) params[0];
		data = (Map<String, Object>) params[1];
		x = Float.parseFloat(params[2].toString());
		y = Float.parseFloat(params[3].toString());
		hotRegionId = params[4].toString();
		// Reuses a connection manager already registered in InstanceFactory, or registers the
		// singleton so later tasks find it there.
		ConnectionManager connectionManager = (ConnectionManager) InstanceFactory.getInstance().getInstance(DefaultConnectionManager.class);
		if (connectionManager == null) {
			connectionManager = DefaultConnectionManager.getInstance();
			InstanceFactory.getInstance().add(connectionManager);
		}
		ConnectionHandler connHandler = connectionManager.getConnectionHandler();
		List<AssociateContent> associateContents = (List<AssociateContent>) data.get("listAssociateContent");
		for (AssociateContent item : associateContents) {
			try {
				// The file name is the text after the last slash of the content path, e.g.
				// "a/b/pic.jpg" gives "pic.jpg". A path with no slash keeps its whole text,
				// because lastIndexOf returns -1 and the substring starts at 0.
				String imgName = item.getAssociateContent_path().substring(item.getAssociateContent_path().lastIndexOf("/") + 1);
				File file = null;
				if (ReadFactory.getInstance().getStatus() == ReadStatus.online) {
					file = new File(FileDirProvider.HOT_REGION_FILE_CACHE, imgName);
					if (!file.exists()) {
						InputStream inputStream = connHandler.sendRequest(item.getAssociateContent_path());
						if (!file.exists()) {
							Helpers.writeImage(inputStream, file.getPath());
						}
						if (inputStream != null) {
							inputStream.close();
						}
					}
					// decode once to check that the cached image is valid
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// inSampleSize 8 decodes at one eighth of the width and height, about 1/64 of
					// the pixels, so this check is cheap. The bitmap is recycled right away
					// because only whether decoding succeeded matters.
					opts.inTempStorage = new byte[16 * 1024];
					opts.inSampleSize = 8;
					InputStream fileInputStream = new FileInputStream(file);
					SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeStream(fileInputStream, null, opts));
					if (fileInputStream != null) {
						fileInputStream.close();
					}
					// A file that fails to decode is deleted, so a later run downloads it again,
					// and it is left out of imageUrls.
					if (bitmap.get() == null) {
						file.delete();
						continue;
					} else if (bitmap.get() != null && !bitmap.get().isRecycled()) {
						bitmap.get().recycle();
					}
				} else {
					file = new File(FileDirProvider.OFFLINE_CENTER_REGION_FILES, imgName);
				}
				imageUrls.add(file.getPath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				break;
			} catch (ConnectionException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// record the action
		Action action = new Action();
		action.setActionId("1005");
		action.setProductId(Global.productId + "");
		action.setProduct(Global.productName);
		action.setRegionId(hotRegionId);
		action.setRegion("image");
		action.setPlate(Global.plateName);
		action.setPlateId(Global.plateId + "");
		action.setVolumeId(Global.volumeId + "");
		action.setVolume(Global.volumeName);
		ActionHandler.getInstance().save(action);
		Helpers.closeProgress();
		CacheManager cacheManager = (CacheManager) InstanceFactory.getInstance().getInstance(DefaultCacheManager.class);
		// The dialog opens only when a "container" view is present in the shared cache pool.
		FrameLayout container = (FrameLayout) cacheManager.getCachePool().get("container");
		if (container != null) {
			Map<String, Object> region = (Map<String, Object>) data.get("mapRegion");
			imageRegionDialog = new ImageRegionDialog(context, region.get("region_title").toString(), imageUrls);
			imageRegionDialog.show();
		}

	}

	/**
	 * Stacks one fill-parent ImageView per collected path inside a ScrollLayout on a black
	 * background.
	 */
	class ImageRegionDialog extends Dialog {

		private ScrollLayout imageViewGroup;
		private String title;
		private List<String> imageUrls;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.image_region);
			imageViewGroup = (ScrollLayout) findViewById(R.id.imageScrollView);
			imageViewGroup.setBackgroundColor(0xff000000);
			setTitle(title);
			for (String item : imageUrls) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inTempStorage = new byte[16 * 1024];
				// Sample size 2 shows each image at half its width and height, a quarter of the
				// pixels, which keeps several pages within memory.
				opts.inSampleSize = 2;
				SoftReference<Bitmap> bitmap = new SoftReference<Bitmap>(BitmapFactory.decodeFile(item, opts));
				ImageView iv = new ImageView(context);
				iv.setImageBitmap(bitmap.get());
				imageViewGroup.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			}
		}

		public ImageRegionDialog(Context context, String title, List<String> imageUrls) {
			super(context);
			this.title = title;
			this.imageUrls = imageUrls;
		}

		public ImageRegionDialog(Context context) {
			super(context);
		}
	}
}
