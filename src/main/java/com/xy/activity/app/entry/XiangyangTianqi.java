/*
 * Shows a three-day weather screen from the WeatherBean held by LauncherApplication.minstance. It
 * finds the back button, three icons and nine text views, then fills them from the bean's getters.
 * If no bean is present, the views keep their layout contents.
 */
package com.xy.activity.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.activity.R;
import com.xy.activity.core.db.bean.WeatherBean;

public class XiangyangTianqi extends Activity {
		
			private TextView TvCitiName;
			private TextView Tvdateandweek;
			private TextView TvWeather1;
			private TextView TvWeather2;
			private TextView TvWeather3;
			private TextView TvTemp1;
			private TextView TvTemp2;
			private TextView TvTemp3;
			private TextView TvWind1;
			
			private ImageView img1;
			private ImageView img2;
			private ImageView img3;
			
			private Button mBtnBack;
		
		
		    /** Called when the activity is first created. */
		    @Override
		    protected void onCreate(Bundle savedInstanceState) {
		    	setContentView(R.layout.xiangyang_tianqi);
		        super.onCreate(savedInstanceState);
		        mBtnBack = (Button) findViewById(R.id.flashBackbtn);
		        mBtnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						XiangyangTianqi.this.finish();
					}
				});
		        
		        // The first view takes the bean's big icon, and the other two take the small icons
		        // from the Mingtian and Houtian getters.
		        img1 = (ImageView) findViewById(R.id.tianqi_jintian_img);
		        img2 = (ImageView) findViewById(R.id.tianqi_mingtian_img);
		        img3 = (ImageView) findViewById(R.id.tianqi_houtian_img);
		        
		        TvCitiName 		= (TextView)findViewById(R.id.tianqi_cityname);
		        Tvdateandweek 	= (TextView)findViewById(R.id.tianqi_dateandweek);
		        TvWeather1 		= (TextView)findViewById(R.id.tianqi_weather1);
		        TvWeather2 		= (TextView)findViewById(R.id.tianqi_weather2);
		        TvWeather3 		= (TextView)findViewById(R.id.tianqi_weather3);
		       
		        TvTemp1 		= (TextView)findViewById(R.id.tianqi_temp1);
		        TvTemp2 		= (TextView)findViewById(R.id.tianqi_temp2);
		        TvTemp3 		= (TextView)findViewById(R.id.tianqi_temp3);
		        
		        // There is only one wind view, filled from getWind1.
		        TvWind1			=(TextView)findViewById(R.id.tianqi_wind1);
		        
		    	// The bean is read once here, so later changes to it appear only when the activity
		    	// is created again.
		    	WeatherBean mWeatherBean = LauncherApplication.minstance.getmWeatherBean();
		    	if(mWeatherBean!=null){
		    		
		    		img1.setImageResource(mWeatherBean.getWeatherIconBig());
		    		img2.setImageResource(mWeatherBean.getWeatherIconSmallMingtian());
		    		img3.setImageResource(mWeatherBean.getWeatherIconSmallHoutian());
		    		
		    		TvCitiName.setText(mWeatherBean.getCityName());
		    		// Date and week are joined by two spaces; date "D" and week "W" show as "D
		    		// W".
		    		Tvdateandweek.setText(mWeatherBean.getDate()+"  "+mWeatherBean.getWeek());
		    		TvWeather1.setText(mWeatherBean.getWeather1());
		    		TvWeather2.setText(mWeatherBean.getWeather2());
		    		TvWeather3.setText(mWeatherBean.getWeather3());
		    		
		    		TvTemp1.setText(mWeatherBean.getTemp1());
		    		TvTemp2.setText(mWeatherBean.getTemp2());
		    		TvTemp3.setText(mWeatherBean.getTemp3());
		    		TvWind1.setText(mWeatherBean.getWind1());
		    		
		    	}
		    	
		    		
		    }

}
