/*
 * Callback interface for resuming and for suspending with a cancellation token.
 */
package unnamed;

public interface LifecycleListener extends LibraryItem {
    void OnResume();

    void OnSuspend(CancellationToken token);
}
