/*
 * Parcelable creator that rebuilds PermissionUtil.Permission objects by passing the Parcel to
 * their constructor. It also makes arrays of the requested size for the Parcelable framework.
 */
package app.permission.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.tellavo.permission.PermissionUtil;

public final
class PermissionParcelCreator implements Parcelable.Creator<PermissionUtil.Permission> {
    @Override
    public PermissionUtil.Permission createFromParcel(Parcel parcel) {
        return new PermissionUtil.Permission(parcel);
    }

    @Override
    public PermissionUtil.Permission[] newArray(int i) {
        return new PermissionUtil.Permission[i];
    }
}
