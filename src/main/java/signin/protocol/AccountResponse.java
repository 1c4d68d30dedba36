/*
 * Parcelable carrying a version number and an Account, written as fields 1 and 2 of one object so
 * AccountResponseCreator can read them back by field id.
 */
package signin.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import android.accounts.Account;
import app.parcel.ParcelableBase;

public final class AccountResponse extends ParcelableBase {

    public static final Parcelable.Creator<AccountResponse> CREATOR = new AccountResponseCreator();

    final int versionCode;
    final Account account;

    AccountResponse(int versionCode, Account account) {
        this.versionCode = versionCode;
        this.account = account;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is passed to finishObjectHeader to close this same object.
        int i = app.parcel.ParcelWriter.beginObjectHeader(parcel);
        app.parcel.ParcelWriter.writeInt(parcel, 1, this.versionCode);
        app.parcel.ParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
        app.parcel.ParcelWriter.finishObjectHeader(parcel, i);
    }

}
