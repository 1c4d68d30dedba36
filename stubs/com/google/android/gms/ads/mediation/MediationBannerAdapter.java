// Stand-in for com.google.android.gms.ads.mediation.MediationBannerAdapter (Google Mobile Ads SDK,
// not available here).
package com.google.android.gms.ads.mediation;

/**
 * Empty here, unlike the SDK's interface, which declares requestBannerAd.
 */
public interface MediationBannerAdapter {
}
