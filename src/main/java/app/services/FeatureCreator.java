/*
 * Parcelable creator that rebuilds a Feature by reading tagged fields up to the object's end
 * offset and passing the collected values to the Feature constructor.
 */
package app.services;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

/** Reads a Feature written by Feature.writeToParcel: name (1), legacy version (2), version (3). */
public final class FeatureCreator implements Parcelable.Creator<Feature> {

  @Override
  public Feature createFromParcel(Parcel parcel) {
    int end = ParcelReader.readHeaderEnd(parcel);
    // Defaults kept when a field is absent: a null name, legacy version 0 and version -1.
    String name = null;
    int legacyVersion = 0;
    long version = -1;
    while (parcel.dataPosition() < end) {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header)) {
        case 1:
          name = ParcelReader.readString(parcel, header);
          break;
        case 2:
          legacyVersion = ParcelReader.readInt(parcel, header);
          break;
        case 3:
          version = ParcelReader.readLong(parcel, header);
          break;
        // Unknown field ids are skipped by their own header, so parcels carrying extra fields
        // still read.
        default:
          ParcelReader.skipField(parcel, header);
          break;
      }
    }
    ParcelReader.checkEnd(parcel, end);
    return new Feature(name, legacyVersion, version);
  }

  @Override
  public Feature[] newArray(int size) {
    return new Feature[size];
  }
}
