package core.otFoundation.thread;

/**
 * Work an otThread runs: Step is called again and again on the thread until it returns true.
 */
public interface otRunnable {
    boolean Step();
}
