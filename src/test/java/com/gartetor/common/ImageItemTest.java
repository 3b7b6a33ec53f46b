/*
 * Fills each setter of an ImageItem, writes it to a Parcel, rewinds, rebuilds it through CREATOR
 * and compares each getter.
 */
package com.gartetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: an ImageItem survives a Parcel round trip through its creator. */
@RunWith(RobolectricTestRunner.class)
public class ImageItemTest {

	@Test
	public void survivesAParcelRoundTrip() {
		// The constructor argument comes back as getSelectType.
		ImageItem item = new ImageItem(2);
		item.setImagePath("/sdcard/a.jpg");
		item.setImgUrl("http://host/a.jpg");
		item.setTokenTime(42L);
		item.setSelected(true);
		item.setUploadOriginal(true);
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// CREATOR reads from the current position, so it must be reset to where writeToParcel
		// started.
		parcel.setDataPosition(0);
		ImageItem back = (ImageItem) ImageItem.CREATOR.createFromParcel(parcel);
		assertEquals(2, back.getSelectType());
		assertEquals("/sdcard/a.jpg", back.getImagePath());
		assertEquals("http://host/a.jpg", back.getImgUrl());
		assertEquals(42L, back.getTokenTime());
		assertTrue(back.isSelected() && back.isUploadOriginal());
		// fromServer is never set here, so it must come back false.
		assertFalse(back.isFromServer());
		// Returns the parcel to the pool once it has been read.
		parcel.recycle();
	}
}
