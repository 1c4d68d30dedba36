// Stand-in for com.google.android.gms.common.internal.ResolveAccountResponse
// (play-services-base, not available here): the account the sign-in service resolved.
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveAccountResponse implements Parcelable {
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR =
            new Parcelable.Creator<ResolveAccountResponse>() {
        @Override
        public ResolveAccountResponse createFromParcel(Parcel parcel) {
            return new ResolveAccountResponse(
                    parcel.readInt() == 0 ? null : Account.CREATOR.createFromParcel(parcel));
        }

        @Override
        public ResolveAccountResponse[] newArray(int size) {
            return new ResolveAccountResponse[size];
        }
    };

    private final Account account;

    public ResolveAccountResponse(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes a presence int and then the account; the real class writes a SafeParcelable
        // layout that carries further fields besides the account.
        parcel.writeInt(account == null ? 0 : 1);
        if (account != null) {
            account.writeToParcel(parcel, flags);
        }
    }
}
