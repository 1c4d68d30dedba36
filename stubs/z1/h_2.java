// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK, not available here):
// a plain view in the layout; b = loadAd. Loads nothing from any network.
package z1;

import android.content.Context;
import android.widget.FrameLayout;

public class h_2 extends FrameLayout {
    private f_2 adSize;
    private String adUnitId;
    private e_2 request;

    public h_2(Context context) {
        super(context);
    }

    public void setAdSize(f_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Takes the request; as in the SDK, size and unit id must be set first. */
    public void b(e_2 request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        this.request = request;
    }
}
