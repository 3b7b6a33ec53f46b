/*
 * Stand-in for the host's video player (SsvideoPlayerActivity), which can't be had. It plays
 * nothing: it shows which series it was asked to play, from the extras "SeriesInfo",
 * "videoType" and "moduleId".
 */
package com.chaoxing.video.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.chaoxing.video.document.VideoSeriesInfo;

public class SsvideoPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoSeriesInfo series = (VideoSeriesInfo) getIntent().getSerializableExtra("SeriesInfo");
		TextView text = new TextView(this);
		if (series == null) {
			text.setText("No series given");
		} else {
			text.setText("Playing series " + series.getSerid() + ": " + series.getTitle()
					+ "\nSpeaker: " + series.getKeySpeaker()
					+ "\nvideoType " + getIntent().getIntExtra("videoType", 0)
					+ ", moduleId " + getIntent().getIntExtra("moduleId", 0));
		}
		setContentView(text);
	}
}
