// Stand-in for com.google.android.gms.common.api.internal.RemoteCall (play-services-base, not
// available here): a = accept(client, taskCompletionSource).
package com.google.android.gms.common.api.internal;

import android.os.RemoteException;

public interface l_2 {
    void a(Object client, Object completion) throws RemoteException;
}
