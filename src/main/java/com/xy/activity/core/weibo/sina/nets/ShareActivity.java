/*
 * Share editor: fills the text box from the "content" extra and keeps a live count of the
 * characters left. When the "picPath" file exists it shows the picture; otherwise it hides the
 * picture controls and clears the path, so only text is posted. Send hands the text to SendTask,
 * which calls Weibo.update off the UI thread. On success the screen closes; on failure it stays
 * open with the text kept.
 */
package com.xy.activity.core.weibo.sina.nets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.core.util.Helpers;

import java.io.File;

/**
 * Part of the client for the outside Sina weibo service: the share editor. Shows the "content"
 * extra for editing (at most 140 characters) and the "picPath" picture, and posts them with the
 * token held by Weibo.getInstance().
 */
public class ShareActivity extends Activity {
	/**
	 * Drives both the input filter and the remaining-characters counter.
	 */
	private static final int WEIBO_MAX_LENGTH = 140;

	private EditText mEdit;
	private TextView mTextSize;
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share4weibo);
		String content = getIntent().getStringExtra("content");
		picPath = getIntent().getStringExtra("picPath");

		mTextSize = (TextView) findViewById(R.id.share_size);
		mEdit = (EditText) findViewById(R.id.share_contentEt);
		// The filter also applies to setText, so longer content is cut to 140 and the counter
		// never goes below zero.
		mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(WEIBO_MAX_LENGTH) });
		// Added before setText so the counter is filled at once, for example 100 characters of
		// content show "还剩余40个字符".
		mEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				mTextSize.setText("还剩余" + (WEIBO_MAX_LENGTH - s.length()) + "个字符");
			}
		});
		mEdit.setText(content == null ? "" : content);
		// Puts the cursor after the prefilled text.
		mEdit.setSelection(mEdit.getText().length());

		ImageView picture = (ImageView) findViewById(R.id.share_picture);
		if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
			picture.setImageBitmap(BitmapFactory.decodeFile(picPath));
		} else {
			// Cleared so that update takes the text-only path.
			picPath = null;
			picture.setVisibility(View.GONE);
			findViewById(R.id.share_picture_control).setVisibility(View.GONE);
		}
		// 新浪微博的登录不在此页进行
		findViewById(R.id.change_account).setVisibility(View.GONE);
		findViewById(R.id.cancel_shareBt).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.send_shareContent).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = mEdit.getText().toString();
				// Text of only spaces is refused with a toast and nothing is sent.
				if (text.trim().length() == 0)
					Toast.makeText(ShareActivity.this, R.string.share_empty, Toast.LENGTH_SHORT).show();
				else
					new SendTask().execute(text);
			}
		});
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, doInBackground on a worker thread.
	 */
	private class SendTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = Helpers.showProgressDialog(ShareActivity.this, R.string.tip, R.string.share_loading);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Uses the token held by the Weibo singleton; HTTP and I/O failures arrive as
				// WeiboException.
				Weibo.getInstance().update(params[0], picPath);
				return true;
			} catch (WeiboException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Helpers.closeProgressDialog(progressDialog);
			Toast.makeText(ShareActivity.this, result ? R.string.send_sucess : R.string.send_failed, Toast.LENGTH_SHORT).show();
			// On failure the editor stays open so the user can send again.
			if (result)
				finish();
		}
	}
}
