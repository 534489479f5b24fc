/*
 * Advertisement record that can be passed through a Parcel, for example inside an Intent. The
 * Parcel constructor must read the eight fields in the same order and with the same types as
 * writeToParcel writes them, so adding a field means changing both.
 */
package com.xy.activity.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvertisementItem implements Parcelable{
	
	public int id;
	public String name;
	public String small_pic;
	public String big_pic;
	public String summary;
	public String phone;
	public String storeid;
	public String publishDate;
	
	public AdvertisementItem() {
		super();
	}

	public AdvertisementItem(Parcel in){
		id = in.readInt();
		name = in.readString();
		small_pic = in.readString();
		big_pic = in.readString();
		summary = in.readString();
		phone = in.readString();
		storeid = in.readString();
		publishDate = in.readString();
	}
	
	/**
	 * Required by Parcelable; rebuilds each item through the Parcel constructor.
	 */
	public static final Creator<AdvertisementItem> CREATOR = new Creator<AdvertisementItem>() {
		@Override
		public AdvertisementItem[] newArray(int size) {
			return new AdvertisementItem[size];
		}

		@Override
		public AdvertisementItem createFromParcel(Parcel source) {
			return new AdvertisementItem(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(small_pic);
		dest.writeString(big_pic);
		dest.writeString(summary);
		dest.writeString(phone);
		dest.writeString(storeid);
		dest.writeString(publishDate);
	}
}
