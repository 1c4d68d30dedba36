// Stand-in for the Google Mobile Ads SDK's internal app event listener binder interface (not
// available here).
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface lx extends IInterface {
}
