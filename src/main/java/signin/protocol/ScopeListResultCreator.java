/*
 * Rebuilds a ScopeListResult from a parcel written as a header followed by numbered fields. It
 * takes the end position from the header, then reads field headers until that position. Field 1 is
 * stored as the scope list and field 2 as the token. Unknown fields are skipped, and fields that
 * are absent stay null.
 */
package signin.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ScopeListResultCreator implements Parcelable.Creator<ScopeListResult> {

    @Override
    public final ScopeListResult createFromParcel(Parcel parcel) {
        int i = app.parcel.ParcelReader.readHeaderEnd(parcel);
        List<String> scopes = null;
        String token = null;
        // Field order does not matter; a repeated id keeps the last value read.
        while (parcel.dataPosition() < i) {
            int k = app.parcel.ParcelReader.readHeader(parcel);
            switch (app.parcel.ParcelReader.getFieldId(k)) {
                default:
                    app.parcel.ParcelReader.skipField(parcel, k);
                    break;
                case 1:
                    scopes = app.parcel.ParcelReader.readStringList(parcel, k);
                    break;
                case 2:
                    token = app.parcel.ParcelReader.readString(parcel, k);
                    break;
            }
        }
        app.parcel.ParcelReader.checkEnd(parcel, i);
        return new ScopeListResult(scopes, token);
    }

    @Override
    public final ScopeListResult[] newArray(int size) {
        return new ScopeListResult[size];
    }

}
