/*
 * Restores TopSheetBehaviorV1.SavedState from a Parcel through the raw
 * Parcelable.ClassLoaderCreator interface. Both createFromParcel forms build the same state type;
 * the one-argument form passes null where the class loader would go. newArray returns correctly
 * typed SavedState arrays.
 */
package app.gallery.toolbar;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.zenmerex.moxie.gallery.widget.TopSheetBehaviorV1;

public final class TopSheetV1SavedStateCreator implements Parcelable.ClassLoaderCreator {
    @Override
    public Object createFromParcel(@NonNull Parcel parcel, @NonNull ClassLoader classLoader) {
        return new TopSheetBehaviorV1.SavedState(parcel, classLoader);
    }

    @Override
    public Object[] newArray(int i) {
        return new TopSheetBehaviorV1.SavedState[i];
    }

    @Override
    public Object createFromParcel(@NonNull Parcel in) {
        return new TopSheetBehaviorV1.SavedState(in, null);
    }
}
