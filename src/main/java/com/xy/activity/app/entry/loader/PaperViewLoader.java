/*
 * Builds the paper screen inside the loader's parent and fills its weather button from a cached or
 * freshly downloaded forecast. loader() inflates the layout, sizes the top bars to 9.3% of screen
 * height and wires buttons that finish the activity or start other activities. It then starts
 * PaperFlashTask with the topic container, and TianqiTask. TianqiTask writes the outer
 * mWeatherBean field on a background thread, and its onPostExecute reads that field on the UI
 * thread to show or hide the weather button.
 */
package com.xy.activity.app.entry.loader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.app.entry.FlashMoreItemsActivity;
import com.xy.activity.app.entry.Global;
import com.xy.activity.app.entry.LauncherApplication;
import com.xy.activity.app.entry.XiangyangTianqi;
import com.xy.activity.app.entry.task.PaperFlashTask;
import com.xy.activity.core.db.bean.WeatherBean;
import com.xy.activity.core.util.Resolution;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * One eagerly created instance is shared, so fields such as view, tianqiBtn and mWeatherBean
 * outlive a single loader() call and are reused or overwritten by the next one.
 */
public class PaperViewLoader extends AbstractViewLoader {

	private PaperViewLoader() {
	}

	private static PaperViewLoader instance = new PaperViewLoader();

	public static PaperViewLoader getInstance() {
		return instance;
	}

	private Button tianqiBtn;
	private WeatherBean mWeatherBean;
	private int prePaperIndex = 0;
	
	private ProgressBar adsLoadingProgress;
	
	private Handler handler; 
	
	private Timer timer;

	public int getPapaerIndex() {
		return prePaperIndex;
	}
	
	private int direction = 0;

