package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the daemon threads of the {@link WorkerPool}, named "Worker-1", "Worker-2"...
 */
final class WorkerThreadFactory implements ThreadFactory
{
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public final Thread newThread(final Runnable task)
    {
        final Thread thread = new Thread(task, "Worker-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
