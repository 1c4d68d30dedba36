// Stand-in for the Google Mobile Ads SDK's internal FutureCallback (not available here):
// a = onSuccess, b = onFailure.
package com.google.android.gms.internal.ads;

public interface ka3 {
    void a(Object result);

    void b(Throwable failure);
}
