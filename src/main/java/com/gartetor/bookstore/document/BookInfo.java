/*
 * Holds one book's metadata and moves it between Android Parcels and a JSON text form. Besides its
 * own fields, it reads and writes bookCover, title and type, which it inherits from BookItem. The
 * Parcel constructor and writeToParcel must keep the same field order. toJson and getObjectByJson
 * use different key sets, so a book sent through JSON and back does not come back unchanged.
 */
package com.gartetor.bookstore.document;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book record that can be passed between components as a Parcelable; CREATOR below rebuilds it
 * through the Parcel constructor.
 */
@SuppressLint("ParcelCreator")
public class BookInfo extends BookItem implements Parcelable {
	/**
	 * Values for state; a new BookInfo starts with state 0, which equals BOOK_STATE_NOMAL.
	 */
	public static final int BOOK_STATE_NOMAL = 0;
	public static final int BOOK_STTATE_WAIT_DOWNLOAD = 1;
	public static final Parcelable.Creator<BookInfo> CREATOR = new Creator<BookInfo>() {

		@Override
		public BookInfo createFromParcel(Parcel source) {
			return new BookInfo(source);
		}

		@Override
		public BookInfo[] newArray(int size) {
			return new BookInfo[size];
		}
	};
	private String author;
	private String bookPath;
	private String summary;
	private String dxid;
	private String category;
	private String publisher;
	private String isbn;
	/**
	 * Starts at -1, and getObjectByJson never sets it, so books built from JSON keep -1.
	 */
	private int bookType = -1;
	private int pageNum;
	private String ssnum;
	private String uploadAutor;
	private String issued;
	private String bookCls;
	/**
	 * Full source JSON text stored by getObjectByJson; it is not rebuilt when other fields change
	 * later.
	 */
	private String json;
	private String fileType;
	
