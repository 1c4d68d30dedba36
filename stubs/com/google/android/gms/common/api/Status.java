// Stand-in for com.google.android.gms.common.api.Status (play-services-basement, not available
// here): g = RESULT_SUCCESS, i = RESULT_CANCELED.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Parcelable {
    public static final Status g = new Status(0);
    public static final Status i = new Status(16);

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel parcel) {
            return new Status(parcel.readInt());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes only the code, while the real Status is a safe parcel that also carries a
        // message, PendingIntent and ConnectionResult.
        parcel.writeInt(statusCode);
    }
}
