/*
 * A mutable bean filled through its setters. CloudFileDownloadTask reads url, md5, suffix and name
 * from it to pick the target path and shelve the book. size is kept as text, not as a number.
 */
package com.gartetor.cloud;

/** A file or folder on a cloud disk; url is where the file is downloaded from. */
public class CloudFile {

	private String name;
	private String description;
	private String cover;
	/**
	 * Used as the book's ssid when non-empty; otherwise the download keys the file by the hash of
	 * its URL.
	 */
	private String md5;
	private String size;
	private String owner;
	private String suffix;
	private String url;
	private boolean directory;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
}