	private int state;
	
	
	public BookInfo(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. Strings and ints are not
	 * tagged, so adding, removing or reordering a field on one side only shifts every later value
	 * into the wrong field.
	 */
	public BookInfo(Parcel parcel) {
		author = parcel.readString();
		bookCover = parcel.readString();
		bookPath = parcel.readString();
		title = parcel.readString();
		ssnum = parcel.readString();
		summary = parcel.readString();
		pageNum = parcel.readInt();
		isbn = parcel.readString();
		publisher = parcel.readString();
		issued = parcel.readString();
		uploadAutor = parcel.readString();
		dxid = parcel.readString();
		type = parcel.readInt();
		bookType = parcel.readInt();
		category = parcel.readString();
		state = parcel.readInt();
		bookCls = parcel.readString();
		json = parcel.readString();
		fileType = parcel.readString();
	}
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getIssued() {
		return issued;
	}
	public void setIssued(String issued) {
		this.issued = issued;
	}
	public String getBookPath() {
		return bookPath;
	}
	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getDxid() {
		return dxid;
	}
	public void setDxid(String dxid) {
		this.dxid = dxid;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public int getBookType() {
		return bookType;
	}
	public void setBookType(int bookType) {
		this.bookType = bookType;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public String getIsbn() {
		return isbn;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public String getUploadAutor() {
		return uploadAutor;
	}
	public void setUploadAutor(String uploadAutor) {
		this.uploadAutor = uploadAutor;
	}
	public String getBookCls() {
		return bookCls;
	}

	public String getJson() {
		return json;
	}


	public void setJson(String json) {
		this.json = json;
	}


	public void setBookCls(String bookCls) {
		this.bookCls = bookCls;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(author);
		parcel.writeString(bookCover);
		parcel.writeString(bookPath);
		parcel.writeString(title);
		parcel.writeString(ssnum);
		parcel.writeString(summary);
		parcel.writeInt(pageNum);
		parcel.writeString(isbn);
		parcel.writeString(publisher);
		parcel.writeString(issued);
		parcel.writeString(uploadAutor);
	    parcel.writeString(dxid);
		parcel.writeInt(type);
		parcel.writeInt(bookType);
		parcel.writeString(category);
		parcel.writeInt(state);
		parcel.writeString(bookCls);
		parcel.writeString(json);
		parcel.writeString(fileType);
	}

	public String getSsnum() {
		return ssnum;
	}
	public void setSsnum(String ssnum) {
		this.ssnum = ssnum;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("BookInfo [");
		sb.append("author__" + author);
		sb.append(", bookCover__" + bookCover);
		sb.append(", bookPath__" + bookPath);
		sb.append(", title__" + title);
		sb.append(", summary__" + summary);
		sb.append(", ssnum__" + ssnum);
		sb.append(", category__" + category);
		sb.append(", issued__" + issued);
		sb.append(", pageNum__" + pageNum);
		sb.append(", isbn__" + isbn);
		sb.append(", uploadAutor__" + uploadAutor);
		sb.append(", " + " bookType__" + bookType);
		sb.append(", dxid__" + dxid);
		sb.append(", publisher__" + publisher);
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * Serialises this book to a JSON string. The argument changes only how the summary key is
	 * written; the "needGetDownloadUrl" key is written as true either way.
	 */
	public String toJson(boolean needGetDownloadUrl){
		JSONObject book = new JSONObject();
		try {
			// Concatenating with "" turns a null ssnum into the text "null" instead of leaving the
			// key out. Other null string values are left out, because putting null removes the
			// key.
			book.put("ssid", ""+ssnum);
			book.put("bookName", title);
			book.put("bookPath", bookPath);
			book.put("pageNumber", pageNum);
			book.put("author", author);
			book.put("publishDate", issued);
			book.put("isbn", isbn);
			book.put("needGetDownloadUrl", true);
			book.put("coverUrl", bookCover);
			book.put("bookType", bookCls);
			book.put("fileType", fileType);
			if(needGetDownloadUrl){
				// Long summaries are cut for the short form: a 120-character summary becomes its
				// first 47 characters plus "...", 50 characters in all.
				if(summary!=null && summary.length()>50){
					String shortSummary = summary.substring(0, 47)+"...";
					book.put("summary", shortSummary);
				}
			}else{
				// The full form keeps a non-null summary untouched, whatever its length.
				if(summary!=null){
					book.put("summary", summary);
				}
			}
		} catch (JSONException e) {
			// On failure, the keys already put are still returned as JSON text.
			e.printStackTrace();
		}
		return book.toString();
	}
	
	/**
	 * Returns null for null input or unparsable JSON. Missing keys become "" (optString) or 0
	 * (optInt). bookPath is read from "downloadUrl", so this does not invert
	 * toJson. The full source JSON is kept in json.
	 */
	public static BookInfo getObjectByJson(String jsonStr){
		// Only the JSONObject constructor can throw here, and it does so before book is assigned.
		// Every read after it uses opt methods, so the result is either null or fully filled.
		BookInfo book = null;
		if(jsonStr!=null){
			try {
				JSONObject json = new JSONObject(jsonStr);
				book = new BookInfo();
				book.setSsnum(json.optString("ssid"));
				book.setTitle(json.optString("bookName"));
				book.setAuthor((json.optString("author")));
				book.setPageNum(json.optInt("pageNumber"));
				book.setBookPath(json.optString("downloadUrl"));
				book.setIsbn(json.optString("isbn"));
				book.setIssued(json.optString("publishDate"));
				book.setBookCover(json.optString("coverUrl"));
				book.setSummary(json.optString("summary"));
				// The JSON "bookType" value is read as a string into bookCls, not into the int
				// bookType field.
				book.setBookCls(json.optString("bookType"));
				book.setFileType(json.optString("fileType"));
				// json.toString() writes the parsed object out again, so its spacing and escaping
				// may differ from jsonStr.
				book.setJson(json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return book;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
