package ads.nativead;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int writeFix = w2.b_2.u(parcel);
        IBinder iBinder = null;
        IBinder iBinder2 = null;
        boolean flag = false;

        // Fields may arrive in any order and unknown ids are skipped; absent fields leave flag
        // false and both binders null.
        while (parcel.dataPosition() < writeFix) {
            int header = w2.b_2.o(parcel);
            int fieldId = w2.b_2.l(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        w2.b_2.t(parcel, header);
                    } else {
                        iBinder2 = w2.b_2.p(parcel, header);
                    }
                } else {
                    iBinder = w2.b_2.p(parcel, header);
                }
            } else {
                flag = w2.b_2.m(parcel, header);
            }
        }
        w2.b_2.k(parcel, writeFix);
        // Argument order matters: the field 2 binder becomes the lx remote, and the field 3 binder
        // is kept raw.
        return new ParcelableState(flag, iBinder, iBinder2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableState[i];
    }
}
