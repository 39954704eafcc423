/*
 * Parcelable creator that rebuilds MediaPickerFragment.PickerParams through its Parcel constructor
 * and makes PickerParams arrays of the requested size.
 */
package app.gallery.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment;

public final class PickerParamsCreator implements Parcelable.Creator {
    public PickerParamsCreator() {

    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new MediaPickerFragment.PickerParams(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new MediaPickerFragment.PickerParams[size];
    }
}
