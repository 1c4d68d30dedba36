/*
 * Callbacks an interstitial adapter invokes through load, open and close, each receiving the
 * adapter that reports.
 */
package mediation;

import aderror.AdLoadError;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public abstract interface MediationInterstitialListener
{
  /**
   * Reports a load failure as a bare int code, whereas onAdFailedToLoad reports one as an
   * AdLoadError object.
   */
  @Deprecated
  public abstract void onAdFailedToLoadCode(@RecentlyNonNull MediationInterstitialAdapter paramMediationInterstitialAdapter, int paramInt);

  public abstract void onAdFailedToLoad(@RecentlyNonNull MediationInterstitialAdapter paramMediationInterstitialAdapter, @RecentlyNonNull AdLoadError paramAdLoadError);

  public abstract void onAdLoaded(@RecentlyNonNull MediationInterstitialAdapter paramMediationInterstitialAdapter);

  public abstract void onAdOpened(@RecentlyNonNull MediationInterstitialAdapter paramMediationInterstitialAdapter);

  public abstract void onAdClosed(@RecentlyNonNull MediationInterstitialAdapter paramMediationInterstitialAdapter);
}
