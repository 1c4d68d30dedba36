// Stand-in for com.google.android.gms.ads.formats.NativeCustomTemplateAd (Google Mobile Ads SDK,
// not available here): a native ad of a custom format.
package ads.nativead;

/**
 * Empty here, unlike the SDK's NativeCustomTemplateAd, which declares getters such as getText and
 * getImage.
 */
public interface NativeAdContent {
}
