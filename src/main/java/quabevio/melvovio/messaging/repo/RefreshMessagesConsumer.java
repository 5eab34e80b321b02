/*
 * Casts each accepted value to ObjectList and forwards it to
 * MessagesRepo$refreshMessages$2$1.invokeSuspend$lambda$0; a value of any other type throws
 * ClassCastException.
 */
package quabevio.melvovio.messaging.repo;

import unnamed.ObjectList;
import unnamed.ValueCallback2;

public final class RefreshMessagesConsumer implements ValueCallback2 {
    public RefreshMessagesConsumer() {
    }

    @Override
    public final void accept(Object value) {
        MessagesRepo$refreshMessages$2$1.invokeSuspend$lambda$0((ObjectList) value);
    }
}
