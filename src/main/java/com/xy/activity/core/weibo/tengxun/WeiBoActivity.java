/*
 * An Activity that lets the user edit and post a short message, optionally with a picture, using
 * OAuth tokens passed in the launching Intent. onCreate reads the tokens, text and picture path
 * from the extras, shows the picture, and puts the text before any "http" link into the editor
 * while a watcher tracks the remaining characters. Send runs SendToShareTask in the background,
 * which appends the link again, while the Handler shows and hides a progress dialog.
 * Change-account gets a request token, opens WebViewActivity for authorization, and
 * onActivityResult trades the returned verifier for access tokens, then starts a fresh instance of
 * this Activity.
 */
package com.xy.activity.core.weibo.tengxun;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.core.util.Helpers;
import com.xy.activity.core.util.Resolution;
import com.xy.activity.core.weibo.tengxun.service.Weibo;
import com.xy.activity.core.weibo.tengxun.util.TextUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;

public class WeiBoActivity extends Activity {

	private static final String TAG = "MainActivity";
	/**
	 * Used both as the request code and as the only result code that onActivityResult accepts.
	 */
	private static final int REQUEST_CODE = 1;
	
	private EditText mEdit;
	private TextView mTextSizes;
	private Button mSend;
	private ImageView imageView;
	private ImageView picturePoint;
	/**
	 * Remaining-character count shown in mTextSizes; it is recomputed in afterTextChanged and
	 * clamped at zero only in onCreate.
	 */
	private int number = 0;
	/**
	 * Static and mutable: afterTextChanged lowers it by the link's length, so the value is shared
	 * by every instance. For example, a 25-character link leaves 115.
	 */
	public static int WEIBO_MAX_LENGTH = 140;
	private RelativeLayout titleLayout;
	/**
	 * The full text passed in, link included; the editor only ever shows the part before "http".
	 */
	private String mContent;
	/**
	 * The original picture path, kept so that hiding and re-showing the picture can restore
	 * imagePath.
	 */
	private String picturePath;
	/**
	 * The path actually sent; it is null while the user has the picture switched off.
	 */
	private String imagePath;
	Context context;
	private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share4weibo);
		context = this;
		titleLayout = (RelativeLayout) findViewById(R.id.share_title);
		// The title bar is 9.3% of the screen height, for example 119 px on a 1280 px screen.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,(int) (Resolution.getInstance().getScreenHeight()*0.093)));

		Intent intent = getIntent();
		accessToken = intent.getExtras().getString("accessToken");
		accessTokenSecret = intent.getExtras().getString("accessTokenSecret");
		if(intent.getExtras().getString("content")!= null){
			mContent = intent.getExtras().getString("content");
		}
		imagePath = intent.getExtras().getString("pic");
		picturePath = imagePath;
		
		Button close = (Button) findViewById(R.id.cancel_shareBt);
		close.setOnClickListener(this.listener);
		Button changeAccount = (Button) findViewById(R.id.change_account);
		changeAccount.setOnClickListener(this.listener);
		mSend = (Button) findViewById(R.id.send_shareContent);
		mSend.setOnClickListener(listener);
		
		picturePoint = (ImageView) findViewById(R.id.share_picture_control);
		imageView = (ImageView) findViewById(R.id.share_picture);
		imageView.setOnClickListener(listener);
		if (!TextUtils.isEmpty(imagePath)) {
			File f = new File(imagePath);
			if (f.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(imagePath);
				final SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bm);
				ImageView img = (ImageView) findViewById(R.id.share_picture);
				Drawable d = new BitmapDrawable(reference.get());
				img.setBackgroundDrawable(d);
			}
		}
		mEdit = (EditText) findViewById(R.id.share_contentEt);
		if (!TextUtils.isEmpty(imagePath)) {
			File f = new File(imagePath);
			if (f.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(imagePath);
				final SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bm);
				ImageView img = (ImageView) findViewById(R.id.share_picture);
				Drawable d = new BitmapDrawable(reference.get());
				img.setBackgroundDrawable(d);
			}
		}
		mTextSizes = (TextView) findViewById(R.id.share_size);
		// The first count uses the whole of mContent, link included, so a 150-character text gives
		// -10, which is then shown as 0.
		number = WEIBO_MAX_LENGTH - mContent.length();
		if (number < 0) {
			number = 0;
		}
		mTextSizes.setText("还剩余" + number + "个字符");

		// The link is cut off here and re-appended by SendToShareTask, so the user edits only the
		// text part.
		if (mContent.indexOf("http") != -1) {
			mEdit.setText(mContent.substring(0, mContent.indexOf("http")));
			mEdit.setSelection(mEdit.getText().length());
		} else {
			mEdit.setText(mContent);
			mEdit.setSelection(mContent.length());
		}

		mEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				// Runs before afterTextChanged, so it shows the number computed by the previous
				// edit.
				mTextSizes.setText("还剩余" + number + "个字符");
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// The link part of the content is appended on send, so it counts against the limit
				if (mContent.indexOf("http") != -1) {
					WEIBO_MAX_LENGTH = 140
							- mContent.substring(mContent.indexOf("http"))
									.length();
				} else {
					WEIBO_MAX_LENGTH = 140;
				}
				number = WEIBO_MAX_LENGTH - s.length();

				selectionStart = mEdit.getSelectionStart();
				selectionEnd = mEdit.getSelectionEnd();
				// When over the limit, only the single character before the cursor is removed.
				// setText then fires this watcher again with the shortened text.
				if (temp.length() > WEIBO_MAX_LENGTH) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					mEdit.setText(s);
					mEdit.setSelection(tempSelection);
				}
			}
		});
	}
	
	/**
	 * Created on the main thread, so its messages run there: what 0 shows a dialog, reusing a
	 * hidden one or otherwise creating one through Helpers; what 1 closes a showing one.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				} else {
					mProgressDialog  = Helpers.showProgressDialog(context, R.string.tip, R.string.share_loading);
				}
				break;
			case 1:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					Helpers.closeProgressDialog(mProgressDialog);
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Weibo weibo = new Weibo();
			String result = "";
			
			switch (v.getId()) {
			case R.id.change_account:
				// The stored tokens are blanked and then overwritten by the request token pair
				// before the single commit, so only the request token values are saved.
				SharedPreferences pref = getSharedPreferences("weibo_tt", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				
				editor.putString("accessToken", "");
				editor.putString("accessTokenSecret", "");
				
				String urlStr = "http://open.t.qq.com/cgi-bin/authorize";
				
				// The returned map must hold oauth_token and oauth_token_secret; both are also
				// kept in fields for the later exchange in getAccessToken.
				Map<String, String> map = weibo.getRequestToken();
				requestToken = map.get("oauth_token");
				requestTokenSecret = map.get("oauth_token_secret");
				editor.putString("accessToken", requestToken);
				editor.putString("accessTokenSecret", requestTokenSecret);
				editor.commit();
				String query = "oauth_token=" + requestToken;
				Intent intent = new Intent(WeiBoActivity.this,WebViewActivity.class);
				Bundle bundle = new Bundle();
				String urlStrs = urlStr + "?" + query;
				bundle.putString("urlStr", urlStrs);
				intent.putExtras(bundle);
				// The verifier comes back through onActivityResult.
				startActivityForResult(intent, REQUEST_CODE);
				System.out.println("REQUEST_CODE:" + REQUEST_CODE);
				break;
			case R.id.send_shareContent:
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
				// Passes the current imagePath, so a picture switched off in the UI is sent as
				// null and the post goes out as text only.
				String[] params = {mContent, imagePath};
				new SendToShareTask().execute(params);
				
				break;
			case R.id.cancel_shareBt:
				finish();
				break;
			case R.id.share_picture:
				// The picturePoint visibility is what records whether the picture is included.
				// There is no break here, but default only breaks.
				if (picturePoint.getVisibility() == View.VISIBLE) {
					picturePoint.setVisibility(View.INVISIBLE);
					imagePath = null;
				} else {
					picturePoint.setVisibility(View.VISIBLE);
					imagePath = picturePath;
				}
			default:
				break;
			}
			// result is never assigned in this listener, so an empty string is logged.
			Log.i(TAG, result);
		}
	};
	private String requestToken;
	private String requestTokenSecret;
	private String accessToken;
	private String accessTokenSecret;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a result code equal to 1 starts the exchange; other results are ignored.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
			verifier = data.getExtras().getString("verifier");
			if (!TextUtil.isEmpty(verifier)) {
				// The exchange is a network call, so it runs off the main thread.
				new Thread() {
					public void run() {
						getAccessToken();
					}
				}.start();
			}
		}
	}

	private String verifier;

	/**
	 * Runs on the worker thread from onActivityResult, using the request token pair from the
	 * change-account click. On success it saves the new pair and starts a new instance with the
	 * original text and picture, while this instance stays open.
	 */
	protected void getAccessToken() {
		Weibo weibo = new Weibo();
		Map<String, String> map = weibo.getAccessToken(requestToken, requestTokenSecret, verifier);
		accessToken = map.get("oauth_token");
		accessTokenSecret = map.get("oauth_token_secret");
		if (!TextUtil.isEmpty(accessToken)) {
			SharedPreferences pres = getSharedPreferences("weibo_tt", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pres.edit();
			editor.putString("accessToken", accessToken);
			editor.putString("accessTokenSecret", accessTokenSecret);
			editor.commit();
			Intent intent = new Intent(WeiBoActivity.this, WeiBoActivity.class);
			intent.putExtra("accessToken", accessToken);
			intent.putExtra("accessTokenSecret", accessTokenSecret);
			intent.putExtra("content", mContent);
			intent.putExtra("pic", picturePath);
			startActivity(intent);
		}
	}
	
	/**
	 * The task takes its params as [content, imagePath]. The posted text is always the editor's
	 * current text plus, when present, the part of mContent from "http" to its end.
	 */
	class SendToShareTask extends AsyncTask<String, Integer, String > {

		String imagePath;
		String mContent;
		String result = "";
		
		@Override
		protected String doInBackground(String... params) {
			mContent = params[0];
			imagePath = params[1];
			Weibo weibo = new Weibo();
			// Four cases: with or without a picture, each with or without a link to re-append.
			if (imagePath == null){
				if (mContent.indexOf("http") == -1) {
					result = weibo.add(accessToken, accessTokenSecret, "json", mEdit.getText().toString(),
							"127.0.0.1");
				} else {
					result = weibo.add(accessToken, accessTokenSecret, "json", mEdit.getText()
							+ mContent.substring(mContent.indexOf("http")), "127.0.0.1");
				}
			}else{
				// addWithPic takes an array of paths, and exactly one path is given here.
				String[] picsPath = { imagePath };
				if (mContent.indexOf("http") == -1) {
					result = weibo.addWithPic(accessToken, accessTokenSecret, "json", mEdit
							.getText().toString(), "127.0.0.1", picsPath);
				} else {
					result = weibo.addWithPic(accessToken, accessTokenSecret, "json", mEdit
							.getText()
							+ mContent.substring(mContent.indexOf("http")), "127.0.0.1", picsPath);
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
			if (result.contains("ok")) {
				Toast.makeText(WeiBoActivity.this, "分享成功", 2000).show();
				finish();
				if (picturePath != null) {
					File f = new File(picturePath);
					if (f.exists()) {
						f.delete();
					}
				}
			} else {
				Toast.makeText(WeiBoActivity.this, "分享失败", 2000).show();
			}
		}
	}
}
