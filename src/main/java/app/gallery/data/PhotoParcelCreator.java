/*
 * Parcelable creator that rebuilds Photo objects through Photo's Parcel constructor and makes
 * Photo arrays of the requested size.
 */
package app.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmerex.moxie.gallery.entity.Photo;

public final class PhotoParcelCreator implements Parcelable.Creator {
    public PhotoParcelCreator() {

    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new Photo(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new Photo[size];
    }
}
