/*
 * Rebuilds an AccountResponse from a parcel by reading field headers up to the object's end
 * position and matching each field id.
 */
package signin.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import android.accounts.Account;

public final class AccountResponseCreator implements Parcelable.Creator<AccountResponse> {

    @Override
    public final AccountResponse createFromParcel(Parcel parcel) {
        int i = app.parcel.ParcelReader.readHeaderEnd(parcel);
        int j = 0;
        Account account = null;
        // Fields may arrive in any order. An unknown id is skipped, and a missing field keeps its
        // default, so a parcel holding only field 2 yields version 0 with the account.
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
                    account = app.parcel.ParcelReader.readParcelable(parcel, k, Account.CREATOR);
                    break;
            }
        }
        // Runs after the loop so the position reached is checked against the end position i.
        app.parcel.ParcelReader.checkEnd(parcel, i);
        return new AccountResponse(j, account);
    }

    @Override
    public final AccountResponse[] newArray(int size) {
        return new AccountResponse[size];
    }

}
