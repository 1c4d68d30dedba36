// Stand-in for com.google.android.gms.common.api.internal.ConnectionCallbacks (play-services-base,
// not available here).
package com.google.android.gms.common.api.internal;

/**
 * Empty here, unlike the library's interface, which declares onConnected and
 * onConnectionSuspended.
 */
public interface ConnectionCallbacks {
}
