/*
 * Parcelable user record carrying an int id and three strings, grade, points and ads_pic.
 */
package com.xy.activity.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class WendaoUser implements Parcelable{
	public int id;
	public String grade;
	public String points;
	public String ads_pic;
	
	public WendaoUser() {
		super();
	}
	
	/**
	 * Reads id and then the three strings in the order writeToParcel writes them, so a change on
	 * one side must be mirrored on the other.
	 */
	public WendaoUser(Parcel in){
		id = in.readInt();
		grade = in.readString();
		points = in.readString();
		ads_pic = in.readString();
	}
	
	public static final Creator<WendaoUser> CREATOR = new Creator<WendaoUser>() {
		@Override
		public WendaoUser[] newArray(int size) {
			return new WendaoUser[size];
		}

		@Override
		public WendaoUser createFromParcel(Parcel source) {
			return new WendaoUser(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(grade);
		dest.writeString(points);
		dest.writeString(ads_pic);
	}
}
