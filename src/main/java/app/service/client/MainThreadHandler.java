/*
 * Holds one shared instance, built at class load from a new TaskScheduler and the main Looper,
 * whose scheduler callers reach through the handler field.
 */
package app.service.client;

import android.os.Looper;

import app.task.TaskScheduler;

public final class MainThreadHandler {
    public static final MainThreadHandler instance =
            new MainThreadHandler(new TaskScheduler(27), Looper.getMainLooper());

    public final TaskScheduler handler;

    // The looper is accepted but not stored.
    public MainThreadHandler(TaskScheduler taskScheduler, Looper looper) {
        this.handler = taskScheduler;
    }
}
