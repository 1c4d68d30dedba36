package ipc.customtabs;

import android.os.IInterface;

/** Callback interface handed to a custom tabs session; only its binder crosses the process. */
public interface CustomTabsCallback extends IInterface {
}
