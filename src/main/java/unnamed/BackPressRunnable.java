package unnamed;

import quabevio.melvovio.fragments.audio.PlaybackDailyReadingController;
import quabevio.melvovio.store.web.nxtStoreWebDownload;

/**
 * A runnable posted to the main thread that makes one call on the object it holds, chosen by kind:
 * 0 tells the audio reading-plan controller that the plan's audio is not downloaded; 19 reloads the
 * store's download list.
 */
public final class BackPressRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public BackPressRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PlaybackDailyReadingController.dispatchNotDownloaded((PlaybackDailyReadingController) this.target);
                return;
            case 19:
                nxtStoreWebDownload.callReloadDefinitions((nxtStoreWebDownload) this.target);
                return;
            default:
                return;
        }
    }
}
