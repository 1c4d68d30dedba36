/*
 * Checks the executor that NetThreadPool builds, read from its private field by reflection: thread
 * names and daemon status, and how the requested size shapes the core pool and the queue.
 */
package threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;

public class NetThreadPoolTest {

    private static ThreadPoolExecutor executor(NetThreadPool pool) throws Exception {
        // Renaming the field "executor" breaks this lookup with NoSuchFieldException.
        Field field = NetThreadPool.class.getDeclaredField("executor");
        field.setAccessible(true);
        return (ThreadPoolExecutor) field.get(pool);
    }

    @Test
    public void poolRunsTasksOnDaemonNetThreads() throws Exception {
        // An unbounded size must give no core threads and a SynchronousQueue, while a size of 2
        // gives two core threads that may time out.
        ThreadPoolExecutor unbounded = executor(new NetThreadPool(Integer.MAX_VALUE));
        Thread thread = unbounded.submit(Thread::currentThread).get();
        assertEquals("NetThread0", thread.getName());
        assertTrue(thread.isDaemon());
        assertEquals(0, unbounded.getCorePoolSize());
        assertTrue(unbounded.getQueue() instanceof SynchronousQueue);

        ThreadPoolExecutor fixed = executor(new NetThreadPool(2));
        assertEquals(2, fixed.getCorePoolSize());
        assertTrue(fixed.allowsCoreThreadTimeOut());
    }

    @Test(expected = IllegalArgumentException.class)
    public void poolSizeMustBePositive() {
        new NetThreadPool(0);
    }
}
