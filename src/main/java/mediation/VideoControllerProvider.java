/*
 * Supplies a video controller of type ty.
 */
package mediation;

import com.google.android.gms.internal.ads.ty;

public interface VideoControllerProvider
{
  public abstract ty getVideoController();
}
