/*
 * Rebuilds SwitchView.SavedState objects from a Parcel and allocates typed arrays of them, acting
 * as the Parcelable.Creator for that state.
 */
package app.fusion.render;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmerex.moxie.fusion.widget.SwitchView;

public final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return new SwitchView.SavedState(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new SwitchView.SavedState[size];
    }
}
