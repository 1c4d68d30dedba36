/*
 * Binder proxy for the object wrapper interface; it adds no calls and only hands the binder and
 * interface descriptor to RemoteBase.
 */
package ads.dynamic;

import android.os.IBinder;

import app.remote.RemoteBase;

/** Proxy for an ObjectWrapper that lives in another process. */
final class ObjectWrapperProxy extends RemoteBase implements ObjectWrapper {

    ObjectWrapperProxy(IBinder binder) {
        super(binder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
