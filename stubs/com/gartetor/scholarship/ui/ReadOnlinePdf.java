/*
 * Stand-in for the online PDF reader, a renderer that can't be had: downloads the PDF named by the
 * "url" extra and shows its title and page count; on closing it returns RESULT_OK with the
 * "title", and deletes the download when "deleteAfterRead" is set.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadOnlinePdf extends Activity {

	private TextView textView;
	private File file;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textView = new TextView(this);
		textView.setId(android.R.id.text1);
		textView.setPadding(24, 24, 24, 24);
		final String url = getIntent().getStringExtra("url");
		textView.setText(url);
		setContentView(textView);
		new Thread() {
			@Override
			public void run() {
				load(url);
			}
		}.start();
	}

	void load(final String url) {
		String text;
		try {
			byte[] data = HttpUtils.getBytes(url, false);
			if (data == null) {
				throw new java.io.IOException("no data");
			}
			file = File.createTempFile("read", ".pdf", getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			String pdf = new String(data, "ISO-8859-1");
			Matcher m = Pattern.compile("/Title\\s*\\(([^)]*)\\)").matcher(pdf);
			title = m.find() ? m.group(1) : null;
			int pages = 0;
			m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(pdf);
			while (m.find()) {
				pages++;
			}
			text = (title == null ? "" : title + "\n") + pages + " pages\n" + url;
		} catch (Exception e) {
			text = "Cannot open " + url;
		}
		final String shown = text;
		runOnUiThread(new Runnable() {
			public void run() {
				textView.setText(shown);
			}
		});
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("title", title);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (file != null && getIntent().getBooleanExtra("deleteAfterRead", false)) {
			file.delete();
		}
	}
}
