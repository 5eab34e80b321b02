package unnamed;

import core.otFoundation.text.otEncoding;

/**
 * Wraps another disposable. Disposing this wrapper disposes the wrapped one once, unless keepAlive
 * is set.
 */
public final class DisposableWrapper extends DisposableBase {
    public final DisposableBase wrapped;

    public boolean disposed;

    public final otEncoding encoding;

    public final boolean keepAlive;

    public DisposableWrapper(Stream obj, otEncoding encoding, boolean keepAlive) {
        this.wrapped = (DisposableBase) obj;
        this.encoding = encoding;
        this.keepAlive = keepAlive;
    }

    @Override
    public final void Dispose(boolean disposing) {
        if (disposing) {
            // The disposed flag makes repeated Dispose calls no-ops. With keepAlive the wrapped
            // object is never disposed here.
            if (!this.keepAlive && !this.disposed) {
                this.disposed = true;
                Disposable disposable = this.wrapped;
                if (disposable != null) {
                    disposable.Dispose();
                }
            }
        }
    }
}
