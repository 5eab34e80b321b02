/*
 * Routes both explicit Dispose() and finalization into Dispose(boolean), passing true and false
 * respectively.
 */
package unnamed;

public abstract class DisposableBase extends OTBaseObject implements Disposable {
    private boolean _disposed = false;

    public abstract void Dispose(boolean disposing);

    @Override
    public void finalize() {
        this.Dispose(false);
    }

    @Override
    public final void Dispose() {
        Dispose(true);
    }
}
