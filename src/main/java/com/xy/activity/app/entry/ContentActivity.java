/*
 * Shows one article in a WebView page built from the intent extras and lets the reader save it to
 * favourites or share it. onCreate copies the extras into fields, which addFavourite and share
 * read later. It then hides the ad bar, resets adsFlag and passes the handler to ArticleAdsTask.
 * The bar appears only when message 4 arrives while adsFlag is true.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.activity.R;
import com.xy.activity.app.entry.handler.FavouriteHandler;
import com.xy.activity.app.entry.task.ArticleAdsTask;
import com.xy.activity.app.entry.task.SharePictureTask;
import com.xy.activity.core.FileDirProvider;
import com.xy.activity.core.db.bean.Favourite;
import com.xy.activity.core.util.Helpers;

import java.io.ByteArrayInputStream;

/**
 * 文章阅读页。intent参数：content(正文，文本或HTML)、title、paperName，可选id、url(原文地址)、
 * plateId、imageUrl(题图)、volumel(出版日期)、wherece(为"favourite"时来自收藏夹)。
 * 页面可收藏文章、分享到微博，底部轮播本期广告。
 */
public class ContentActivity extends Activity {
	/** 广告已加载，由ArticleAdsTask置为true */
	public static boolean adsFlag = false;

	private Context context;
	private String id;
	private String title;
	private String content;
	private String paperName;
	private String url;
	/**
	 * Unlike the other strings, plateId is not passed through valueOf, so it can be null when
	 * given to Favourite and SharePictureTask.
	 */
	private String plateId;
	private RelativeLayout adsLayout;

	/**
	 * 4：广告已加载，显示广告栏。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// adsFlag is static and shared by every ContentActivity instance, which is why
			// onCreate resets it before starting the ad task.
			if (msg.what == 4 && adsFlag)
				adsLayout.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		context = this;
		Intent intent = getIntent();
		// valueOf turns a missing extra into "", so title.hashCode, content.replace and
		// content.getBytes below never receive null.
		content = valueOf(intent.getStringExtra("content"));
		title = valueOf(intent.getStringExtra("title"));
		paperName = valueOf(intent.getStringExtra("paperName"));
		url = valueOf(intent.getStringExtra("url"));
		plateId = intent.getStringExtra("plateId");
		// 没有文章id(快讯)时以标题生成，收藏文件以id命名
		id = intent.getStringExtra("id") != null ? intent.getStringExtra("id") : String.valueOf(title.hashCode());
		// Without "volumel" the date comes from Global.volumePublishDate, or "" when that is null.
		String date = intent.getStringExtra("volumel") != null ? intent.getStringExtra("volumel") : valueOf(Global.volumePublishDate);
		String imageUrl = intent.getStringExtra("imageUrl");

		((TextView) findViewById(R.id.paperName)).setText(paperName);
		findViewById(R.id.contentBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The style caps each image at the view width. Content is appended as is, so HTML in it
		// renders as markup, while plain text keeps its line breaks through the replace below,
		// e.g. "a\nb" becomes "a<br/>b".
		StringBuilder html = new StringBuilder("<html><head><style>img{max-width:100%}</style></head><body>");
		html.append("<h3>").append(title).append("</h3><p>").append(date).append("</p>");
		// A null or empty imageUrl adds no img tag.
		if (imageUrl != null && !imageUrl.equals(""))
			html.append("<img src=\"").append(imageUrl).append("\"/>");
		html.append(content.replace("\n", "<br/>")).append("</body></html>");
		((WebView) findViewById(R.id.web)).loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);

		View favouriteBtn = findViewById(R.id.favouriteBtn);
		// An article opened from the favourites list gets no save button at all, instead of an
		// unwired one.
		if ("favourite".equals(intent.getStringExtra("wherece"))) {
			favouriteBtn.setVisibility(View.GONE);
		} else {
			favouriteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addFavourite();
				}
			});
		}
		findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});

		adsLayout = (RelativeLayout) findViewById(R.id.contentAds);
		// The ad bar stays hidden until the handler receives message 4.
		adsLayout.setVisibility(View.GONE);
		adsFlag = false;
		new ArticleAdsTask().execute(this, adsLayout, handler);
	}

	private static String valueOf(String s) {
		return s == null ? "" : s;
	}

	/**
	 * 正文存为收藏目录下以id命名的文件，并记入收藏表。
	 */
	private void addFavourite() {
		// The same id always gives the same path, so saving an article again overwrites its file.
		String path = FileDirProvider.FAVOURITE + "/" + id;
		// The success toast shows only if both the file write and the table add return normally.
		// Any exception shows the failure toast instead.
		try {
			Helpers.writeFile(new ByteArrayInputStream(content.getBytes("UTF-8")), path);
			// Keeps at most the first 50 characters; for 120-character content that is indices 0
			// to 49.
			String summary = content.length() > 50 ? content.substring(0, 50) : content;
			FavouriteHandler.getInstance().add(new Favourite(0, id, title, paperName, path, url, url, summary, null, plateId));
			Toast.makeText(context, R.string.addfavouriteok, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.addfavouritefile, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 选择新浪或腾讯微博，分享标题和原文地址，配报纸logo(有plateId时)。
	 * 腾讯的令牌存于"weibo_tt"，新浪的存于"weibo_sina"。
	 */
	private void share() {
		// The position in this array is the which value below: 0 picks "sina" and 1 picks
		// "tengxun".
		final String[] names = { "新浪微博", "腾讯微博" };
		new AlertDialog.Builder(context).setTitle(R.string.share_dialog_title)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both token stores are read whatever the choice, and missing keys give
						// "".
						SharedPreferences qq = getSharedPreferences("weibo_tt", Context.MODE_PRIVATE);
						SharedPreferences sina = getSharedPreferences("weibo_sina", Context.MODE_PRIVATE);
						// For paperName "X", title "T" and url "u" this gives "《X》T u"; with no
						// url it ends in a space.
						String shareContent = "《" + paperName + "》" + title + " " + url;
						new SharePictureTask().execute(context, which == 0 ? "sina" : "tengxun", paperName, shareContent,
								qq.getString("accessToken", ""), qq.getString("accessTokenSecret", ""),
								sina.getString("token", ""), sina.getString("expires_in", ""), plateId);
					}
				}).show();
	}
}
