// Stand-in for com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
// (play-services-basement, not available here).
package app.parcel;

import android.os.Parcelable;

public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
