/*
 * Callback that holds an n11 instance. On success it casts the result to a String, builds a string
 * list from that String and n11's fields, and passes the list to d's rr2 with 2 or 1, picked by
 * k0_2.j.
 */
package com.google.android.gms.internal.ads;

import java.util.List;

final class l11 implements ka3 {
    final n11 a;

    l11(n11 outer) {
        this.a = outer;
    }

    @Override
    public final void a(Object obj) {
        String str = (String) obj;
        rr2 target = n11.d(this.a);
        List<String> list = n11.f(this.a).b(n11.c(this.a), n11.b(this.a), false, "", str, n11.b(this.a).c);
        target.c(list, true == com.google.android.gms.ads.internal.util.k0_2.j(n11.a(this.a)) ? 2 : 1);
    }

    @Override
    public final void b(Throwable th) {
    }
}
