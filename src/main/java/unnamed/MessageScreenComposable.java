/*
 * Deferred recompose call for a message screen: invoke takes the Composer and an Integer and
 * forwards the stored message, action and changed value.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.messaging.views.MessageDetailScreenKt;
import quabevio.melvovio.messaging.views.MessageListScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class MessageScreenComposable implements Function2 {
    public final int mode;
    public final Message2 message;
    public final Function0 action;
    public final int changed;

    /**
     * The last int becomes mode and the one before it becomes changed.
     */
    public MessageScreenComposable(Message2 message, Function0 function0, int i, int i2) {
        this.mode = i2;
        this.message = message;
        this.action = function0;
        this.changed = i;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Mode 0 recomposes the detail screen; any other mode recomposes the list screen.
        return i != 0 ? MessageListScreenKt.recomposeMessageListScreen(this.message, this.action, this.changed, composer, intValue) : MessageDetailScreenKt.recomposeMessageDetailScreen(this.message, this.action, this.changed, composer, intValue);
    }
}
