// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK, not available here).
package aderror;

/**
 * Empty here, unlike the SDK's AdError, which gives a code, a message and a domain.
 */
public class AdLoadError {
}
