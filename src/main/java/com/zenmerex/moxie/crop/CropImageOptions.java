/*
 * Carries a crop screen's settings as a Parcelable. Defaults are set on the fields, callers change
 * the public fields directly, and validate checks the output size. writeToParcel and the Parcel
 * constructor move every field in one fixed order, so the two must stay in step. Adding, removing
 * or moving a field in one without the other shifts every later read.
 */
package com.zenmerex.moxie.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmerex.moxie.crop.widget.CropImageView;
import com.zenmerex.moxie.crop.widget.CropOverlayView;

/**
 * The settings a crop screen is started with: the size of the saved crop and whether its shape
 * is held to a fixed aspect ratio. Travels in the launch bundle under "CROP_IMAGE_EXTRA_OPTIONS".
 */
public class CropImageOptions implements Parcelable {

    /**
     * Used by the platform to rebuild the options from a Parcel, for example when they are read
     * back from intent extras.
     */
    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };

    public int outputWidth;
    public int outputHeight;
    public boolean outputSizeEnabled;
    public boolean fixAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    /** Where the crop is saved; Uri.EMPTY lets the crop screen pick a cache file. */
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int outputRequestWidth;
    public int outputRequestHeight;
    /**
     * NONE leaves the crop at the size it was cut.
     */
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;
    /** Shape of the crop window: {@link CropOverlayView#CROP_SHAPE_RECTANGLE} or an oval. */
    public int cropShape = CropOverlayView.CROP_SHAPE_RECTANGLE;
    /** Whether two fingers can resize the crop window. */
    public boolean multiTouch;
    /** Degrees the image is turned by once loaded. */
    public float rotation;
    /** Whether a progress bar shows while the image loads or the crop is saved. */
    public boolean showProgressBar = true;
    public CropImageView.Guidelines guidelines = CropImageView.Guidelines.OFF;
    /** Whether the image zooms in when the crop window is made much smaller than the view. */
    public boolean autoZoomEnabled;
    public boolean showCropOverlay = true;
    /** Width of the crop window's border in pixels; 0 draws none. Below 0 the default is kept. */
    public float borderLineThickness = -1f;

    public CropImageOptions() {
    }

    /**
     * Each boolean is read back from a single byte, where any non-zero value means true.
     */
    protected CropImageOptions(Parcel in) {
        outputWidth = in.readInt();
        outputHeight = in.readInt();
        outputSizeEnabled = in.readByte() != 0;
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        // A null uri written by writeToParcel reads back as null, not as Uri.EMPTY.
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        // The format travels by its name, so reordering the constants of Bitmap.CompressFormat
        // does not change it. A name that valueOf does not know throws IllegalArgumentException.
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        // These enums travel by ordinal. Reordering or removing constants of RequestSizeOptions or
        // Guidelines changes what a parceled value reads back as, and an ordinal past the end
        // throws ArrayIndexOutOfBoundsException.
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.values()[in.readInt()];
        cropShape = in.readInt();
        multiTouch = in.readByte() != 0;
        rotation = in.readFloat();
        showProgressBar = in.readByte() != 0;
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
        autoZoomEnabled = in.readByte() != 0;
        showCropOverlay = in.readByte() != 0;
        borderLineThickness = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
        // Booleans are written as 1 or 0, to match the != 0 reads in the constructor.
        dest.writeByte((byte) (outputSizeEnabled ? 1 : 0));
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        // The flags are passed on to the uri's own writing.
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeInt(outputRequestSizeOptions.ordinal());
        dest.writeInt(cropShape);
        dest.writeByte((byte) (multiTouch ? 1 : 0));
        dest.writeFloat(rotation);
        dest.writeByte((byte) (showProgressBar ? 1 : 0));
        dest.writeInt(guidelines.ordinal());
        dest.writeByte((byte) (autoZoomEnabled ? 1 : 0));
        dest.writeByte((byte) (showCropOverlay ? 1 : 0));
        dest.writeFloat(borderLineThickness);
    }

    @Override
    public int describeContents() {
        // 0, because the contents hold no file descriptors.
        return 0;
    }

    /**
     * Refuses settings no crop can be made with, before the screen is started.
     */
    public void validate() {
        // Zero passes; only a negative width or height is refused. When both are negative, the
        // width message is the one thrown.
        if (outputWidth < 0) {
            throw new IllegalArgumentException("Cannot set output width value to a number < 0");
        }
        if (outputHeight < 0) {
            throw new IllegalArgumentException("Cannot set output height value to a number < 0");
        }
    }
}
