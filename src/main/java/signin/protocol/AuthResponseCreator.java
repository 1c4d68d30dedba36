/*
 * Reads an AuthResponse from a parcel. It walks field headers up to the end position returned by
 * readHeaderEnd and stores fields 1, 2 and 3 as the version, the connection result and the account
 * data.
 */
package signin.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import app.services.ConnectionResult;

import com.google.android.gms.common.internal.ResolveAccountResponse;

public final class AuthResponseCreator implements Parcelable.Creator<AuthResponse> {

    @Override
    public final AuthResponse createFromParcel(Parcel parcel) {
        int i = app.parcel.ParcelReader.readHeaderEnd(parcel);
        ConnectionResult connectionResult = null;
        ResolveAccountResponse accountData = null;
        int j = 0;
        // Unknown ids are skipped, and an id that appears twice keeps its later value. A parcel
        // holding only field 2 gives version 0 and null account data.
        while (parcel.dataPosition() < i) {
            int k = app.parcel.ParcelReader.readHeader(parcel);
            switch (app.parcel.ParcelReader.getFieldId(k)) {
                default:
                    app.parcel.ParcelReader.skipField(parcel, k);
                    break;
                case 1:
                    j = app.parcel.ParcelReader.readInt(parcel, k);
                    break;
                case 2:
                    connectionResult = app.parcel.ParcelReader.readParcelable(parcel, k, ConnectionResult.CREATOR);
                    break;
                case 3:
                    accountData = app.parcel.ParcelReader.readParcelable(parcel, k, ResolveAccountResponse.CREATOR);
                    break;
            }
        }
        // Runs after the loop so the position reached is checked against the end position i.
        app.parcel.ParcelReader.checkEnd(parcel, i);
        return new AuthResponse(j, connectionResult, accountData);
    }

    @Override
    public final AuthResponse[] newArray(int size) {
        return new AuthResponse[size];
    }

}
