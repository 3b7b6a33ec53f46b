/*
 * Checks AppType's lookups in both directions, including what each returns for codes and names it
 * does not know.
 */
package com.gartetor.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: AppType maps codes to names and back. */
@RunWith(RobolectricTestRunner.class)
public class AppTypeTest {

	@Test
	public void mapsCodesToNamesAndBack() {
		assertEquals("rss", AppType.getTypeName(AppType.RSS));
		assertEquals(AppType.URSS, AppType.getTypeCode("urss"));
		assertEquals("xljz", AppType.getTypeName(AppType.XLJZ));
		assertEquals(AppType.HDGG, AppType.getTypeCode("hdgg"));
		// Unknown codes differ: 50 gives null while -1 gives an empty string.
		assertNull(AppType.getTypeName(50));
		assertEquals("", AppType.getTypeName(-1));
		// An unknown name falls back to LOCAL_APP instead of failing.
		assertEquals(AppType.LOCAL_APP, AppType.getTypeCode("nothing"));
	}
}
