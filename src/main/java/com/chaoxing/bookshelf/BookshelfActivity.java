/*
 * Lists shelf books by title and, depending on the start action, either opens a tapped book in the
 * reader or uploads its file. onCreate reads the shelf once through SqliteShelfDao and fills books
 * and the adapter's titles in the same order, so a list position indexes both. In upload mode the
 * UploadView, with its delete control hidden, is bound to the chosen file and registered as
 * listener before the upload is started.
 */
package com.chaoxing.bookshelf;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.upload.UploadManager;
import com.chaoxing.upload.entity.UploadFileInfo;
import com.chaoxing.util.BookFileUtil;
import com.gartetor.AppConfig;
import com.gartetor.bookstore.R;
import com.gartetor.cloud.upload.UploadListAdapter;
import com.gartetor.cloud.view.UploadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookshelf (IntentActions.ACTION_BOOKSHELF): the books on the shelf, a tap opens one in the
 * reader. With BookshelfManager.ACTION_UPLOAD it lists the downloaded books, and a tap uploads
 * the book's file to the signed-in user's account.
 */
public class BookshelfActivity extends ListActivity implements UploadListAdapter.EventAdapter {

	private static final String UPLOAD_URL = AppConfig.SERVER + "/bookshelf/upload";

	private final List<Book> books = new ArrayList<Book>();
	private boolean upload;
	private UploadView uploadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf);
		upload = BookshelfManager.ACTION_UPLOAD.equals(getIntent().getAction());
		setTitle(upload ? R.string.bookshelf_upload : R.string.bookshelf);
		uploadView = (UploadView) findViewById(R.id.uploadView);
		uploadView.setEventAdapter(this);
		uploadView.findViewById(R.id.tvDelete).setVisibility(View.GONE);
		List<String> titles = new ArrayList<String>();
		for (Book book : new SqliteShelfDao(this).getBooks()) {
			// In upload mode only rows with completed 1 are kept, so only fully downloaded files
			// are offered; otherwise every shelf book is listed.
			if (!upload || book.completed == 1) {
				books.add(book);
				titles.add(book.title);
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Book book = books.get(position);
		// The reader intent is built in both modes: in upload mode its data Uri supplies the local
		// path and the file name sent with the request.
		Intent intent = BookFileUtil.getReaderIntent(false, this, book);
		if (!upload) {
			startActivity(intent);
			return;
		}
		UploadFileInfo info = new UploadFileInfo();
		info.setUpid(book.ssid);
		info.setTitle(book.title);
		info.setLocalPath(intent.getData().getPath());
		uploadView.bind(info);
		uploadView.registerListener();
		uploadView.setVisibility(View.VISIBLE);
		// uid and name travel as query parameters, each Uri-encoded so that spaces or ampersands
		// in a file name do not split the query.
		UploadManager.upload(this, info, UPLOAD_URL + "?uid=" + Uri.encode(BookshelfManager.getInstance().getUid(this))
				+ "&name=" + Uri.encode(intent.getData().getLastPathSegment()));
	}

	@Override
	public void onUploadCompleted(UploadFileInfo info) {
	}

	@Override
	public void onUploadStopped(UploadFileInfo info) {
	}

	@Override
	public void attach(UploadListAdapter.UploadItem item) {
		item.registerListener();
	}

	@Override
	public void detach(UploadListAdapter.UploadItem item) {
		item.unregisterListener();
	}
}
