/*
 * Callbacks a banner adapter invokes for its load result and later lifecycle events. Each method
 * takes the reporting adapter first, so one listener can serve several adapters.
 */
package mediation;

import aderror.AdLoadError;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

@Deprecated
public abstract interface MediationBannerListener
{
  public abstract void onAdLoaded(@RecentlyNonNull MediationBannerAdapter paramMediationBannerAdapter);

  public abstract void onAdFailedToLoad(@RecentlyNonNull MediationBannerAdapter paramMediationBannerAdapter, @RecentlyNonNull AdLoadError paramAdLoadError);

  public abstract void onAdOpened(@RecentlyNonNull MediationBannerAdapter paramMediationBannerAdapter);

  public abstract void onAdClosed(@RecentlyNonNull MediationBannerAdapter paramMediationBannerAdapter);

  public abstract void onAdLeftApplication(@RecentlyNonNull MediationBannerAdapter paramMediationBannerAdapter);

  /**
   * Passes two strings raised by the ad along with the adapter.
   */
  public abstract void onAppEvent(@RecentlyNonNull MediationBannerAdapter paramMediationBannerAdapter, @RecentlyNonNull String paramString1, @RecentlyNonNull String paramString2);
}
