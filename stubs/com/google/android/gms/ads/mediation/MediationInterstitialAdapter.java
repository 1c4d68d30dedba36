// Stand-in for com.google.android.gms.ads.mediation.MediationInterstitialAdapter (Google Mobile Ads SDK,
// not available here).
package com.google.android.gms.ads.mediation;

/**
 * Empty here, unlike the SDK's interface, which declares requestInterstitialAd and
 * showInterstitial.
 */
public interface MediationInterstitialAdapter {
}
