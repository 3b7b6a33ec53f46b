/*
 * Holds the data for one upload. UploadJob reads only two fields: the upid, which selects the
 * listeners in UploadManager, and localPath, the file it sends. UploadJob neither reads nor writes
 * the title, the completion value, the time or the lengths.
 */
package com.chaoxing.upload.entity;

public class UploadFileInfo {

	/** The upload type of books. */
	public static final int bookType = 1;

	private String upid;
	private String title;
	private String localPath;
	private int completed;
	private long uploadTime;
	private int fileLength;
	private int uploadedLength;

	public String getUpid() {
		return upid;
	}

	public void setUpid(String upid) {
		this.upid = upid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getCompleted() {
		return completed;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}

	public int getFileLength() {
		return fileLength;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public int getUploadedLength() {
		return uploadedLength;
	}

	public void setUploadedLength(int uploadedLength) {
		this.uploadedLength = uploadedLength;
	}
}
