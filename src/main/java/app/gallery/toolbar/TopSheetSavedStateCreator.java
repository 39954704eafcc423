/*
 * Rebuilds TopSheetBehavior.SavedState objects from a Parcel during state restoration. It passes
 * the supplied class loader into the constructor so the saved state is read with it, and makes
 * correctly typed arrays for bulk reads.
 */
package app.gallery.toolbar;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.zenmerex.moxie.gallery.widget.TopSheetBehavior;

public final class TopSheetSavedStateCreator implements ParcelableCompatCreatorCallbacks<TopSheetBehavior.SavedState> {
    @Override
    public TopSheetBehavior.SavedState createFromParcel(@NonNull Parcel parcel, @NonNull ClassLoader classLoader) {
        return new TopSheetBehavior.SavedState(parcel, classLoader);
    }

    @Override
    public TopSheetBehavior.SavedState[] newArray(int i) {
        return new TopSheetBehavior.SavedState[i];
    }
}
