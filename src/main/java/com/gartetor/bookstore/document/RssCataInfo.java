/*
 * Holds one catalogue entry: name, id, insert time, sort order, intro, resource type and child
 * URL. It is a Parcelable so it can travel in Intents and Bundles.
 */
package com.gartetor.bookstore.document;

import android.os.Parcel;
import android.os.Parcelable;

public class RssCataInfo implements Parcelable{
	private String cataName;
	private String cataId;
	private int insertTime;
	private int sorder;
	private String intro;
	private int resourceType;
	private String childUrl;
	
	/**
	 * Field order must match writeToParcel exactly. Four strings and three ints are read untagged,
	 * so a mismatch silently shifts values into the wrong fields.
	 */
	public RssCataInfo(Parcel parcel) {
		cataName = parcel.readString();
		cataId = parcel.readString();
		insertTime = parcel.readInt();
		sorder = parcel.readInt();
		intro = parcel.readString();
		resourceType = parcel.readInt();
		childUrl = parcel.readString();
	}

	/**
	 * Leaves every field null or 0 for the setters to fill.
	 */
	public RssCataInfo() {
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cataName);
		dest.writeString(cataId);
		dest.writeInt(insertTime);
		dest.writeInt(sorder);
		dest.writeString(intro);
		dest.writeInt(resourceType);
		dest.writeString(childUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getCataName() {
		return cataName;
	}
	public void setCataName(String cataName) {
		this.cataName = cataName;
	}
	public String getCataId() {
		return cataId;
	}
	public void setCataId(String cataId) {
		this.cataId = cataId;
	}
	public int getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(int insertTime) {
		this.insertTime = insertTime;
	}
	public int getSorder() {
		return sorder;
	}
	public void setSorder(int sorder) {
		this.sorder = sorder;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public String getChildUrl() {
		return childUrl;
	}

	public void setChildUrl(String childUrl) {
		this.childUrl = childUrl;
	}
	
	/**
	 * Parcelable entry point: createFromParcel delegates to the Parcel constructor, and newArray
	 * allocates an empty typed array.
	 */
	public static final Parcelable.Creator<RssCataInfo> CREATOR = new Creator<RssCataInfo>() {

		@Override
		public RssCataInfo createFromParcel(Parcel source) {
			return new RssCataInfo(source);
		}

		@Override
		public RssCataInfo[] newArray(int size) {
			return new RssCataInfo[size];
		}
	};
}
