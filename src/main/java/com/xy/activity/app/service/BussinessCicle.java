/*
 * Id and name pair that travels through a Parcel. The constructor reads the id and then the name,
 * in the order writeToParcel writes them, and the two must stay in step.
 */
package com.xy.activity.app.service;

import android.os.Parcel;
import android.os.Parcelable;

public class BussinessCicle implements Parcelable{
	public int id;
	public String name;
	
	public BussinessCicle() {
		super();
	}
	
	public BussinessCicle(Parcel in){
		id = in.readInt();
		name = in.readString();
	}
	
	public static final Creator<BussinessCicle> CREATOR = new Creator<BussinessCicle>() {
		@Override
		public BussinessCicle[] newArray(int size) {
			return new BussinessCicle[size];
		}

		@Override
		public BussinessCicle createFromParcel(Parcel source) {
			return new BussinessCicle(source);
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
	}
}
