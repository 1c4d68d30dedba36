/*
 * Describes a named, versioned capability and writes it to a Parcel as numbered fields. Equality,
 * hashing and toString all go through getName and getVersion. Two features therefore compare by
 * name and effective version, never by the legacy field alone.
 */
package app.services;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import app.parcel.ParcelableBase;
import app.parcel.ParcelWriter;
import util.ObjectHelper;

/** Feature identified by its name and numeric version. */
public class Feature extends ParcelableBase {

  @RecentlyNonNull public static final Parcelable.Creator<Feature> CREATOR = new FeatureCreator();

  private final String name;
  @Deprecated private final int legacyVersion;
  private final long version;

  /** Create a Feature object with name, legacy version and version specified. */
  public Feature(@RecentlyNonNull String name, int legacyVersion, long version) {
    this.name = name;
    this.legacyVersion = legacyVersion;
    this.version = version;
  }

  /** Create a Feature object with name and version specified. */
  public Feature(@RecentlyNonNull String name, long version) {
    this.name = name;
    this.version = version;
    // Marks the legacy version as unset when only a long version is given.
    this.legacyVersion = -1;
  }

  /** Get the name of a feature. */
  @RecentlyNonNull
  public String getName() {
    return name;
  }

  /** Get the version of a feature, falling back to the legacy version when it is -1. */
  public long getVersion() {
    // A version of -1 means unset. Feature("a", 5, -1) reports version 5, while Feature("a", 5, 9)
    // reports 9.
    return version == -1 ? legacyVersion : version;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj instanceof Feature) {
      Feature other = (Feature) obj;
      // Names match when both are equal or both are null. For example, a feature built with legacy
      // 5 and version -1 equals one built as Feature(name, 5).
      return (((getName() != null) && getName().equals(other.getName()))
              || ((getName() == null) && other.getName() == null))
          && getVersion() == other.getVersion();
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return ObjectHelper.hash(getName(), getVersion());
  }

  @Override
  @RecentlyNonNull
  public final String toString() {
    ObjectHelper.ToStringHelper helper = ObjectHelper.toStringHelper(this);
    helper.add("name", getName());
    helper.add("version", getVersion());
    return helper.toString();
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
    int safeParcelStart = ParcelWriter.beginObjectHeader(parcel);
    ParcelWriter.writeString(parcel, 1, getName(), false);
    // Field 2 carries the raw legacy value and field 3 the effective version. A -1 version is
    // therefore written out as the legacy number.
    ParcelWriter.writeInt(parcel, 2, legacyVersion);
    ParcelWriter.writeLong(parcel, 3, getVersion());
    ParcelWriter.finishObjectHeader(parcel, safeParcelStart);
  }
}
