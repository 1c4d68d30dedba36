// Stand-in for com.google.android.gms.common.internal.TelemetryData (play-services-base, not
// available here): the telemetry config version of a report.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class TelemetryData implements Parcelable {
    public static final Parcelable.Creator<TelemetryData> CREATOR = new Parcelable.Creator<TelemetryData>() {
        @Override
        public TelemetryData createFromParcel(Parcel parcel) {
            return new TelemetryData(parcel.readInt());
        }

        @Override
        public TelemetryData[] newArray(int size) {
            return new TelemetryData[size];
        }
    };

    private final int configVersion;

    public TelemetryData(int configVersion) {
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
        // Parcels only the bare version int; the real class writes a SafeParcelable layout that
        // also holds a list of method invocations.
        parcel.writeInt(configVersion);
    }
}
