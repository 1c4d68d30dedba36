// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads SDK, not available
// here).
package com.google.android.gms.ads;

/**
 * Empty here, unlike the SDK's VideoOptions, which is built through its Builder.
 */
public final class VideoOptions {
}
