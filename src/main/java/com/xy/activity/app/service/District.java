/*
 * Parcelable district with an id, a name and a list of BussinessCicle entries, written to and
 * rebuilt from an Android Parcel in one fixed order.
 */
package com.xy.activity.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class District implements Parcelable{
	public int id;
	public String name;
	public List<BussinessCicle> bussinessCicles;
	
	public District() {
		super();
	}
	
	public District(Parcel in){
		id = in.readInt();
		name = in.readString();
		// Fields are read in the order writeToParcel writes them. readValue uses BussinessCicle's
		// class loader so it can rebuild the list's elements, and it returns Object, hence the
		// cast.
		bussinessCicles = (List<BussinessCicle>) in.readValue(BussinessCicle.class.getClassLoader());
	}
	
	public static final Creator<District> CREATOR = new Creator<District>() {
		@Override
		public District[] newArray(int size) {
			return new District[size];
		}

		@Override
		public District createFromParcel(Parcel source) {
			return new District(source);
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
		dest.writeValue(bussinessCicles);
	}
}
