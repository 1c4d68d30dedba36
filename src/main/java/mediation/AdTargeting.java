/*
 * Read-only accessors describing the audience and context of an ad request: gender, birthday,
 * keywords, age rating, location and a testing flag.
 */
package mediation;

import android.location.Location;

import androidx.annotation.RecentlyNonNull;

import java.util.Date;
import java.util.Set;

@Deprecated
public interface AdTargeting {
  int getGender();

  @Deprecated
  @RecentlyNonNull
  Date getBirthday();

  @RecentlyNonNull
  Set<String> getKeywords();

  @Deprecated
  boolean isChildDirected();

  @Deprecated
  int getAgeRating();

  boolean isTesting();

  @RecentlyNonNull
  Location getLocation();
}
