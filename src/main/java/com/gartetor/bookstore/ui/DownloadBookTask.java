/*
 * Reacts to an OPDS entry download. Before the task runs, it marks the entry as downloading and
 * refreshes the list. Afterwards it calls finishDownload for the link. On a null result it resets
 * the entry and shows an error. Otherwise it builds a shelf Book from the returned URL and saves
 * it. The book type comes from the URL's extension, with a guess from the entry's link as the
 * fallback.
 */
package com.gartetor.bookstore.ui;

import android.util.Log;

import com.chaoxing.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.util.OpdsEntry;
import com.gartetor.task.SimpleTaskListener;
import com.gartetor.util.HashUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.util.ShareUtil;

class DownloadBookTask extends SimpleTaskListener {
    final OpdsSiteActivity activity;
    final OpdsEntry book;
    final String linkUrl;
    DownloadBookTask(OpdsSiteActivity activity, OpdsEntry book, String linkUrl) {
        this.activity = activity;
        this.book = book;
        this.linkUrl = linkUrl;
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // State is 1 while downloading and goes back to 0 on failure. The refresh lets the row
        // show the new state.
        book.downloadState = 1;
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs for every result, before the success or failure branch.
        activity.finishDownload(linkUrl);
        String downloadUrl = (String) result;
        if (downloadUrl == null) {
            book.downloadState = 0;
            NetworkNotifier.showMessage(activity, R.string.downloading_error);
            activity.adapter.notifyDataSetChanged();
        } else {
            String ext = null;
            // The extension keeps its dot, so "x/book.epub" gives ".epub". With no dot, ext stays
            // null.
            int extIdx = downloadUrl.lastIndexOf('.');
            if (extIdx > -1) {
                ext = downloadUrl.substring(extIdx);
            }
            int bookType = -1;
            if (ext != null) {
                bookType = Book.getBookType(ext);
            }
            // -1 means the type is unknown, either because there was no extension or because
            // Book.getBookType did not recognise it.
            if (bookType == -1) {
                bookType = activity.guessBookType(book.getLink());
            }

            String coverUrl = activity.getCoverUrl(book);
            // The cover hash is stored on the activity before the book is saved.
            activity.coverHash = HashUtils.hash(coverUrl);

            Book shelfBook = new Book();
            shelfBook.ssid = book.ssid;
            shelfBook.book_source = 2;
            // A fixed placeholder title is used when the entry has none.
            shelfBook.title = (book.getTitle() == null) ? "未知" : book.getTitle();
            shelfBook.bookProtocol = downloadUrl;
            shelfBook.bookType = bookType;
            shelfBook.cover = coverUrl;
            Log.i(activity.logTag, "download opds\ntitle:" + book.getTitle() + "\nbookUrl:" + downloadUrl + "\ncoverUrl:" + activity.getCoverUrl(book) + "\ntype:" + bookType);
            // The shelf-add record and the confirmation message happen only when saveBookToShelf
            // returns true.
            boolean add = activity.saveBookToShelf(shelfBook, downloadUrl);
            if (add) {
                ShareUtil.recordAddToShelf(activity, HttpUtils.formatParams(shelfBook.toNameValuePairs()));
                activity.showMessage(R.string.already_add_to_bookshelf);
            }
        }
    }
}
