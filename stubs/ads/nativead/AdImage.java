// Stand-in for com.google.android.gms.ads.formats.NativeAd.Image (Google Mobile Ads SDK, not
// available here): an image asset of a native ad.
package ads.nativead;

/**
 * Empty here, unlike the SDK's NativeAd.Image, which declares getDrawable, getUri and getScale.
 */
public abstract class AdImage {
}
