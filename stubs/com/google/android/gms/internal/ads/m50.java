// Stand-in for the Google Mobile Ads SDK's internal "should delay banner rendering" listener
// binder interface (not available here).
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface m50 extends IInterface {
}
