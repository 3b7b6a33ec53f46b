/*
 * A serializable holder for one video series, filled by VideoApi from the JSON keys of the same
 * names. VideoApi never leaves a field null, because optString gives a string even for an absent
 * key.
 */
package com.chaoxing.video.document;

import java.io.Serializable;

public class VideoSeriesInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serid;
	private String cover;
	private String title;
	private String keySpeaker;

	public String getSerid() {
		return serid;
	}

	public void setSerid(String serid) {
		this.serid = serid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKeySpeaker() {
		return keySpeaker;
	}

	public void setKeySpeaker(String keySpeaker) {
		this.keySpeaker = keySpeaker;
	}
}
