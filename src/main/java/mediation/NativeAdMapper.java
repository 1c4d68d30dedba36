/*
 * Abstract holder for a native ad's assets (text, images, rating, media and choices views, video
 * controller) plus hooks for tracking impressions, clicks and views. An adapter fills it through
 * the setters, then hands it to MediationNativeListener.onAdLoaded. Rendering code reads the
 * getters and reports views back through trackViews. Only trackViews is abstract; the other hooks
 * do nothing or return 0 unless overridden.
 */
package mediation;

import android.os.Bundle;
import android.view.View;

import ads.nativead.AdImage;
import androidx.annotation.RecentlyNonNull;

import java.util.List;
import java.util.Map;

public abstract class NativeAdMapper
{
  /**
   * Stored flag only; no method here changes image click behavior based on it.
   */
  private boolean overrideImageClickHandling;
  private View adChoicesContent;
  private View mediaView;
  /**
   * The only field initialized at construction, and it has no setter, so getExtras never returns
   * null. Callers add to this Bundle in place.
   */
  private Bundle extras = new Bundle();
  /**
   * Stays 0 until setMediaContentAspectRatio is called.
   */
  private float mediaContentAspectRatio;
  private boolean overrideClickHandling;
  /**
   * This and the other reference fields below start null and stay null until their setters run.
   */
  private String price;
  private Double starRating;
  private String store;
  private String advertiser;
  private String body;
  private String callToAction;
  /**
   * Opaque object kept for the adapter; nothing in this class reads it.
   */
  private Object trackingObject;
  private com.google.android.gms.ads.VideoController videoController;
  private AdImage icon;
  private String headline;
  private boolean hasVideoContent;
  /**
   * Holds the caller's list reference, not a copy, so later changes to that list show through
   * getImages.
   */
  private List<AdImage> images;

  public boolean isOverrideImageClickHandling()
  {
    return this.overrideImageClickHandling;
  }

  public float getMediaContentAspectRatio()
  {
    return this.mediaContentAspectRatio;
  }

  public final void setOverrideImageClickHandling(boolean overrideImageClickHandling)
  {
    this.overrideImageClickHandling = overrideImageClickHandling;
  }

  public final void setMediaContentAspectRatio(float mediaContentAspectRatio)
  {
    this.mediaContentAspectRatio = mediaContentAspectRatio;
  }

  public final boolean hasVideoContent()
  {
    return this.hasVideoContent;
  }

  public final boolean isOverrideClickHandling()
  {
    return this.overrideClickHandling;
  }

  @RecentlyNonNull
  public final String getPrice()
  {
    return this.price;
  }

  @RecentlyNonNull
  public final Double getStarRating()
  {
    return this.starRating;
  }

  @RecentlyNonNull
  public final String getStore()
  {
    return this.store;
  }

  @RecentlyNonNull
  public final Bundle getExtras()
  {
    return this.extras;
  }

  @RecentlyNonNull
  public final String getHeadline()
  {
    return this.headline;
  }

  @RecentlyNonNull
  public final AdImage getIcon()
  {
    return this.icon;
  }

  @RecentlyNonNull
  public final List<AdImage> getImages()
  {
    return this.images;
  }

  public final void setHasVideoContent(boolean hasVideoContent)
  {
    this.hasVideoContent = hasVideoContent;
  }

  public final void setStarRating(@RecentlyNonNull Double starRating)
  {
    this.starRating = starRating;
  }

  public final void setStore(@RecentlyNonNull String store)
  {
    this.store = store;
  }

  @RecentlyNonNull
  public final String getAdvertiser()
  {
    return this.advertiser;
  }

  @RecentlyNonNull
  public final String getBody()
  {
    return this.body;
  }

  @RecentlyNonNull
  public final String getCallToAction()
  {
    return this.callToAction;
  }

  public final void setAdvertiser(@RecentlyNonNull String advertiser)
  {
    this.advertiser = advertiser;
  }

  public final void setBody(@RecentlyNonNull String body)
  {
    this.body = body;
  }

  public final void setCallToAction(@RecentlyNonNull String callToAction)
  {
    this.callToAction = callToAction;
  }

  public final void setTrackingObject(@RecentlyNonNull Object trackingObject)
  {
    this.trackingObject = trackingObject;
  }

  public final void setOverrideClickHandling(boolean overrideClickHandling)
  {
    this.overrideClickHandling = overrideClickHandling;
  }

  public final void setPrice(@RecentlyNonNull String price)
  {
    this.price = price;
  }

  public final void setHeadline(@RecentlyNonNull String headline)
  {
    this.headline = headline;
  }

  public final void setIcon(@RecentlyNonNull AdImage icon)
  {
    this.icon = icon;
  }

  public final void setImages(@RecentlyNonNull List<AdImage> images)
  {
    this.images = images;
  }

  @RecentlyNonNull
  public final Object getTrackingObject()
  {
    return this.trackingObject;
  }

  /**
   * Returns 0 unless a subclass overrides it, as does getVideoDuration.
   */
  public float getVideoCurrentTime()
  {
    return 0.0F;
  }

  @RecentlyNonNull
  public final com.google.android.gms.ads.VideoController getVideoController()
  {
    return this.videoController;
  }

  /**
   * Not final, unlike most getters here, so a subclass may supply its media view directly instead
   * of through setMediaView.
   */
  @RecentlyNonNull
  public View getMediaView()
  {
    return this.mediaView;
  }

  public final void setMediaView(@RecentlyNonNull View mediaView)
  {
    this.mediaView = mediaView;
  }

  public float getVideoDuration()
  {
    return 0.0F;
  }

  /**
   * Empty by default, like handleClick and untrackView, so a subclass overrides only the hooks it
   * needs.
   */
  public void trackImpression()
  {
  }

  public void handleClick(@RecentlyNonNull View view)
  {
  }

  /**
   * The one abstract hook. It receives the container view plus asset views split into clickable
   * and non-clickable maps keyed by string.
   */
  public abstract void trackViews(@RecentlyNonNull View containerView, @RecentlyNonNull Map<String, View> clickableAssetViews, @RecentlyNonNull Map<String, View> nonclickableAssetViews);

  /**
   * Empty by default; the counterpart to trackViews for a view that is no longer tracked.
   */
  public void untrackView(@RecentlyNonNull View view)
  {
  }

  public final void setVideoController(@RecentlyNonNull com.google.android.gms.ads.VideoController videoController)
  {
    this.videoController = videoController;
  }

  @RecentlyNonNull
  public final View getAdChoicesContent()
  {
    return this.adChoicesContent;
  }

  public final void setAdChoicesContent(@RecentlyNonNull View adChoicesContent)
  {
    this.adChoicesContent = adChoicesContent;
  }
}
