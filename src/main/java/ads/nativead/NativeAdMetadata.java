/*
 * Abstract, stateless contract for reading a loaded native ad's text, image, rating and video
 * assets, plus a listener through which a loaded instance is handed over; subclasses supply every
 * value.
 */
package ads.nativead;

import androidx.annotation.RecentlyNonNull;

import java.util.List;

@Deprecated
public abstract class NativeAdMetadata {

    @RecentlyNonNull
    public abstract String getHeadline();

    @RecentlyNonNull
    public abstract String getBody();

    @RecentlyNonNull
    public abstract String getCallToAction();

    @RecentlyNonNull
    public abstract String getAdvertiser();

    @RecentlyNonNull
    public abstract AdImage getIcon();

    @RecentlyNonNull
    public abstract List<AdImage> getImages();

    @RecentlyNonNull
    public abstract String getPrice();

    /**
     * Declared as a boxed Double rather than a primitive double.
     */
    @RecentlyNonNull
    public abstract Double getStarRating();

    @RecentlyNonNull
    public abstract String getStore();

    @Deprecated
    @RecentlyNonNull
    public abstract com.google.android.gms.ads.VideoController getVideoController();

    @RecentlyNonNull
    public abstract Object getExtras();


    /**
     * The listener receives the abstract type, so callers read the ad only through the getters
     * above.
     */
    @Deprecated
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(@RecentlyNonNull NativeAdMetadata nativeAd);
    }
}
