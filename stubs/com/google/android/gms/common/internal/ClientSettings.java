// Stand-in for com.google.android.gms.common.internal.ClientSettings (play-services-base, not
// available here).
package com.google.android.gms.common.internal;

/**
 * Empty here, unlike the library's ClientSettings, which holds the account and scopes.
 */
public final class ClientSettings {
}
