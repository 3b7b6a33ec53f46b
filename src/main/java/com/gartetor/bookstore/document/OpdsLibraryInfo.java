/*
 * Describes one OPDS library source: title, summary, main and search URLs, an id and a sort order.
 * It carries this between Android components as a Parcelable.
 */
package com.gartetor.bookstore.document;

import android.os.Parcel;
import android.os.Parcelable;

public class OpdsLibraryInfo implements Parcelable {
	private String title;
	private String summary;
	private String mainUrl;
	private String uuid;
	private String searchUrl;
	/**
	 * Sort order; it stays 1 unless the six-argument constructor, setOrder or a Parcel sets it.
	 */
	private int order = 1;

	public OpdsLibraryInfo() {

	}

	/**
	 * Reads in writeToParcel's order, uuid first, which differs from the constructor's argument
	 * order; both sides must change together.
	 */
	public OpdsLibraryInfo(Parcel parcel) {
		uuid = parcel.readString();
		title = parcel.readString();
		summary = parcel.readString();
		mainUrl = parcel.readString();
		searchUrl = parcel.readString();
		order = parcel.readInt();
	}

	/**
	 * Leaves order at its default of 1; the url argument becomes mainUrl.
	 */
	public OpdsLibraryInfo(String title, String summary, String url,
			String uuid, String searchUrl) {
		this.title = title;
		this.summary = summary;
		this.mainUrl = url;
		this.uuid = uuid;
		this.searchUrl = searchUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(mainUrl);
		dest.writeString(searchUrl);
		dest.writeInt(order);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Delegates to the five-argument constructor, then overrides the default order.
	 */
	public OpdsLibraryInfo(String title, String summary, String url,
			String uuid, String searchUrl, int order) {
		this(title, summary, url, uuid, searchUrl);
		this.setOrder(order);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setMainUrl(String url) {
		this.mainUrl = url;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
	
	/**
	 * Required by Parcelable; it rebuilds instances through the Parcel constructor, for example
	 * when the category screen calls getParcelableExtra("lib").
	 */
	public static final Parcelable.Creator<OpdsLibraryInfo> CREATOR = new Creator<OpdsLibraryInfo>() {

		@Override
		public OpdsLibraryInfo createFromParcel(Parcel source) {
			return new OpdsLibraryInfo(source);
		}

		@Override
		public OpdsLibraryInfo[] newArray(int size) {
			return new OpdsLibraryInfo[size];
		}
	};

}
