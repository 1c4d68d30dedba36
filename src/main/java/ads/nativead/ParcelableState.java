/*
 * Parcelable value with a boolean and two binders, written as fields 1, 2 and 3 and rebuilt by
 * ParcelableStateCreator through CREATOR. The first binder is converted to an lx once, at
 * construction, and turned back into a binder with asBinder when written. The second is kept raw
 * and passed to l50.j5 on each getBinderInterface call.
 */
package ads.nativead;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.ads.kx;
import com.google.android.gms.internal.ads.l50;
import com.google.android.gms.internal.ads.lx;
import com.google.android.gms.internal.ads.m50;

@Deprecated
public final class ParcelableState extends app.parcel.ParcelableBase {

    @RecentlyNonNull
    public static final Parcelable.Creator<ParcelableState> CREATOR = new ParcelableStateCreator();

    private final boolean flag;

    private final lx remote;

    private final IBinder wrapperBinder;

    ParcelableState(boolean flag, IBinder iBinder, IBinder iBinder2) {
        this.flag = flag;
        // A null binder leaves remote null, so getRemote can return null.
        this.remote = iBinder != null ? kx.j5(iBinder) : null;
        this.wrapperBinder = iBinder2;
    }

    public final lx getRemote() {
        return this.remote;
    }

    public final m50 getBinderInterface() {
        IBinder binder = this.wrapperBinder;
        if (binder == null) {
           return null;
        }
        return l50.j5(binder);
    }

    public final boolean getFlag() {
        return this.flag;
    }

    @Override
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int i) {
        int start = app.parcel.ParcelWriter.beginObjectHeader(parcel);
        app.parcel.ParcelWriter.writeBoolean(parcel, 1, getFlag());

        // A null remote writes a null binder for field 2 instead of calling asBinder.
        lx remote = this.remote;
        IBinder iBinder = null;
        if (remote != null) {
            iBinder = remote.asBinder();
        }

        // These ids must match the creator, which passes field 2 on as the remote and field 3 as
        // the wrapper binder; swapping them would rebuild the object with the binders exchanged.
        app.parcel.ParcelWriter.writeIBinder(parcel, 2, iBinder, false);
        app.parcel.ParcelWriter.writeIBinder(parcel, 3, this.wrapperBinder, false);
        app.parcel.ParcelWriter.finishObjectHeader(parcel, start);
    }
}
