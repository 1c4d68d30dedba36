/*
 * Checks under Robolectric that the l11 callback, on a result passed to a, fills the {value} and
 * {id} placeholders of the owner's templates and queues each URL on rr2 with a kind that depends
 * on whether the keyguard is locked. A failure passed to b queues nothing. A second test runs oo0
 * with and without a listener inside vo0.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdCallbacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resultPingsFilledUrlsByDeviceState() {
        rr2 pinger = new rr2();
        n11 owner = new n11(context, new n11.Info("ad7"), new Object(), pinger,
                new n11.Templates(Arrays.asList("https://t.test/a?v={value}&id={id}")));
        l11 callback = new l11(owner);
        callback.a("x1");
        // x1 fills {value} and ad7 from n11.Info fills {id}; with the keyguard unlocked the kind
        // is 1.
        assertEquals(Arrays.asList("https://t.test/a?v=x1&id=ad7"), pinger.queued);
        assertEquals(Arrays.asList(1), pinger.kinds);
        // With the keyguard locked, the next ping is queued with kind 2.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        callback.a("x2");
        assertEquals(2, (int) pinger.kinds.get(1));
        callback.b(new RuntimeException("ignored"));
        assertEquals(2, pinger.queued.size());
    }

    @Test
    public void runnerCallsListenerOnlyWhenThere() {
        AtomicInteger calls = new AtomicInteger();
        new oo0(new vo0(calls::incrementAndGet)).run();
        new oo0(new vo0(null)).run();
        // Only the first run increments the counter; the run built with a null listener must
        // finish without calling anything.
        assertEquals(1, calls.get());
    }
}
