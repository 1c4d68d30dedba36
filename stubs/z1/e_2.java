// Stand-in for com.google.android.gms.ads.AdRequest and its Builder (Google Mobile Ads SDK, not
// available here): a_2 = Builder, c = build.
package z1;

public class e_2 {
    private e_2() {}

    public static class a_2 {
        public e_2 c() {
            return new e_2();
        }
    }
}
