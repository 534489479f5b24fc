/*
 * Carries a city's three-day weather report as text and turns each day's weather text into
 * drawable resource ids for display. After the text fields are set, buildOtherData passes days 1,
 * 2 and 3 in turn to getIconbyWeather. That method writes the home and big icons for day 1 and one
 * small icon each for days 2 and 3. The icon fields start at 0 and keep that value, or whatever a
 * setter stored, when a day's text is null or matches no known word.
 */
package com.xy.activity.core.db.bean;

import com.xy.activity.R;

public class WeatherBean {
	
	private String CityName;
	private String Date;
	private String Week;
	/**
	 * Weather1 to Weather3 and Temp1 to Temp3 hold the three days in order, and only the Weather
	 * texts feed the icon choice.
	 */
	private String Weather1;
	private String Weather2;
	private String Weather3;	
	private String Temp1;
	private String Temp2;
	private String Temp3;	
	private String wind1;

	/**
	 * Holds a shouye_ drawable chosen from day 1's text, and stays 0 unless a setter or
	 * buildOtherData writes it.
	 */
	private int ShouyeWeatherIcon;
	
	private int WeatherIconBig;
	/**
	 * Small icons for day 2 and day 3, chosen from Weather2 and Weather3 respectively.
	 */
	private int WeatherIconSmallMingtian;
	private int WeatherIconSmallHoutian;

	
	/**
	 * The three icon arrays list the same eleven weather kinds in the same order, so one index
	 * names the same kind in each. getIconbyWeather refers to the drawables directly rather than
	 * through these arrays.
	 */
	private  int[] ShouyeWeatherIconArray={
			R.drawable.shouye_dabaoyu,
			R.drawable.shouye_daxue,
			R.drawable.shouye_duoyun,
			R.drawable.shouye_duoyunzhuanqing,
			R.drawable.shouye_leizhenyu,
			R.drawable.shouye_qing,
			R.drawable.shouye_qingzhuanduoyun,
			R.drawable.shouye_xiaoxue,
			R.drawable.shouye_xiaoyu,
			R.drawable.shouye_yin,
			R.drawable.shouye_zhenyu,
			};
	
	private  int[] WeatherIconBigArray={
			R.drawable.big_dabaoyu,
			R.drawable.big_daxue,
			R.drawable.big_duoyun,
			R.drawable.big_duoyunzhuanqing,
			R.drawable.big_leizhenyu,
			R.drawable.big_qing,
			R.drawable.big_qingzhuanduoyun,
			R.drawable.big_xiaoxue,
			R.drawable.big_xiaoyu,
			R.drawable.big_yin,
			R.drawable.big_zhenyu,
			};
	
	private  int[] WeatherIconSmallArray={
			R.drawable.small_dabaoyu,
			R.drawable.small_daxue,
			R.drawable.small_duoyun,
			R.drawable.small_duoyunzhuanqing,
			R.drawable.small_leizhenyu,
			R.drawable.small_qing,
			R.drawable.small_qingzhuanduoyun,
			R.drawable.small_xiaoxue,
			R.drawable.small_xiaoyu,
			R.drawable.small_yin,
			R.drawable.small_zhenyu,
			};
	
	public int getShouyeWeatherIcon() {
		return ShouyeWeatherIcon;
	}



	public void setShouyeWeatherIcon(int shouyeWeatherIcon) {
		ShouyeWeatherIcon = shouyeWeatherIcon;
	}



	public int getWeatherIconBig() {
		return WeatherIconBig;
	}



	public void setWeatherIconBig(int weatherIconBig) {
		WeatherIconBig = weatherIconBig;
	}



	public int getWeatherIconSmallMingtian() {
		return WeatherIconSmallMingtian;
	}



	public void setWeatherIconSmallMingtian(int weatherIconSmallMingtian) {
		WeatherIconSmallMingtian = weatherIconSmallMingtian;
	}



	public int getWeatherIconSmallHoutian() {
		return WeatherIconSmallHoutian;
	}



	public void setWeatherIconSmallHoutian(int weatherIconSmallHoutian) {
		WeatherIconSmallHoutian = weatherIconSmallHoutian;
	}


	public String getWind1() {
		return wind1;
	}



	public void setWind1(String wind1) {
		this.wind1 = wind1;
	}



	public String getWeek() {
		return Week;
	}



	public void setWeek(String week) {
		Week = week;
	}



	public String getDate() {
		return Date;
	}



	public void setDate(String date) {
		Date = date;
	}



	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getWeather1() {
		return Weather1;
	}
	
	public void setWeather1(String weather1) {
		Weather1 = weather1;
	}
	
	public String getWeather2() {
		return Weather2;
	}
	
	public void setWeather2(String weather2) {
		Weather2 = weather2;
	}
	
	public String getWeather3() {
		return Weather3;
	}
	
	public void setWeather3(String weather3) {
		Weather3 = weather3;
	}
	
	public String getTemp1() {
		return Temp1;
	}
	
	public void setTemp1(String temp1) {
		Temp1 = temp1;
	}
	
	public String getTemp2() {
		return Temp2;
	}
	
