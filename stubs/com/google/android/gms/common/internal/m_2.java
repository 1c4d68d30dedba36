// Stand-in for com.google.android.gms.common.internal.ResolveAccountResponse
// (play-services-base, not available here): the account the sign-in service resolved.
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public final class m_2 implements Parcelable {
    public static final Parcelable.Creator<m_2> CREATOR = new Parcelable.Creator<m_2>() {
        @Override
        public m_2 createFromParcel(Parcel parcel) {
            return new m_2(parcel.readInt() == 0 ? null : Account.CREATOR.createFromParcel(parcel));
        }

        @Override
        public m_2[] newArray(int size) {
            return new m_2[size];
        }
    };

    private final Account account;

    public m_2(Account account) {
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
        parcel.writeInt(account == null ? 0 : 1);
        if (account != null) {
            account.writeToParcel(parcel, flags);
        }
    }
}
