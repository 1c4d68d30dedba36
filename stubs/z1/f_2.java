// Stand-in for com.google.android.gms.ads.AdSize (Google Mobile Ads SDK, not available here):
// o = the standard banner size.
package z1;

public final class f_2 {
    public static final f_2 o = new f_2(320, 50);

    private final int width;
    private final int height;

    private f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