	public void setTemp2(String temp2) {
		Temp2 = temp2;
	}
	
	public String getTemp3() {
		return Temp3;
	}
	
	public void setTemp3(String temp3) {
		Temp3 = temp3;
	}


	@Override
	public String toString() {
				
		return "WeatherBean [CityName=" + CityName + ", Date=" + Date
				+ ", Week=" + Week + ", Weather1=" + Weather1 + ", Weather2="
				+ Weather2 + ", Weather3=" + Weather3 + ", Temp1=" + Temp1
				+ ", Temp2=" + Temp2 + ", Temp3=" + Temp3 + ", wind1=" + wind1
				+ ", ShouyeWeatherIcon=" + ShouyeWeatherIcon
				+ ", WeatherIconBig=" + WeatherIconBig
				+ ", WeatherIconSmallMingtian=" + WeatherIconSmallMingtian
				+ ", WeatherIconSmallHoutian=" + WeatherIconSmallHoutian + "]";
	}
	
	//创建其余字段数据
	public void buildOtherData(){
		// Runs the days in order 1 to 3. Each call writes only its own day's fields, so the order
		// does not change the result. Call this after the Weather texts are set, and again
		// whenever they change.
		getIconbyWeather(1,Weather1);
		getIconbyWeather(2,Weather2);
		getIconbyWeather(3,Weather3);
	}
	
	/**
	 * 根据数据设置ICON
	 * @param dayIndex
	 * @param weather
	 */
	private void getIconbyWeather(int dayIndex,String weather){
		
		// Branches are tried top to bottom and the first word found wins, so specific phrases come
		// before shorter words they contain: 雷阵雨 before 阵雨, and 多云转晴 and 晴转多云 before 多云 and 晴. For
		// example, 雷阵雨 fails the heavy-rain and heavy-snow checks and stops at the third branch,
		// giving leizhenyu icons. Likewise 阴转多云 contains 多云, so it gets the duoyun icons rather
		// than yin.
		if (weather!=null && (weather.contains("大雨") ||weather.contains("暴雨"))) {
		
				// dayIndex picks which fields to write: 1 sets both the home and the big icon, 2
				// and 3 each set one small icon, and any other value writes nothing.
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_dabaoyu;
					WeatherIconBig=R.drawable.big_dabaoyu;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_dabaoyu;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_dabaoyu;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("大雪") ||weather.contains("暴雪"))) {
			
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_daxue;
					WeatherIconBig=R.drawable.big_daxue;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_daxue;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_daxue;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("雷阵雨"))) {
			
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_leizhenyu;
					WeatherIconBig=R.drawable.big_leizhenyu;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_leizhenyu;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_leizhenyu;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("阵雨"))) {
			
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_zhenyu;
					WeatherIconBig=R.drawable.big_zhenyu;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_zhenyu;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_zhenyu;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("中雨") ||weather.contains("小雨")||weather.contains("雨夹雪")||weather.contains("雨"))) {
			
				// Any text containing 雨 that was not caught above lands here, so 雨夹雪 or 小雨转晴 gets
				// the light-rain icons. The snow branch is reached only by text without 雨.
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_xiaoyu;
					WeatherIconBig=R.drawable.big_xiaoyu;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_xiaoyu;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_xiaoyu;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("雪"))) {
			
				// Catches every remaining text with 雪, such as 中雪 or 小雪, and gives it the
				// small-snow icons.
				switch (dayIndex) {
				
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_xiaoxue;
					WeatherIconBig=R.drawable.big_xiaoxue;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_xiaoxue;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_xiaoxue;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("多云转晴"))) {
			
				// Checked ahead of 多云 and 晴 so that 多云转晴 keeps its own icon. 晴转多云 does not contain
				// this phrase and falls to the next branch.
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_duoyunzhuanqing;
					WeatherIconBig=R.drawable.big_duoyunzhuanqing;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_duoyunzhuanqing;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_duoyunzhuanqing;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("晴转多云"))) {
			
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_qingzhuanduoyun;
					WeatherIconBig=R.drawable.big_qingzhuanduoyun;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_qingzhuanduoyun;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_qingzhuanduoyun;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("多云"))) {
			
				// Reached by text that has 多云 but neither transition phrase, for example 多云转阴.
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_duoyun;
					WeatherIconBig=R.drawable.big_duoyun;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_duoyun;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_duoyun;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("晴"))) {
			
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_qing;
					WeatherIconBig=R.drawable.big_qing;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_qing;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_qing;
					break;

				default:
					break;
				}
		
		}else if (weather!=null && (weather.contains("阴"))) {
			
				// Only overcast text without 晴, 多云, rain or snow words reaches here. If this
				// branch fails too, no field is written.
				switch (dayIndex) {
				case 1:
					ShouyeWeatherIcon=R.drawable.shouye_yin;
					WeatherIconBig=R.drawable.big_yin;
					break;
				case 2:
					WeatherIconSmallMingtian=R.drawable.small_yin;
					break;
				case 3:
					WeatherIconSmallHoutian=R.drawable.small_yin;
					break;

				default:
					break;
				}
		
		}

	}
	
	
}
