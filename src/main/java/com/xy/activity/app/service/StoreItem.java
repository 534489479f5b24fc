/*
 * Parcelable store entry with an id, nine string fields and a list of AdvertisementItem objects,
 * written and rebuilt in one fixed order.
 */
package com.xy.activity.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoreItem implements Parcelable{
	
	public int id;
	public String name;
	public String small_pic;
	public String big_pic;
	public String districtName;
	public String bussinessCicleName;
	public String phone;
	public String address;
	public String summary;
	public String isverify;
	public List<AdvertisementItem> adsItems;
	
	public StoreItem() {
		super();
	}

	public StoreItem(Parcel in){
		id = in.readInt();
		name = in.readString();
		small_pic = in.readString();
		big_pic = in.readString();
		districtName = in.readString();
		bussinessCicleName = in.readString();
		phone = in.readString();
		address = in.readString();
		summary = in.readString();
		isverify = in.readString();
		// The list is read last, after the ten fixed fields. readValue uses AdvertisementItem's
		// class loader so it can rebuild the elements, and its Object result is cast to the list
		// type.
		adsItems = (List<AdvertisementItem>) in.readValue(AdvertisementItem.class.getClassLoader());
	}
	
	public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
		@Override
		public StoreItem[] newArray(int size) {
			return new StoreItem[size];
		}

		@Override
		public StoreItem createFromParcel(Parcel source) {
			return new StoreItem(source);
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
		dest.writeString(districtName);
		dest.writeString(bussinessCicleName);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(summary);
		dest.writeString(isverify);
		// writeValue also accepts a null list. This write must stay last to match the constructor,
		// which reads the list after the other fields.
		dest.writeValue(adsItems);
	}
}
