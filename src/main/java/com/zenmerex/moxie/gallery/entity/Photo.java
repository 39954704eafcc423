/*
 * Mutable media entry that goes through Parcels and hash-based collections. writeToParcel and the
 * Parcel constructor must list the fields in the same order, and identity rests on path alone, so
 * two entries for one file are equal whatever their other fields. The static helpers classify a
 * MIME type string without needing a Photo.
 */
package com.zenmerex.moxie.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.gallery.data.PhotoParcelCreator;

/**
 * One picture or video of the media store: its file, thumbnail, type, size and, once cropped,
 * the crop's file.
 */
public class Photo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PhotoParcelCreator();

    public int id;
    public String path;
    public String thumbPath;
    public String cropPath;
    public String mimeType;
    public long size;
    public int width;
    public int height;
    public long duration;

    public Photo(String path) {
        this.path = path;
    }

    /**
     * Reads in the exact order writeToParcel writes; a field added to one must be added at the
     * same place in the other.
     */
    public Photo(Parcel in) {
        id = in.readInt();
        path = in.readString();
        thumbPath = in.readString();
        cropPath = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeString(cropPath);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prefix test, so any image type, GIF included, passes; null gives false.
     */
    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Exact, case-sensitive match, e.g. "image/GIF" gives false; null gives false.
     */
    public static boolean isGif(String mimeType) {
        return "image/gif".equals(mimeType);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    /**
     * Changing path changes equals and hashCode, so a Photo held in a HashSet or as a HashMap key
     * is no longer found after it.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Two photos are the same entry when they name the same file.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        // TextUtils.equals treats two null paths as equal.
        return TextUtils.equals(path, ((Photo) o).path);
    }

    @Override
    public int hashCode() {
        // Same rule as equals: equal paths give equal hashes, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
