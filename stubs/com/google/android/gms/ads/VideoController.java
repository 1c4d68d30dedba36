// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK, not available
// here).
package com.google.android.gms.ads;

/**
 * Empty here, unlike the SDK's VideoController, which offers play, pause and mute.
 */
public final class VideoController {
}
