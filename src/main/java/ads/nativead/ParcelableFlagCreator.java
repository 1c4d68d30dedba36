package ads.nativead;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFlagCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int writeFix = w2.b_2.u(parcel);
        boolean flag = false;
        IBinder iBinder = null;

        // Reads field headers up to the end offset; unknown ids are skipped, so absent fields keep
        // their defaults of false and null.
        while (parcel.dataPosition() < writeFix) {
            int header = w2.b_2.o(parcel);
            int fieldId = w2.b_2.l(header);
            if (fieldId == 1) {
                flag = w2.b_2.m(parcel, header);
            } else if (fieldId != 2) {
                w2.b_2.t(parcel, header);
            } else {
                iBinder = w2.b_2.p(parcel, header);
            }
        }
        w2.b_2.k(parcel, writeFix);
        return new ParcelableFlag(flag, iBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableFlag[i];
    }
}
