/*
 * Callbacks a native adapter invokes for load results, opens, clicks, closes and leaving the app.
 * A successful load can arrive in three shapes, and an implementation receives whichever one the
 * adapter chooses.
 */
package mediation;

import aderror.AdLoadError;
import ads.nativead.NativeAdContent;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

@Deprecated
public abstract interface MediationNativeListener
{
  public abstract void onAdFailedToLoad(@RecentlyNonNull MediationNativeAdapter paramMediationNativeAdapter, @RecentlyNonNull AdLoadError paramAdLoadError);

  /**
   * Success delivered as a NativeAdMapper holding the ad's assets and its click and view tracking
   * hooks.
   */
  public abstract void onAdLoaded(@RecentlyNonNull MediationNativeAdapter paramMediationNativeAdapter, @RecentlyNonNull NativeAdMapper paramNativeAdapterMapper);

  /**
   * Success delivered as NativeAdContent together with a string, passed through as given.
   */
  public abstract void onAdLoadedWithTag(@RecentlyNonNull MediationNativeAdapter paramMediationNativeAdapter, @RecentlyNonNull NativeAdContent paramNativeAdContent, @RecentlyNonNull String paramString);

  /**
   * Success delivered as NativeAdContent alone.
   */
  public abstract void onAdLoadedWithAssets(@RecentlyNonNull MediationNativeAdapter paramMediationNativeAdapter, @RecentlyNonNull NativeAdContent paramNativeAdContent);

  public abstract void onAdOpened(@RecentlyNonNull MediationNativeAdapter paramMediationNativeAdapter);

  public abstract void onAdClicked(@RecentlyNonNull MediationNativeAdapter paramMediationNativeAdapter);

  public abstract void onAdClosed(@RecentlyNonNull MediationNativeAdapter paramMediationNativeAdapter);

  public abstract void onAdLeftApplication(@RecentlyNonNull MediationNativeAdapter paramMediationNativeAdapter);
}
