/*
 * Holds a fixed pool of four threads made by ExecutorThreadFactory, plus a plain lock object.
 */
package app.runtime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder extends app.base.DialogHelper
{
    public final Object lock;
    public final ExecutorService executor;

    public ExecutorHolder()
    {
        super(0);
        lock = new Object();
        // At most four tasks run at once; further submissions wait in the pool's queue.
        executor = Executors.newFixedThreadPool(
                4,
                new ExecutorThreadFactory()
        );
    }


}
