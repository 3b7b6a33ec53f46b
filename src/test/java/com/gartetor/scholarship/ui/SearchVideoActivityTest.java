/*
 * Drives the video search screen against the stub server, opened either with a search keyword or
 * with a category id, always on the video channel. Rows are read through the activity's adapter,
 * and the count through its countText and countContainer fields. Loading finishes asynchronously,
 * so every check first waits for both the rows and the count. Further tests cover paging on scroll
 * and by the more button, starting the player for a tapped series, and leaving the screen, either
 * through the channel search, whose result closes it, or with a right swipe.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.gartetor.scholarship.ui.BookReviewActivityTest.swipeRight;
import static com.gartetor.scholarship.ui.JournalDetailActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.chaoxing.video.document.VideoSeriesInfo;
import com.chaoxing.video.player.SsvideoPlayerActivity;
import com.gartetor.scholarship.R;
import com.gartetor.storage.FileUtil;
import com.gartetor.stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SearchVideoActivityTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	private static SearchVideoActivity open(String extra, String value) {
		Intent intent = new Intent().putExtra(extra, value).putExtra("channel", ChannelType.VIDEO);
		return Robolectric.buildActivity(SearchVideoActivity.class, intent).setup().get();
	}

	/**
	 * Waits until the adapter holds the expected number of rows and the count container is
	 * visible, so the count text is read only after both are filled.
	 */
	private static void waitLoaded(SearchVideoActivity a, int rows) throws InterruptedException {
		waitFor(() -> a.adapter.getCount() == rows && a.countContainer.getVisibility() == View.VISIBLE);
	}

	/**
	 * Builds a new row view on every call, so it reflects the adapter's current data, such as a
	 * cover saved after an earlier call.
	 */
	private static View row(SearchVideoActivity a, int i) {
		return a.adapter.getView(i, null, null);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void keywordSearchShowsCountAndSeriesAndPagesOnScroll() throws Exception {
		SearchVideoActivity a = open("searchKeyWord", "历史");
		waitLoaded(a, 10);
		assertEquals("13 results", a.countText.getText().toString());
		View first = row(a, 0);
		assertEquals("中国古代历史概论", text(first, R.id.tvSearchRstTitle));
		assertEquals("主讲人：王立群", text(first, R.id.tvSearchRstAuthor));
		// Once the cover file exists at FileUtil's cover path, a freshly built first row must show
		// it as a drawable.
		waitFor(() -> new File(FileUtil.getCoverPath("v1001")).exists());
		assertNotNull(((ImageView) row(a, 0).findViewById(R.id.ivSearchRstCover)).getDrawable());

		ListView list = (ListView) a.findViewById(R.id.lvContent);
		// reaching the end before the count has come asks again once it has
		int total = a.totalCount;
		// With totalCount at 0, the first scroll to the end happens while the total is unknown;
		// the real value is put back afterwards.
		a.totalCount = 0;
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		a.totalCount = total;
		// Each poll scrolls to the last row again and idles the looper for 50 ms, so reaching the
		// end is reported repeatedly until the last three results are appended and the list holds
		// 13.
		waitFor(() -> {
			list.setSelection(list.getCount() - 1);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return a.adapter.getCount() == 13;
		});
		assertEquals("数学的历史", text(row(a, 12), R.id.tvSearchRstTitle));

		// For a keyword with no results, the count container still becomes visible, the list stays
		// empty and a toast reports that nothing was found.
		SearchVideoActivity none = open("searchKeyWord", "无此节目");
		waitFor(() -> none.countContainer.getVisibility() == View.VISIBLE);
		assertEquals(0, none.adapter.getCount());
		assertEquals("Nothing found. Try another keyword.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categorySearchListsThatCategory() throws Exception {
		SearchVideoActivity a = open("cId", "2");
		waitLoaded(a, 4);
		assertEquals("4 results", a.countText.getText().toString());
		assertEquals("高等数学基础", text(row(a, 0), R.id.tvSearchRstTitle));
		assertEquals("数学的历史", text(row(a, 3), R.id.tvSearchRstTitle));
	}

	@Test
	public void tappingASeriesStartsThePlayerWithIt() throws Exception {
		SearchVideoActivity a = open("cId", "3");
		waitLoaded(a, 5);
		ListView list = (ListView) a.findViewById(R.id.lvContent);
		// Clicks position 3 without a view; the started player must receive series v3002 together
		// with videoType 1 and moduleId 4.
		list.performItemClick(null, 3, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(SsvideoPlayerActivity.class.getName(), started.getComponent().getClassName());
		VideoSeriesInfo series = (VideoSeriesInfo) started.getSerializableExtra("SeriesInfo");
		assertEquals("v3002", series.getSerid());
		assertEquals(1, started.getIntExtra("videoType", 0));
		assertEquals(4, started.getIntExtra("moduleId", 0));
	}

	@Test
	public void searchIconOpensChannelSearchWhoseResultClosesTheScreenAndSwipeCloses() throws Exception {
		SearchVideoActivity a = open("cId", "2");
		waitLoaded(a, 4);
		a.searchButton.performClick();
		Intent channelIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchChannelActivity.class.getName(), channelIntent.getComponent().getClassName());
		// The channel search is started for the same video channel type this screen was opened
		// with.
		assertEquals(ChannelType.VIDEO, channelIntent.getIntExtra("channel", 0));

		SearchChannelActivity channel = Robolectric.buildActivity(SearchChannelActivity.class, channelIntent).setup().get();
		((EditText) channel.findViewById(R.id.etSearchKeyword)).setText("唐诗");
		channel.findViewById(R.id.btnSearch).performClick();
		Intent search = shadowOf(channel).getNextStartedActivity();
		assertEquals(SearchVideoActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("唐诗", search.getStringExtra("searchKeyWord"));
		// Searching from the channel screen starts a new video search with the keyword and
		// finishes the channel screen itself.
		assertTrue(channel.isFinishing());
		// When the channel screen's result comes back as RESULT_OK, this search screen finishes
		// too, leaving only the newly started search.
		shadowOf(a).receiveResult(channelIntent, Activity.RESULT_OK, shadowOf(channel).getResultIntent());
		assertTrue(a.isFinishing());

		SearchVideoActivity b = open("cId", "2");
		waitLoaded(b, 4);
		// A right swipe on the decor view closes the screen without any other action.
		swipeRight(b.getWindow().getDecorView());
		assertTrue(b.isFinishing());
	}

	@Test
	public void moreButtonLoadsTheNextPage() throws Exception {
		SearchVideoActivity a = open("searchKeyWord", "历史");
		waitLoaded(a, 10);
		// moreButton is reached by reflection, unlike searchButton and the other fields read
		// directly. Clicking it loads the second page and takes the list from 10 to 13 rows.
		Field more = SearchVideoActivity.class.getDeclaredField("moreButton");
		more.setAccessible(true);
		((View) more.get(a)).performClick();
		waitFor(() -> a.adapter.getCount() == 13);
	}

}
