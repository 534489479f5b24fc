/*
 * Fetches a newspaper plate's logo picture and hands it to a Sina or Tencent weibo share flow.
 * doInBackground looks up the plate's Paper through WeiboSharePicLogic, reuses a cached logo file
 * when one exists, and otherwise downloads it into the logo cache. onPostExecute picks the share
 * route from the weibo tag; when no picture file exists it still shares, with an empty picture
 * path. All nine execute arguments are copied into fields in the background, so onPostExecute
 * depends on doInBackground having run first.
 */
package com.xy.activity.app.entry.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.handler.PaperHandler;
import com.xy.activity.app.service.logic.WeiboSharePicLogic;
import com.xy.activity.component.connection.ConnectionException;
import com.xy.activity.component.connection.ConnectionHandler;
import com.xy.activity.component.connection.ConnectionManager;
import com.xy.activity.component.connection.DefaultConnectionManager;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.db.bean.Paper;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.InstanceFactory;
import com.xy.activity.core.weibo.sina.nets.AccessToken;
import com.xy.activity.core.weibo.sina.nets.ShareActivity;
import com.xy.activity.core.weibo.sina.nets.Weibo;
import com.xy.activity.core.weibo.sina.nets.WeiboException;
import com.xy.activity.core.weibo.tengxun.WeiBoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 分享报纸图片到微博
 * 
 * 
 */
public class SharePictureTask extends AsyncTask<Object, Integer, File> {
	private PaperHandler paperHandler = PaperHandler.getInstance();

	private Context context;

	private String weiboTag;

	private String paperName;

	private String accessqqToken = null;
	private String accessTokenSecret = null;
	private String content = null;
	private String token = null;
	private String expires_in = null;

	private String plateId = null;

	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

	@Override
	protected File doInBackground(Object... params) {
		// Argument order is fixed: context, weibo tag, paper name, share text, Tencent token,
		// Tencent token secret, Sina token, Sina expiry, plate id; every argument except the first
		// is cast to String.
		context = (Context) params[0];
		weiboTag = (String) params[1];
		paperName = (String) params[2];
		content = (String) params[3];
		accessqqToken = (String) params[4];
		accessTokenSecret = (String) params[5];
		token = (String) params[6];
		expires_in = (String) params[7];

		plateId = (String) params[8];

		// A null plate id gives a null result, which sends onPostExecute into its no-picture
		// branch.
		if (plateId == null) {

			return null;
		} else {

			ArrayList<String> netParam = new ArrayList<String>();
			netParam.add(plateId);

			WeiboSharePicLogic weiboSharePicLogic = WeiboSharePicLogic.getInstance();
			// The returned map must hold a Paper under "product", whose logo path is both the
			// download URL and the source of the cache file name.
			Map paperMap = (Map) weiboSharePicLogic.logic(context, netParam);
			String picPath = ((Paper) paperMap.get("product")).getLogoPath();
			// Keeps the text after the last "/", e.g. "a/b/logo.png" gives "logo.png"; a path
			// without "/" is kept whole.
			String imgName = picPath.substring(picPath.lastIndexOf("/") + 1, picPath.length());
			File f = new File(FileDirProvider.PAPER_LOGO_CACHE, imgName);
			// A cached logo skips the network request entirely.
			if (f.exists()) {
				return f;
			}

			// 获得ConnectionManager实例对象
			ConnectionManager connectionManager = DefaultConnectionManager.getInstance();
			// 将ConnectionManager实例对象添加到实例工厂
			InstanceFactory.getInstance().add(connectionManager);
			// 获得ConnectionHandler实例对象
			ConnectionHandler connHandler = connectionManager.getConnectionHandler();
			try {

				// 获取请求来的InputStream实例对象
				InputStream in = connHandler.sendRequest(picPath);

				if (!f.exists()) {
					if (in != null) {

						// Writing to a ".tmp" sibling and renaming afterwards keeps a half-written
						// download from showing up under the final name, where the exists check
						// above would take it for a complete cached file.
						File file = new File(f.getPath() + ".tmp");
						Helpers.createNewFile(file);
						// 创建一个OutputStream实例对象
						OutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						// Copies 1024-byte chunks until read returns 0 or -1.
						for (int i = 0; (i = in.read(buf)) > 0;) {
							out.write(buf, 0, i);
						}
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
						file.renameTo(f);

						return f;
					}
				} else {
					if (in != null) {
						in.close();
					}
					return f;
				}

			} catch (ConnectionException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached after a caught exception or a null stream; f may then not exist, and
			// onPostExecute's exists check routes that case to the no-picture branch.
			return f;
		}
	}

	@Override
	protected void onPostExecute(File result) {

		super.onPostExecute(result);

		if (result != null && result.exists()) {
			// The Sina route needs the access token set on the Weibo singleton first, because
			// share2weibo reads the token and secret back from that singleton.
			if (weiboTag.equals("sina")) {
				com.xy.activity.core.weibo.sina.nets.AccessToken at = new com.xy.activity.core.weibo.sina.nets.AccessToken(token, CONSUMER_SECRET);
				at.setExpiresIn(expires_in);
				Weibo.getInstance().setAccessToken(at);
				share2weibo(content, result.getPath().toString());
			}

			// Matched with endsWith, so any tag ending in "tengxun" opens the Tencent screen,
			// which gets its own tokens, the text and the picture path as extras.
			if (weiboTag.endsWith("tengxun")) {
				Intent intent = new Intent(context, WeiBoActivity.class);
				intent.putExtra("accessToken", accessqqToken);
				intent.putExtra("accessTokenSecret", accessTokenSecret);
				intent.putExtra("content", content);
				intent.putExtra("pic", result.getPath());
				context.startActivity(intent);
			}
		} else {
			Toast.makeText(context, "图片不存在！", Toast.LENGTH_SHORT).show();
			View v = View.inflate(context, R.layout.share4weibo, null);
			ImageView img = (ImageView) v.findViewById(R.id.share_picture);
			img.setBackgroundResource(R.drawable.share_picture);
			if (weiboTag.equals("sina")) {
				com.xy.activity.core.weibo.sina.nets.AccessToken at = new com.xy.activity.core.weibo.sina.nets.AccessToken(token, CONSUMER_SECRET);
				at.setExpiresIn(expires_in);
				Weibo.getInstance().setAccessToken(at);
				// After an attempt to share without a picture, ShareActivity is also opened.
				share2weibo(content, "");
				Intent i = new Intent(context, ShareActivity.class);
				context.startActivity(i);
			}
			if (weiboTag.endsWith("tengxun")) {
				Intent intent = new Intent(context, WeiBoActivity.class);
				intent.putExtra("accessToken", accessqqToken);
				intent.putExtra("accessTokenSecret", accessTokenSecret);
				intent.putExtra("content", content);
				// An empty "pic" extra tells WeiBoActivity to share without a picture.
				intent.putExtra("pic", "");
				context.startActivity(intent);

			}
		}

	}

	/**
	 * 发送微博
	 * 
	 * @param shareContent
	 * @param picPath
	 */
	private void share2weibo(String shareContent, String picPath) {
		Weibo weibo = Weibo.getInstance();

		try {
			// Sends the share text held in the content field, and uses the token pair of the
			// access token already stored on the singleton; a WeiboException is only printed.
			weibo.share2weibo(context, weibo.getAccessToken().getToken(), weibo.getAccessToken().getSecret(), content, picPath);
		} catch (WeiboException e) {
			e.printStackTrace();
		}

	}
}
