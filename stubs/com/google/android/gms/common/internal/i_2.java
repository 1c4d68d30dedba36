// Stand-in for com.google.android.gms.common.internal.TelemetryData (play-services-base, not
// available here): the telemetry config version of a report.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class i_2 implements Parcelable {
    public static final Parcelable.Creator<i_2> CREATOR = new Parcelable.Creator<i_2>() {
        @Override
        public i_2 createFromParcel(Parcel parcel) {
            return new i_2(parcel.readInt());
        }

        @Override
        public i_2[] newArray(int size) {
            return new i_2[size];
        }
    };

    private final int configVersion;

    public i_2(int configVersion) {
        this.configVersion = configVersion;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(configVersion);
    }
}
