/*
 * A favourite that FavoriteManager stores column for column and that can pass between Android
 * components as a Parcel. The seven strings travel as one string array followed by the two ints,
 * and the parcel constructor reads them back in that same order.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved favourite: an article, paper or newspaper page the user collected.
 */
public class RssFavoriteInfo implements Parcelable {

	public static final Creator CREATOR = new RssFavoriteInfoCreator();

	private String newsId, title, cover, abstracts, author, detailUrl, pubData;
	private int resourceType, insertTime;

	public RssFavoriteInfo() {
	}

	/**
	 * Reads the layout writeToParcel wrote: array indexes 0 to 6 map to newsId through pubData,
	 * then resourceType, then insertTime. Adding or reordering a field means changing both methods
	 * together.
	 */
	RssFavoriteInfo(Parcel in) {
		String[] s = in.createStringArray();
		newsId = s[0]; title = s[1]; cover = s[2]; abstracts = s[3]; author = s[4];
		detailUrl = s[5]; pubData = s[6];
		resourceType = in.readInt();
		insertTime = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings keep their slot in the array, so the indexes stay fixed.
		dest.writeStringArray(new String[] { newsId, title, cover, abstracts, author, detailUrl,
				pubData });
		dest.writeInt(resourceType);
		dest.writeInt(insertTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setNewsId(String newsId) { this.newsId = newsId; }
	public void setTitle(String title) { this.title = title; }
	public void setCover(String cover) { this.cover = cover; }
	public void setAbstracts(String abstracts) { this.abstracts = abstracts; }
	public void setAuthor(String author) { this.author = author; }
	public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
	public void setPubData(String pubData) { this.pubData = pubData; }
	public void setResourceType(int resourceType) { this.resourceType = resourceType; }
	public void setInsertTime(int insertTime) { this.insertTime = insertTime; }
	public String getNewsId() { return newsId; }
	public String getTitle() { return title; }
	public String getCover() { return cover; }
	public String getAbstracts() { return abstracts; }
	public String getAuthor() { return author; }
	public String getDetailUrl() { return detailUrl; }
	public String getPubData() { return pubData; }
	public int getResourceType() { return resourceType; }
	public int getInsertTime() { return insertTime; }
}
