/*
 * Parcelable prize record: an int id followed by nine string fields, written and read in the same
 * fixed order.
 */
package com.xy.activity.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class Prize implements Parcelable{
	public int id;
	public String name;
	public String big_pic;
	public String cdKey;
	public String isexchanged;
	public String beginTime;
	public String expireTime;
	public String way;
	public String detail;
	public String date;
	
	public Prize() {
		super();
	}
	
	/**
	 * Reads must follow writeToParcel field for field. All nine fields after id are strings, so
	 * swapping two reads would quietly move values between fields rather than fail.
	 */
	public Prize(Parcel in){
		id =in.readInt();
		name=in.readString();
		big_pic = in.readString();
		cdKey = in.readString();
		isexchanged = in.readString();
		beginTime = in.readString();
		expireTime = in.readString();
		way = in.readString();
		detail = in.readString();
		date = in.readString();
	}
	
	public static final Creator<Prize> CREATOR = new Creator<Prize>() {
		@Override
		public Prize[] newArray(int size) {
			return new Prize[size];
		}

		@Override
		public Prize createFromParcel(Parcel source) {
			return new Prize(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A field added here must be written at the same position that the Parcel constructor
		// reads it.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(big_pic);
		dest.writeString(cdKey);
		dest.writeString(isexchanged);
		dest.writeString(beginTime);
		dest.writeString(expireTime);
		dest.writeString(way);
		dest.writeString(detail);
		dest.writeString(date);
	}
}
