/*
 * Wraps a crop result so that it can go back to the starting screen inside an intent as a
 * Parcelable. CropImage itself only holds ActivityResult and cannot be instantiated.
 */
package com.zenmerex.moxie.crop.widget;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.crop.CropResultCreator;

/**
 * What a crop screen hands back to the screen that started it.
 */
public final class CropImage {

    private CropImage() {
    }

    /** A crop result that travels in an intent: the uris, the crop points and rect, no bitmap. */
    public static class ActivityResult extends CropImageView.CropResult implements Parcelable {

        public static final Creator<ActivityResult> CREATOR = new CropResultCreator();

        public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints,
                              Rect wholeImageRect, int rotation, int sampleSize) {
            // The bitmap slot is always null here, so only the uris, the error, the points, the
            // rect and the two ints cross the intent.
            super(originalUri, uri, null, error, cropPoints, wholeImageRect, rotation, sampleSize);
        }

        public ActivityResult(Parcel in) {
            // Java evaluates the arguments left to right, so these reads run in the order
            // writeToParcel writes. Moving either an argument or a write breaks every read after
            // it.
            super(in.readParcelable(Uri.class.getClassLoader()),
                    in.readParcelable(Uri.class.getClassLoader()),
                    null,
                    (Exception) in.readSerializable(),
                    in.createFloatArray(),
                    in.readParcelable(Rect.class.getClassLoader()),
                    in.readInt(),
                    in.readInt());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(getOriginalUri(), flags);
            dest.writeParcelable(getUri(), flags);
            // The error travels as a Serializable, so a null error reads back as null and
            // isSuccessful stays true.
            dest.writeSerializable(getError());
            dest.writeFloatArray(getCropPoints());
            dest.writeParcelable(getWholeImageRect(), flags);
            dest.writeInt(getRotation());
            dest.writeInt(getSampleSize());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
