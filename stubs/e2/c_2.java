// Stand-in for com.google.android.gms.ads.initialization.OnInitializationCompleteListener
// (Google Mobile Ads SDK, not available here): a = onInitializationComplete.
package e2;

public interface c_2 {
    void a(b_2 initializationStatus);
}
