/*
 * A lazily created singleton that builds a bookshelf sync record for a book. It does so only when
 * the user is logged in and the book has a recognised class code.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;

import com.chaoxing.bookshelf.BookshelfManager;
import com.chaoxing.bookshelf.dao.BookSync;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.util.StringUtils;

public class BookSyncFactory {
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static BookSyncFactory instance = null;

    public final static BookSyncFactory getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check stops
        // two threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (BookSyncFactory.class) {
                if (instance == null) {
                    instance = new BookSyncFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 生成书架同步记录
     */
    protected BookSync createBookSync(Context context, BookInfo book) {
        // Returns null for a null context or book, a user who is not logged in, or an empty class
        // code.
        if (context == null || book == null
                || !BookshelfManager.getInstance().isLogin(context)
                || StringUtils.isEmpty(book.getBookCls())) {
            return null;
        }
        BookSync bookSync = new BookSync();
        bookSync.setUid(BookshelfManager.getInstance().getUid(context));
        // Class code maps to source as "1" to 7, "2" to 6 and "3" to 8. Any other code, such as
        // "4", returns null and no record.
        if ("1".equals(book.getBookCls())) {
            bookSync.setSource(7);
        } else if ("2".equals(book.getBookCls())) {
            bookSync.setSource(6);
        } else if ("3".equals(book.getBookCls())) {
            bookSync.setSource(8);
        } else {
            return null;
        }
        // Every record built here has operate 1, the book's ssnum as its key and the book's JSON
        // as its content.
        bookSync.setOperate(1);
        bookSync.setKey(book.getSsnum());
        bookSync.setContent(book.getJson());
        return bookSync;
    }

}
