/*
 * Holds one plate record and carries it between Android components as a Parcelable, while its
 * string constants hold SQL for a yangziPlate table. Only the seven table columns appear in the
 * SQL and in the seven-argument constructor; the other fields travel only through the parcel and
 * toString. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, and CREATOR calls that constructor when a parcel is unpacked.
 */
package com.xy.activity.app.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class YangziPlate implements Parcelable {

	private static final String TABLE_NAME = "yangziPlate";

	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String PATH = "path";
	private static final String THUMBNAIL_PAD = "thumbnail_pad";
	private static final String THUMBNAIL_PHONE = "thumbnail_phone";
	private static final String SUBJECT_ID = "subjectId";
	private static final String SUBJECT_NAME = "subjectName";

	/**
	 * Table layout for the seven stored columns, with id as the primary key.
	 */
	public static final String SQL_YANGZI_PLATE = "CREATE TABLE " +
			TABLE_NAME + "(id INTEGER PRIMARY KEY, name VARCHAR(50), path TEXT," +
			"thumbnail_pad TEXT, thumbnail_phone TEXT," +
			"subjectId INTEGER,subjectName VARCHAR(100))";

	public static final String SQL_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * The # marks value positions: numeric slots such as id stand bare, while text slots in the
	 * update and insert templates are already wrapped in single quotes.
	 */
	public static final String SQL_QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE id=# ";

	public static final String SQL_UPDATE = "UPDATE " + TABLE_NAME +
			" SET " + NAME + "='#', " +
			PATH + "='#', " + THUMBNAIL_PAD + "='#', " +
			THUMBNAIL_PHONE + "='#', " +
			SUBJECT_ID + "=#, " + SUBJECT_NAME + "='#' WHERE id=#";

	/**
	 * Column order here matches the VALUES slots one for one: id, name, path, the two thumbnails,
	 * subjectId, subjectName.
	 */
	public static final String SQL_INSERT = "INSERT INTO " + TABLE_NAME +
			" (" + ID + "," + NAME + "," + PATH + "," + THUMBNAIL_PAD + "," + THUMBNAIL_PHONE +
			"," + SUBJECT_ID + "," + SUBJECT_NAME + ") VALUES (#,'#','#','#','#',#,'#')";

	public int id;
	public String name;
	public String path;
	public String thumbnail_pad;
	public String thumbnail_phone;
	public int subjectId;
	public String subjectName;
	
	/**
	 * Fields from here down are not table columns; only the parcel and toString carry them.
	 */
	public int vid;
	public int tid;
	public String vName;
	public String tName;
	public String thumbnail_phone_png;
	public String headline;
	public String publishDate;
	public List<YangziArticle> articles;
	public String isExistRegion;
	public List<String> regionFiles;

	/**
	 * Leaves every field at its default, 0 or null, for callers that set fields directly.
	 */
	public YangziPlate() {
	}
	
	/**
	 * Reads fields in the same sequence writeToParcel writes them; adding, removing or reordering
	 * a field on one side but not the other shifts every later read onto the wrong value.
	 */
	public YangziPlate(Parcel in) {
		this.id = in.readInt();
		this.vid = in.readInt();
		this.tid = in.readInt();
		this.vName = in.readString();
		this.tName = in.readString();
		this.name = in.readString();
		this.path = in.readString();
		this.thumbnail_pad = in.readString();
		this.thumbnail_phone = in.readString();
		this.thumbnail_phone_png = in.readString();
		this.headline = in.readString();
		this.publishDate = in.readString();
		// The class loader lets the parcel rebuild YangziArticle elements; a list written as null
		// comes back null.
		this.articles = (List<YangziArticle>) in.readValue(YangziArticle.class.getClassLoader());
		this.subjectId = in.readInt();
		this.subjectName = in.readString();
		this.isExistRegion = in.readString();
		this.regionFiles = (List<String>) in.readValue(String.class.getClassLoader());
	}

	/**
	 * Sets only the seven table columns, matching the insert template; the parcel-only fields stay
	 * 0 or null.
	 */
	public YangziPlate(int id, String name, String path, String thumbnail_pad,
					   String thumbnail_phone,
					   int subjectId, String subjectName) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.thumbnail_pad = thumbnail_pad;
		this.thumbnail_phone = thumbnail_phone;
		this.subjectId = subjectId;
		this.subjectName = subjectName;
	}
	

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(vid);
		dest.writeInt(tid);
		dest.writeString(vName);
		dest.writeString(tName);
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(thumbnail_pad);
		dest.writeString(thumbnail_phone);
		dest.writeString(thumbnail_phone_png);
		dest.writeString(headline);
		dest.writeString(publishDate);
		// writeValue tags the list with its type so readValue can restore it, including a null
		// list.
		dest.writeValue(articles);
		dest.writeInt(subjectId);
		dest.writeString(subjectName);
		dest.writeString(isExistRegion);
		dest.writeValue(regionFiles);
	}

	/**
	 * Android uses this creator to unpack parcels of this type; newArray supplies typed arrays
	 * when arrays of plates are parceled.
	 */
	public static final Parcelable.Creator<YangziPlate> CREATOR = new Parcelable.Creator<YangziPlate>() {
		@Override
		public YangziPlate[] newArray(int size) {
			return new YangziPlate[size];
		}

		@Override
		public YangziPlate createFromParcel(Parcel source) {
			return new YangziPlate(source);
		}
	};


	@Override
	public String toString() {
		return "YangziPlate [id=" + id + ", vid=" + vid + ", tid=" + tid + ", vName=" + vName + ", tName=" + tName
				+ ", name=" + name + ", path=" + path + ", thumbnail_pad="
				+ thumbnail_pad + ", thumbnail_phone=" + thumbnail_phone
				+ ", thumbnail_phone_png=" + thumbnail_phone_png + ", headline="
				+ headline + ", publishDate=" + publishDate + ", subjectId="
				+ subjectId + ", subjectName=" + subjectName
				+ ", isExistRegion=" + isExistRegion + ", regionFiles="
				+ regionFiles + ", articles=" + articles + "]";
	}
}
