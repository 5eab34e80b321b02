/*
 * Computes a key for an indexed Message2 by casting both arguments and delegating to
 * MessageListScreenKt$MessageListScreen$2.invoke$rememberKey, whose result is returned unchanged.
 */
package quabevio.melvovio.messaging.views;

import kotlin.jvm.functions.Function2;

import unnamed.Message2;

public final class MessageListScreenInvoker implements Function2 {
    public MessageListScreenInvoker() {
    }

    @Override
    public final Object invoke(Object index, Object message) {
        return MessageListScreenKt$MessageListScreen$2.invoke$rememberKey((Integer) index, (Message2) message);
    }
}
