/*
 * Stand-in for the host reader's path server, which can't be had: asks the content server where
 * the pages of the book named by "bookProtocal" (book://...?ssid=...) are, then opens the reader
 * (IntentActions.ACTION_READ) with them. Returns RESULT_OK, or an error code of
 * PathResultHandler.
 */
package com.chaoxing.pathserver;

import android.content.Intent;
import android.os.Bundle;

import com.chaoxing.document.Book;
import com.chaoxing.util.IntentActions;
import com.gartetor.AppConfig;
import com.gartetor.util.HttpUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PathRequestActivity extends PathServerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContent();
	}

	@Override
	protected int handleIntent(Intent intent) {
		String protocol = intent.getStringExtra("bookProtocal");
		String ssid = protocol == null ? null : HttpUtils.getUrlParam(protocol, "ssid");
		if (ssid == null) {
			return PathResultHandler.ERROR_NO_BOOK;
		}
		String body = HttpUtils.getContent(AppConfig.SERVER + "/pathserver/path?ssid=" + HttpUtils.encode(ssid, "UTF-8"));
		if (body == null) {
			return PathResultHandler.ERROR_NETWORK;
		}
		try {
			JSONObject json = new JSONObject(body);
			JSONArray pages = json.getJSONArray("pages");
			if (pages.length() == 0) {
				return PathResultHandler.ERROR_NO_BOOK;
			}
			ArrayList<Integer> pageNums = new ArrayList<Integer>();
			for (int i = 0; i < pages.length(); i++) {
				pageNums.add(pages.getInt(i));
			}
			PathResponse res = new PathResponse();
			res.setSSId(ssid);
			res.setPages(pageNums.size());
			// Only page type 6, the body, gets a count here, and every page of the book is put
			// under it. No other page type is filled in, though a path answer can count pages of
			// several types.
			res.pageInfo.put(6, pageNums.size());
			Book book = new Book();
			book.ssid = ssid;
			book.title = json.optString("title", null);
			book.pageNum = pageNums.size();
			book.bookProtocol = protocol;

			Intent reader = new Intent(IntentActions.ACTION_READ);
			reader.putExtra("title", book.title);
			reader.putExtra("pageNums", pageNums);
			reader.putExtra("resdata", res);
			reader.putExtra("startPage", pageNums.get(0));
			reader.putExtra("bookInfo", book);
			reader.putExtra("readerAction", intent.getStringExtra("readerAction"));
			startActivity(reader);
			setResult(RESULT_OK, reader);
			return 0;
		} catch (Exception e) {
			return PathResultHandler.ERROR_NO_BOOK;
		}
	}
}
