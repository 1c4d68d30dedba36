/*
 * Rebuilds a ParcelableState by looping over tagged fields until the end position read from the
 * header. Ids 1, 2 and 3 fill the boolean and the two binders, and any other id is skipped. Unread
 * fields keep false or null, and the ParcelableState constructor does the binder conversion.
 */
package ads.nativead;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int writeFix = app.parcel.ParcelReader.readHeaderEnd(parcel);
        IBinder iBinder = null;
        IBinder iBinder2 = null;
        boolean flag = false;

        while (parcel.dataPosition() < writeFix) {
            int header = app.parcel.ParcelReader.readHeader(parcel);
            int fieldId = app.parcel.ParcelReader.getFieldId(header);
            // The nested negated tests form an if-else chain on the id: 1 is the flag, 2 the first
            // binder, 3 the second, and, for example, id 4 goes to skipField.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        app.parcel.ParcelReader.skipField(parcel, header);
                    } else {
                        iBinder2 = app.parcel.ParcelReader.readIBinder(parcel, header);
                    }
                } else {
                    iBinder = app.parcel.ParcelReader.readIBinder(parcel, header);
                }
            } else {
                flag = app.parcel.ParcelReader.readBoolean(parcel, header);
            }
        }
        app.parcel.ParcelReader.checkEnd(parcel, writeFix);
        // Argument order matters: iBinder from field 2 becomes the remote, and iBinder2 from field
        // 3 the wrapper binder.
        return new ParcelableState(flag, iBinder, iBinder2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelableState[i];
    }
}
