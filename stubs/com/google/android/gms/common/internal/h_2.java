// Stand-in for com.google.android.gms.common.internal.Preconditions (play-services-basement, not
// available here): i = checkNotNull(reference, message).
package com.google.android.gms.common.internal;

public final class h_2 {
    private h_2() {}

    public static <T> T i(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
