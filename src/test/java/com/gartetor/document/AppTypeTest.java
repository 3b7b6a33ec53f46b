package com.gartetor.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9 (AppType) and the search result that screens pass to each other as a Parcelable. */
@RunWith(RobolectricTestRunner.class)
public class AppTypeTest {

	@Test
	public void mapsCodesToNamesAndBack() {
		assertEquals("rss", AppType.getTypeName(AppType.RSS));
		assertEquals(AppType.URSS, AppType.getTypeCode("urss"));
		assertEquals("xljz", AppType.getTypeName(AppType.XLJZ));
		assertEquals(AppType.HDGG, AppType.getTypeCode("hdgg"));
		assertNull(AppType.getTypeName(50));
		assertEquals("", AppType.getTypeName(-1));
		assertEquals(AppType.LOCAL_APP, AppType.getTypeCode("nothing"));
	}

	@Test
	public void searchResultSurvivesAParcel() {
		SearchResultInfo info = new SearchResultInfo();
		info.setDxid("100");
		info.setKname("Science");
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(info, 0);
		parcel.setDataPosition(0);
		SearchResultInfo back = parcel.readParcelable(SearchResultInfo.class.getClassLoader());
		assertEquals("100", back.getDxid());
		assertEquals("Science", back.getKname());
		assertNull(back.getCoverUrl());
		parcel.recycle();
	}
}
