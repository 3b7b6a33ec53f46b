/*
 * Checks that WeiboService seeds its three account rows only once and shares in the background. A
 * second service built over the same database must show the same rows and leave three rows in the
 * DAO, not six. The test then binds Tencent directly, shares to platform 2, and waits for the
 * listener's onChanged before reading what the content server received.
 */
package com.gartetor.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartetor.weibo.dao.WeiboUserInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 3: the service seeds the account rows once and shares to the chosen platform in the background. */
@RunWith(RobolectricTestRunner.class)
public class WeiboServiceTest {

	@Test
	public void seedsOnceAndSharesInTheBackground() throws Exception {
		WeiboService.WeiboBinder binder = WeiboTests.connect();
		assertEquals("[2, 1, 3]", platforms(binder.getUserInfos()));
		WeiboService.WeiboBinder again = (WeiboService.WeiboBinder) Robolectric
				.buildService(WeiboService.class).create().get().onBind(null);
		// A fresh service showing the same order [2, 1, 3] means the rows come from stored data
		// rather than being seeded again.
		assertEquals("[2, 1, 3]", platforms(again.getUserInfos()));
		assertEquals(3, WeiboUserInfoDao.getInstance(RuntimeEnvironment.getApplication()).queryAll().size());

		WeiboTests.bind(binder, 2, "dave");
		final List<String> heard = new ArrayList<>();
		binder.addListener(new WeiboService.WeiboListener() {
			@Override
			public void onChanged() {
				heard.add("changed");
			}

			@Override
			public void onReset() {
			}
		});
		// Platform 2 posts under "tencent", the account bound just above.
		binder.shareTo("S", "from the service", "http://u.example", null, null, null, 2);
		// The share runs on a worker thread, so the main looper is idled until onChanged has fired
		// once.
		WeiboTests.await(() -> heard.size() == 1);
		assertTrue(WeiboTests.posts().contains("tencent: from the service\n"));
	}

	private static String platforms(List<WeiboUserInfo> infos) {
		List<Integer> list = new ArrayList<>();
		for (WeiboUserInfo info : infos) {
			list.add(info.getPlatform());
		}
		return list.toString();
	}
}
