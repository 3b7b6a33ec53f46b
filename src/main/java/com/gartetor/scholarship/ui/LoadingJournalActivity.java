/*
 * Turns a journal dxid into a reading session. handleIntent passes the intent's dxid to
 * loadJournal, which formats the detail URL, fetches the journal detail, checks its page data and
 * derives the page range. It then builds a PathResponse and a Book, stores the Book through
 * bookDao when its ssid is new, and starts the reader with an ACTION_READ intent carrying both.
 * Missing or unparsable page data is sent as a message code to the JournalHandler. The finished
 * flag, set on back press or in onStop, keeps the reader from starting once the user has left.
 */
package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.chaoxing.dao.BookDao;
import com.chaoxing.document.Book;
import com.chaoxing.pathserver.PathResponse;
import com.chaoxing.pathserver.PathServerActivity;
import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.scholarship.api.JournalApi;
import com.gartetor.scholarship.document.JournalDetailInfo;
import com.chaoxing.util.IntentActions;
import com.google.inject.Inject;

import java.util.ArrayList;

public class LoadingJournalActivity extends PathServerActivity {

	/**
	 * Message codes sent to handler: one for no page info, one for page numbers that could not be
	 * read.
	 */
	private final static int noInfoMessage = 0;
	private final static int errorMessage = 1;
	@Inject
	private BookDao bookDao;
	protected String urlFormat = ScholarshipConstants.JOURNAL_DETAIL_URL;
	private boolean finished = false;
	
	protected static final int loadingFlag = 1026561;
	private Handler handler = new JournalHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContent();
	}

	@Override
	protected int handleIntent(Intent intent) {

		loadJournal(getIntent().getStringExtra("dxid"));
		return 0;
	}
	
	private void loadJournal(final String dxid) {
		String url = String.format(urlFormat, dxid);
		JournalDetailInfo info = JournalApi.getJournalDetail(url);
		// Checked after the fetch, so a user who left while it ran gets no reader and no failure
		// message.
		if (!finished) {
			if (info == null || info.getPage() == null || info.getPage().equals("")) {
				handler.obtainMessage(noInfoMessage).sendToTarget();
				return;
			}
			ArrayList<Integer> pageNums;
			try {
				pageNums = info.getPageNums();
			} catch (NumberFormatException e) {
				e.printStackTrace();
				handler.obtainMessage(errorMessage).sendToTarget();
				return;
			} catch (Throwable e) {
				handler.obtainMessage(errorMessage).sendToTarget();
				return;
			}
			if (pageNums == null) {
				handler.obtainMessage(errorMessage).sendToTarget();
				return;
			}
			PathResponse res = new PathResponse();
			res.setSSId(info.getSsnum());
			// Inclusive span from the first to the last listed page: pageNums [3, 4, 7] gives 7 -
			// 3 + 1 = 5. The list must hold at least one entry here.
			int pages = pageNums.get(pageNums.size() - 1) - pageNums.get(0) + 1;
			res.setPages(pages);
			/*页面类型1-9先全部置0，正文页数放在6*/
			for (int i = 1; i <= 9; ++i) {
				res.pageInfo.put(i, 0);
			}
			res.pageInfo.put(6, pages);

			Book book = new Book();
			book.ssid = res.getSSId();
			if (!bookDao.exist(book.ssid)) {
				book.title = info.getKname();
				book.author = info.getAuthor();
				book.publisher = info.getAuthorUnit();
				book.publishdate = info.getPublishDate();
				book.pageNum = res.getPages();
				bookDao.insertIfNotExist(book);
			}
			// Set after the insert call, so it is the Book sent in the intent that carries
			// fromType 3.
			book.fromType = 3;

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setAction(IntentActions.ACTION_READ);
			Bundle extras = new Bundle();
			extras.putString("title", info.getKname());
			/*带上需要获取的页码*/
			extras.putSerializable("pageNums", pageNums);//ArrayList(Integer)
			extras.putInt("fromType", 3);
			extras.putSerializable("resdata", res);
			extras.putInt("startPage", pageNums.get(0));
			intent.putExtra("bookInfo", book);
			intent.putExtras(extras);
			if (!finished) {
				startActivity(intent);
				setResult(RESULT_OK, intent);
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		finished = true;
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		finished = true;
	}
	
}
