/*
 * Rebuilds a ParcelableFlag by reading tagged fields until the end position taken from the object
 * header. Id 1 supplies the boolean, id 2 the binder, and any other id is skipped. Fields missing
 * from the parcel keep their defaults, false and null.
 */
package ads.nativead;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableFlagCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int writeFix = app.parcel.ParcelReader.readHeaderEnd(parcel);
        boolean flag = false;
        IBinder iBinder = null;

        // Fields may arrive in any order; if an id repeats, the later value overwrites the earlier
        // one.
        while (parcel.dataPosition() < writeFix) {
            int header = app.parcel.ParcelReader.readHeader(parcel);
            int fieldId = app.parcel.ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                flag = app.parcel.ParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 2) {
                // Skipping unknown ids lets a parcel that carries extra fields still be read.
                app.parcel.ParcelReader.skipField(parcel, header);
            } else {
                iBinder = app.parcel.ParcelReader.readIBinder(parcel, header);
            }
        }
        // Uses the same end position read before the loop.
        app.parcel.ParcelReader.checkEnd(parcel, writeFix);
        return new ParcelableFlag(flag, iBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableFlag[i];
    }
}
