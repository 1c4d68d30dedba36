// Stand-in for com.google.android.gms.common.api.internal.RemoteCall (play-services-base, not
// available here).
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface RemoteCall {
    /**
     * Takes Objects, where the library's RemoteCall is generic in its client and completion types.
     */
    void accept(Object client, Object completion) throws RemoteException;
}
