// Stand-in for the Google Mobile Ads SDK's internal video controller interface (not available
// here).
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface ty extends IInterface {
}
