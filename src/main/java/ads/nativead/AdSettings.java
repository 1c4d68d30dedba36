/*
 * Immutable set of native ad request options built through the nested Builder. Chained setters
 * fill the builder, and build copies the current values into a new AdSettings whose getters return
 * them unchanged. Changing a builder later does not alter settings already built, though the
 * VideoOptions object is shared by reference with the builder.
 */
package ads.nativead;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.ads.VideoOptions;

@Deprecated
public final class AdSettings {

    private final boolean startMuted;

    private final int imageOrientation;

    private final int mediaAspectRatio;

    private final boolean requestCustomMuteThisAd;

    private final int adChoicesPlacement;

    private final VideoOptions videoOptions;

    private final boolean returnUrlsForImages;

    /**
     * Reads the builder's private fields directly, which a nested class allows; nothing here
     * validates the values.
     */
    private AdSettings(Builder builder) {
        this.startMuted = builder.startMuted;
        this.imageOrientation = builder.imageOrientation;
        this.mediaAspectRatio = builder.mediaAspectRatio;
        this.requestCustomMuteThisAd = builder.requestCustomMuteThisAd;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.videoOptions = builder.videoOptions;
        this.returnUrlsForImages = builder.returnUrlsForImages;
    }

    public int getAdChoicesPlacement() {
        return this.adChoicesPlacement;
    }

    @Deprecated
    public int getImageOrientation() {
        return this.imageOrientation;
    }

    public int getMediaAspectRatio() {
        return this.mediaAspectRatio;
    }

    @RecentlyNullable
    public VideoOptions getVideoOptions() {
        return this.videoOptions;
    }

    public boolean isRequestCustomMuteThisAd() {
        return this.requestCustomMuteThisAd;
    }

    public boolean isStartMuted() {
        return this.startMuted;
    }

    public final boolean isReturnUrlsForImages() {
        return this.returnUrlsForImages;
    }


    public static final class Builder {

        private boolean startMuted = false;

        /**
         * Stays -1 unless setImageOrientation is called; none of the int setters checks its range.
         */
        private int imageOrientation = -1;

        private int mediaAspectRatio = 0;

        /**
         * Defaults to 1 until setAdChoicesPlacement replaces it.
         */
        private int adChoicesPlacement = 1;

        private boolean requestCustomMuteThisAd = false;

        /**
         * Left null unless setVideoOptions is called, which is why getVideoOptions can return
         * null.
         */
        private VideoOptions videoOptions;

        private boolean returnUrlsForImages = false;

        @RecentlyNonNull
        public AdSettings build() {
            // Each call makes a fresh snapshot, so one builder can yield several differing
            // settings if setters are called between builds, for example build, then
            // setStartMuted(true), then build again.
            return new AdSettings(this);
        }

        @RecentlyNonNull
        public Builder setAdChoicesPlacement(int i) {
            this.adChoicesPlacement = i;
            return this;
        }

        @Deprecated
        @RecentlyNonNull
        public Builder setImageOrientation(int i) {
            this.imageOrientation = i;
            return this;
        }

        @RecentlyNonNull
        public Builder setMediaAspectRatio(int i) {
            this.mediaAspectRatio = i;
            return this;
        }

        @RecentlyNonNull
        public Builder setReturnUrlsForImages(boolean enabled) {
            this.returnUrlsForImages = enabled;
            return this;
        }

        @RecentlyNonNull
        public Builder setRequestCustomMuteThisAd(boolean enabled) {
            this.requestCustomMuteThisAd = enabled;
            return this;
        }

        @RecentlyNonNull
        public Builder setStartMuted(boolean enabled) {
            this.startMuted = enabled;
            return this;
        }

        @RecentlyNonNull
        public Builder setVideoOptions(@RecentlyNonNull VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }
    }
}
