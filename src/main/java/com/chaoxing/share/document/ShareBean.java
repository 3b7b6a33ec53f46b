/*
 * A serializable holder for one share, passed to the share activity as the "shareBean" extra after
 * ShareHelper sets its platform.
 */
package com.chaoxing.share.document;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

import android.graphics.Bitmap;

public class ShareBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private int platform;
	private String url;
	private String subject;
	private String content;
	private String imgPath;
	private List<NameValuePair> listParm;
	/**
	 * Transient fields are skipped when the bean is serialized, so a deserialized copy has a null
	 * image.
	 */
	private transient Bitmap image;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	/** The url set, or else the parameters joined as a query ("a=1&b=2"), their values as given. */
	public String getUrl() {
		// An explicit url always wins, and with neither url nor listParm the result is null.
		// Example: the pairs (a, "1") and (b, null) give "a=1&b=".
		if (url != null || listParm == null) {
			return url;
		}
		StringBuilder query = new StringBuilder();
		for (NameValuePair pair : listParm) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
		}
		return query.toString();
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setListParm(List<NameValuePair> listParm) {
		this.listParm = listParm;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		// Never returns null: a content that was never set reads as no text.
		return content == null ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgPath() {
		return imgPath;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
