package threads;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * Daemon pool; poolSize must be positive, otherwise ThreadPoolExecutor throws
 * IllegalArgumentException.
 */
public class NetThreadPool {
    private final ThreadPoolExecutor executor;

    public NetThreadPool(int poolSize) {
        // Integer.MAX_VALUE means no queue: each task gets an idle or a new thread. Any other size
        // keeps exactly poolSize threads and queues surplus tasks without limit.
        boolean useSynchronousQueue = poolSize == Integer.MAX_VALUE;
        this.executor = new ThreadPoolExecutor(
                useSynchronousQueue ? 0 : poolSize, // номинальное количество потоков
                poolSize, // максимальное количество потоков
                60L, // время ожидания в ненагруженном состоянии
                TimeUnit.SECONDS, // единицы времени ожидания
                // очередь задач, ожидающих выполнения
                useSynchronousQueue ? new SynchronousQueue<Runnable>() : new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    AtomicInteger counter = new AtomicInteger();
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, "NetThread" + counter.getAndIncrement());
                        thread.setDaemon(true); //Устанавливает поток в качестве демона, при остановке основного потока демоны автоматически прекращают работу
                        return thread;
                    }
                }
        );
        // In fixed mode idle threads also exit after 60 s, which requires the nonzero keep-alive
        // above.
        this.executor.allowCoreThreadTimeOut(!useSynchronousQueue); //Если false, основные потоки не удаляются при простое
        new ObjectMap<>();
        new ObjectMap<>();
    }
}
