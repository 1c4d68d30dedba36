/*
 * When run, calls zza on vo0.J's result for the held vo0, unless that result is null.
 */
package com.google.android.gms.internal.ads;

final class oo0 implements Runnable {
    final vo0 b;

    oo0(vo0 outer) {
        this.b = outer;
    }

    @Override
    public final void run() {
        if (vo0.J(this.b) != null) {
            vo0.J(this.b).zza();
        }
    }
}