	private LinearLayout ll;
	private View view;
	/**
	 * Needs context and parent from the base class before it runs. Each call inflates a fresh
	 * paper layout and adds it to parent, filling both dimensions.
	 */
	public void loader() {
		View paper = View.inflate(context, R.layout.paper, null);

		parent.addView(paper, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		RelativeLayout rl = (RelativeLayout) paper.findViewById(R.id.paperTop);
		// The bar height is 9.3% of the screen height. On an 800-pixel screen, 800 * 0.093 = 74.4,
		// which truncates to 74 pixels. The flash bar and the weather icon are based on the same
		// height.
		rl
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) (Resolution.getInstance().getScreenHeight() * 0.093)));

		ProgressBar loadingProgress = (ProgressBar) paper
		.findViewById(R.id.paperLoadingProgress); 
		
		ll = (LinearLayout) paper.findViewById(R.id.topicParent);

		LinearLayout m_gallery = (LinearLayout) paper.findViewById(R.id.fade_list);

		// The flash layout is inflated only once, with the application context, and is kept in the
		// singleton, so later calls re-size and re-wire the same view.
		if (this.view == null)
			this.view = View.inflate(LauncherApplication.minstance, R.layout.paper_flash, null);
		RelativeLayout relativeLayout  = (RelativeLayout) view.findViewById(R.id.flashTopLayout);
		relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (Resolution.getInstance().getScreenHeight() * 0.093)));
		Button backBtn = (Button) view.findViewById(R.id.flashBackbtn);
		// Back finishes the hosting screen, so context must be an Activity or the cast throws
		// ClassCastException on click.
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((Activity)context).finish();
			}
		});
		
		Button placeBtn2 = (Button)paper.findViewById(R.id.icArea2);
		
		// This local TextView shadows the field named view; from here to the end of the method,
		// view means the tab label.
		TextView view = (TextView) paper.findViewById(R.id.tabName);
		
		tianqiBtn = (Button) paper.findViewById(R.id.tianqiButton);
		
		tianqiBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, XiangyangTianqi.class);
				context.startActivity(i);
			}
		});
		
		placeBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				context.startActivity(new Intent(context,FlashMoreItemsActivity.class));
			}
		});

		// Only the first three slots are filled, and slot 3 stays null. Both tasks receive the
		// same array.
		Object[] objs = new Object[4];

		objs[0] = context;

		objs[1] = Global.xyrbId;

		objs[2] = ll;

		// Both tasks run asynchronously, so loader() returns before any topic or weather data
		// arrives.
		new PaperFlashTask(ll).execute(objs);
		new TianqiTask().execute(objs);
	}

	/**
	 * Scales with filtering to exactly width by height, ignoring the aspect ratio. For example, a
	 * 64x48 bitmap asked for 59,59 becomes 59x59.
	 */
	public Drawable createBitmapBySize(Bitmap bitmap, int width, int height) {
		Bitmap newbm = Bitmap.createScaledBitmap(bitmap, width, height, true);
		BitmapDrawable bd = new BitmapDrawable(newbm);
		return bd;
	}

	/**
	 * The execute parameters are not read. Only the cache pool and the outer mWeatherBean field
	 * carry data between the two phases.
	 */
	public class TianqiTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			HttpClient client = new DefaultHttpClient();
			// A bean already cached under "weatherInfor" skips the network entirely, and
			// onPostExecute shows the cached values.
			mWeatherBean = (WeatherBean) PaperViewLoader.
			this.cacheManager.getCachePool().get("weatherInfor");
			if (mWeatherBean == null) {

				// The city id is fixed and becomes part of the request path.
				String cityId = "101200201";

				JSONObject jsonObj;
				StringBuilder builder = new StringBuilder();
				try {

					HttpGet get = new HttpGet(
							"http://m.weather.com.cn/data/" + cityId + ".html");
					HttpResponse response = null;

					response = client.execute(get);

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity()
									.getContent()));
					String str = null;
					str = reader.readLine();
					// Reads the whole body line by line into one string. Line breaks are dropped,
					// which JSON parsing tolerates.
					for (; str != null;) {
						builder.append(str);
						str = reader.readLine();

					}
					// Any missing key makes getString throw; the catch then clears mWeatherBean,
					// and nothing is cached.
					jsonObj = new JSONObject(builder.toString())
							.getJSONObject("weatherinfo");

						mWeatherBean = new WeatherBean();
						mWeatherBean.setCityName(jsonObj.getString("city"));
						mWeatherBean.setDate(jsonObj.getString("date_y"));
						mWeatherBean.setWeek(jsonObj.getString("week"));
						mWeatherBean.setWeather1(jsonObj.getString("weather1"));
						mWeatherBean.setWeather2(jsonObj.getString("weather2"));
						mWeatherBean.setWeather3(jsonObj.getString("weather3"));
						mWeatherBean.setTemp1(jsonObj.getString("temp1"));
						mWeatherBean.setTemp2(jsonObj.getString("temp2"));
						mWeatherBean.setTemp3(jsonObj.getString("temp3"));
						mWeatherBean.setWind1(jsonObj.getString("wind1"));

						mWeatherBean.buildOtherData();

						// Caching happens only after every field has parsed, so a failed request
						// leaves the cache empty and the next run tries again.
						cacheManager.getCachePool().put("weatherInfor",
								mWeatherBean);
						// Share the weather with the rest of the application
						LauncherApplication.minstance.setmWeatherBean(mWeatherBean);

					Log.i("json_str", mWeatherBean.toString());
					return null;

				} catch (Exception e) {
					// Clearing the field here makes onPostExecute hide the button even if the bean
					// was partly filled before the failure.
					mWeatherBean = null;
					e.printStackTrace();
				}
			}
			return null;

		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// The button is shown only for a bean with a non-null first temperature. Otherwise
			// GONE removes it from the layout.
			if (mWeatherBean != null && mWeatherBean.getTemp1() != null) {
				
				tianqiBtn.setVisibility(View.VISIBLE);
				tianqiBtn.setText(mWeatherBean.getTemp1());
				Log.d("hu", mWeatherBean.getTemp1() + "---"
						+ mWeatherBean.getShouyeWeatherIcon());

				// getShouyeWeatherIcon must return a drawable resource whose drawable is a
				// BitmapDrawable, or the cast on the next line throws.
				Drawable img = context.getResources().getDrawable(
						mWeatherBean.getShouyeWeatherIcon());
				BitmapDrawable b = (BitmapDrawable) img;
				// The icon side is 80% of the bar height. An 800-pixel screen gives a bar of 74,
				// then 74 * 0.8 = 59.2, which truncates to 59 pixels square.
				int h =   (int) (Resolution.getInstance()
						.getScreenHeight() * 0.093);
				h = (int) (h * 0.8);
				tianqiBtn.setCompoundDrawablesWithIntrinsicBounds(
						createBitmapBySize(b.getBitmap(), h, h), null, null,
						null);
			}
			else {
				tianqiBtn.setVisibility(View.GONE);
			}
			tianqiBtn.invalidate();

		}
	}

}
