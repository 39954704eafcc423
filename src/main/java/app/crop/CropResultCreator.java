/*
 * Parcelable creator that rebuilds CropImage.ActivityResult objects from a parcel and makes arrays
 * of that type; as a raw Creator, both methods return Object types.
 */
package app.crop;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmerex.moxie.crop.widget.CropImage;

public final class CropResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new CropImage.ActivityResult(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new CropImage.ActivityResult[size];
    }
}
