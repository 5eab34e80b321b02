/*
 * When run, registers its target with the AppLifecycleObserver singleton, cast according to type:
 * 0 as DailyTaskManager, 1 as StoreManager and any other value as UsageManager.
 */
package unnamed;

public final class DeferredDispatchRunnable implements Runnable {
    public final OTBaseObject target;
    public final int type;

    public DeferredDispatchRunnable(OTBaseObject target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void run() {
        // A target whose class differs from the one its type names fails the cast with
        // ClassCastException.
        switch (type) {
            case 0:
                AppLifecycleObserver.getInstance().addListener((DailyTaskManager) this.target);
                return;
            case 1:
                AppLifecycleObserver.getInstance().addListener((StoreManager)this.target);
                return;
            default:
                UsageManager mgr = (UsageManager) this.target;
                AppLifecycleObserver.getInstance().addListener(mgr);
                return;
        }
    }
}
