/*
 * Shares one AppRuntime, and with it one ExecutorHolder, across all callers of getInstance.
 */
package app.runtime;

public final class AppRuntime extends app.base.DialogHelper
{
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    public static volatile AppRuntime instance;
    public final ExecutorHolder executorHolder = new ExecutorHolder();

    public AppRuntime()
    {
        super(0);
    }

    // Lazily created singleton with double-checked locking.
    public static AppRuntime getInstance() {
        if(instance != null)
        {
            return instance;
        }

        synchronized(AppRuntime.class)
        {
            // This second check stops two threads that both passed the first check from each
            // creating an instance.
            if(instance == null)
            {
                instance = new AppRuntime();
            }

            return instance;
        }
    }

}
