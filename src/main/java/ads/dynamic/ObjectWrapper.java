/*
 * Declares a binder interface type whose nested Stub registers a fixed interface descriptor and
 * turns a raw IBinder into an ObjectWrapper, reusing the in-process object when one is registered
 * and otherwise wrapping the binder in an ObjectWrapperProxy.
 */
package ads.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

public interface ObjectWrapper extends IInterface {

    abstract class Stub extends app.ipc.BinderStub implements ObjectWrapper {

        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        @RecentlyNonNull
        public static ObjectWrapper asInterface(@RecentlyNonNull IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface only returns a local object registered under the same descriptor
            // string, so this string must match the one passed to the constructor.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}
