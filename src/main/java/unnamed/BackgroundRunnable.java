package unnamed;

/**
 * Runs the background work of a {@link BackgroundTaskRunner} in a {@link Runnable}.
 */
public final class BackgroundRunnable implements Runnable
{
    public final int mode;
    public final BackgroundTaskRunner owner;

    public BackgroundRunnable(final BackgroundTaskRunner owner, final int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // Every mode, including unknown values, runs owner._runInBackgroundThread on the calling
        // thread.
        switch(mode) {
            case 0:
                owner._runInBackgroundThread();
                break;
            default:
                owner._runInBackgroundThread();
                break;
        }
    }
}
