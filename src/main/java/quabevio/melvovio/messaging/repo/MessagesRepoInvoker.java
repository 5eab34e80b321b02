/*
 * Wraps one LibraryItem as a no-argument function. Invoking it returns the result of one of two
 * MessagesRepo lambdas, chosen by kind.
 */
package quabevio.melvovio.messaging.repo;

import kotlin.jvm.functions.Function0;

import unnamed.LibraryItem;
import unnamed.TrustChangeListener;

public final class MessagesRepoInvoker implements Function0 {
    public final LibraryItem target;
    public final int kind;

    public MessagesRepoInvoker(LibraryItem target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        LibraryItem target = this.target;

        // Kind 0 expects target to be a MessagesRepo$getBadgingEnabled$1$listener$1, and every
        // other kind expects a TrustChangeListener. A target of the wrong type makes the cast
        // throw ClassCastException.
        switch (kind) {
            case 0:
                return MessagesRepo$getBadgingEnabled$1.invoke$lambda$0((MessagesRepo$getBadgingEnabled$1$listener$1) target);
                
            default:
                return MessagesRepo$getTrustConsentState$1.invoke$lambda$0((TrustChangeListener) target);
                
        }
    }
}
