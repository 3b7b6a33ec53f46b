/*
 * Holds one entry of an image picker or upload grid. It stores local thumbnail and full paths, a
 * remote URL, an id, selection and upload flags, and an optional in-memory Bitmap. It crosses
 * components as a Parcelable, written by writeToParcel and rebuilt through CREATOR and the Parcel
 * constructor. That constructor must read fields in exactly the order they are written.
 */
package com.gartetor.common;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageItem implements Parcelable, Serializable {
    public enum SELECT_TYPE {
        SELECT_TYPE_IMAGE, SELECT_TYPE_ADD, SELECT_TYPE_GALLERY, SELECT_TYPE_TAKE_PHOTO
    }

    /**
     * Callers set this as a plain int; nothing in this class ties it to the SELECT_TYPE enum.
     */
    private int selectType;
    private String imageId;
    private String thumbnailPath;
    private String imagePath;
    private String imgUrl;

    private boolean isSelected = false;

    private Bitmap bitmap;
    private long tokenTime;
    /**
     * 标识该图片是否已从服务器获取
     */
    private boolean isFromServer = false;

    private boolean isUploadOriginal; //是否上传原图

    public ImageItem() {
    }

    public ImageItem(int selectType) {
        this.selectType = selectType;
    }

    /**
     * Reads in the same sequence writeToParcel writes: an int, four strings, a long, the Bitmap,
     * then three booleans stored as one byte each, where nonzero means true. A new field must be
     * added at the same position in both methods.
     */
    protected ImageItem(Parcel in) {
        selectType = in.readInt();
        imageId = in.readString();
        thumbnailPath = in.readString();
        imagePath = in.readString();
        imgUrl = in.readString();
        tokenTime = in.readLong();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        isSelected = in.readByte() != 0;
        isFromServer = in.readByte() != 0;
        isUploadOriginal = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling the class.
     */
    public static final Creator<ImageItem> CREATOR = new ImageItemCreator();

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public boolean isFromServer() {
        return isFromServer;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isUploadOriginal() {
        return isUploadOriginal;
    }

    public void setUploadOriginal(boolean uploadOriginal) {
        isUploadOriginal = uploadOriginal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectType);
        dest.writeString(imageId);
        dest.writeString(thumbnailPath);
        dest.writeString(imagePath);
        dest.writeString(imgUrl);
        dest.writeLong(tokenTime);
        // A null bitmap is allowed here; writeParcelable records the null and readParcelable
        // returns null.
        dest.writeParcelable(bitmap, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isFromServer ? 1 : 0));
        dest.writeByte((byte) (isUploadOriginal ? 1 : 0));
    }
}
