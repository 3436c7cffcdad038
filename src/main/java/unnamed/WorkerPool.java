/*
 * Holds one process-wide thread pool, created on the first call to getInstance and handed out
 * through getExecutor.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton holding a shared thread pool.
 */
public final class WorkerPool
{
    private static WorkerPool instance = null;

    public static WorkerPool getInstance()
    {
        if (instance == null)
        {
            instance = new WorkerPool();
        }
        return instance;
    }

    /**
     * These fields must stay above executor. Field initializers run in order, so if they came
     * later they would overwrite what getThreadCount stored while the pool was built.
     */
    private long lastCheckMillis = -1;
    private int cachedThreads = 1;

    /**
     * Keeps one core thread and grows up to the processor count read at construction. A
     * SynchronousQueue holds no tasks, so when every thread is busy the default policy rejects a
     * new task with RejectedExecutionException. Idle extra threads end after 120 seconds.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(1,
        getThreadCount(), 120L,
        TimeUnit.SECONDS,
        new SynchronousQueue<Runnable>(),
        new WorkerThreadFactory());

    private WorkerPool()
    {
        // singleton
    }

    /**
     * @return the number of available processors (at least 1), re-read at most once a minute
     */
    public final int getThreadCount()
    {
        final long now = System.currentTimeMillis();
        if (now - lastCheckMillis > 60 * 1000)
        {
            cachedThreads = Math.max(1, Runtime.getRuntime()
                .availableProcessors());
            lastCheckMillis = now;
        }
        return cachedThreads;
    }

    public final ExecutorService getExecutor()
    {
        return executor;
    }

}
