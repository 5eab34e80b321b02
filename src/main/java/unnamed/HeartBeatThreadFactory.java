package unnamed;


import java.util.concurrent.ThreadFactory;

/**
 * Names each thread the way DefaultHeartBeatController's executor names its threads.
 */
public final class HeartBeatThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }
}
