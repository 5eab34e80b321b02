package unnamed;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.ThreadFactory;

/**
 * Thread creation is handed entirely to DefaultHeartBeatController.d. This class adds nothing of
 * its own.
 */
public final class HeartBeatThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return DefaultHeartBeatController.d(runnable);
    }
}
