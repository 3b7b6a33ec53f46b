/*
 * Reads a keyword and opens the video or thesis search for the channel passed in. It then finishes
 * with an OK result carrying isFinish, so the caller can close as well.
 */
package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chaoxing.core.CoreActivity;
import com.gartetor.scholarship.R;
import com.gartetor.util.StringUtils;

/**
 * Searches the channel given in the extra "channel" for a typed keyword. Starting a search
 * returns "isFinish" = true, so the screen that opened this one closes and the new results take
 * its place.
 */
public class SearchChannelActivity extends CoreActivity implements View.OnClickListener {

	private EditText keywordEdit;
	private int channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_channel);
		// Without the extra the channel is VIDEO, so the video search opens.
		channel = getIntent().getIntExtra("channel", ChannelType.VIDEO);
		keywordEdit = (EditText) findViewById(R.id.etSearchKeyword);
		findViewById(R.id.btnSearch).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String keyword = keywordEdit.getText().toString().trim();
		// A blank or all-space keyword does nothing, and the screen stays open.
		if (StringUtils.isEmpty(keyword)) {
			return;
		}
		if (channel == ChannelType.VIDEO) {
			Intent intent = new Intent(this, SearchVideoActivity.class);
			intent.putExtra("searchKeyWord", keyword);
			intent.putExtra("channel", channel);
			startActivity(intent);
		} else if (channel == ChannelType.THESIS) {
			startActivity(new Intent(this, SearchThesisActivity.class).putExtra("keyword", keyword));
		}
		// Any other channel starts no search but still reaches this result and finishes.
		Intent result = new Intent();
		result.putExtra("isFinish", true);
		setResult(RESULT_OK, result);
		finish();
	}
}
