// Stand-in for com.google.android.gms.common.api.Api (play-services-base, not available here):
// a_3 = AbstractClientBuilder, f_2 = Client, g_2 = ClientKey.
package u2;

import android.content.Context;
import android.os.Looper;

public final class a_2<O> {
    private final String name;
    final a_3<?, O> builder;

    public <C extends f_2> a_2(String name, a_3<C, O> builder, g_2<C> key) {
        this.name = name;
        this.builder = builder;
    }

    public abstract static class a_3<C extends f_2, O> {
        public abstract C a(Context context, Looper looper, com.google.android.gms.common.internal.c_2 settings,
                O options, com.google.android.gms.common.api.internal.d_2 connectionCallbacks,
                com.google.android.gms.common.api.internal.j_2 failedListener);
    }

    public interface f_2 {
    }

    public static final class g_2<C extends f_2> {
    }
}
