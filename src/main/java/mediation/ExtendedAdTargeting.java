/*
 * Extends AdTargeting with a request configuration, personalization and location flags, mediation
 * extras, and a per-adapter map of boolean settings.
 */
package mediation;

import com.google.android.gms.ads.RequestConfiguration;
import ads.nativead.AdSettings;
import androidx.annotation.RecentlyNonNull;

import java.util.Map;

@Deprecated
public abstract interface ExtendedAdTargeting
  extends AdTargeting
{
  public abstract RequestConfiguration getRequestConfiguration();

  public abstract boolean isPersonalized();

  @Deprecated
  @RecentlyNonNull
  public abstract AdSettings getMediationExtras();

  @RecentlyNonNull
  public abstract Map<String, Boolean> getAdapterSettings();

  public abstract boolean isLocationEnabled();
}
