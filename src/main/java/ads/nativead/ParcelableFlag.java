/*
 * Parcelable value holding a boolean and an optional binder, written as fields 1 and 2 and rebuilt
 * by ParcelableFlagCreator through CREATOR. The binder is kept raw and only passed to l50.j5 when
 * getBinderInterface is called.
 */
package ads.nativead;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.ads.l50;
import com.google.android.gms.internal.ads.m50;

public final class ParcelableFlag extends app.parcel.ParcelableBase {

    @RecentlyNonNull
    public static final Parcelable.Creator<ParcelableFlag> CREATOR = new ParcelableFlagCreator();

    private final boolean flag;

    private final IBinder binder;

    ParcelableFlag(boolean flag, IBinder iBinder) {
        this.flag = flag;
        this.binder = iBinder;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public final m50 getBinderInterface() {
        IBinder binder = this.binder;
        // An absent binder gives null here instead of being passed on to l50.j5.
        if (binder == null) {
            return null;
        }
        return l50.j5(binder);
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int i) {
        // The start value returned here must be given to finishObjectHeader after all fields are
        // written; the field ids must match the ones the creator reads.
        int start = app.parcel.ParcelWriter.beginObjectHeader(parcel);
        app.parcel.ParcelWriter.writeBoolean(parcel, 1, getFlag());
        app.parcel.ParcelWriter.writeIBinder(parcel, 2, this.binder, false);
        app.parcel.ParcelWriter.finishObjectHeader(parcel, start);
    }
}
