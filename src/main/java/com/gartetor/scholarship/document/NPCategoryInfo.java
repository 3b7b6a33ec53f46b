/*
 * A newspaper entry that passes between Android components as a Parcel of four strings. The
 * CREATOR builds an empty object and sets the private fields directly, reading cId, name, issn and
 * period in the order writeToParcel writes them.
 */
package com.gartetor.scholarship.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One newspaper: its id, name, ISSN and publishing period.
 */
public class NPCategoryInfo implements Parcelable {

	public static final Creator<NPCategoryInfo> CREATOR = new Creator<NPCategoryInfo>() {
		@Override
		public NPCategoryInfo createFromParcel(Parcel in) {
			// Direct field access works because the anonymous Creator is inside the class.
			// Reordering either side shifts every later field.
			NPCategoryInfo info = new NPCategoryInfo();
			info.cId = in.readString();
			info.name = in.readString();
			info.issn = in.readString();
			info.period = in.readString();
			return info;
		}

		@Override
		public NPCategoryInfo[] newArray(int size) {
			return new NPCategoryInfo[size];
		}
	};

	private String cId;
	private String name;
	private String issn;
	private String period;

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIssn() {
		return issn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are written and read back as null, so unset fields survive the round trip.
		dest.writeString(cId);
		dest.writeString(name);
		dest.writeString(issn);
		dest.writeString(period);
	}
}
