// Stand-in for the binder base
// class of play-services stubs (not available here): registers itself under its descriptor, so
// queryLocalInterface finds the local object.
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
