/*
 * Disposes a wrapped Disposable at most once, and only on an explicit dispose, unless it was built
 * with keepAlive; the encoding is stored alongside it.
 */
package unnamed;

import core.otFoundation.text.otEncoding;

public final class DisposableWrapper extends DisposableBase {
    public final Disposable stream;

    public boolean disposed;

    public final otEncoding encoding;

    public final boolean keepAlive;

    public DisposableWrapper(Disposable obj, otEncoding encoding, boolean keepAlive) {
        this.stream = obj;
        this.encoding = encoding;
        this.keepAlive = keepAlive;
    }

    @Override
    public final void Dispose(boolean disposing) {
        if (disposing) {
            // The disposed flag makes repeated calls harmless, and keepAlive leaves the wrapped
            // stream open for its owner; Dispose(false) never touches the stream.
            if (!this.keepAlive && !this.disposed) {
                this.disposed = true;
                Disposable disposable = this.stream;
                if (disposable != null) {
                    disposable.Dispose();
                }
            }
        }
    }
}
