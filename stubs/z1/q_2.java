// Stand-in for com.google.android.gms.ads.VideoOptions (Google Mobile Ads SDK, not available
// here).
package z1;

public final class q_2 {
}
