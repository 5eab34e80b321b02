/*
 * A Kotlin Function3 that captures a BufferedChannel, a select instance and a state object. It
 * forwards them, together with the three call arguments cast to Throwable, Object and
 * CoroutineContext, to the static BufferedChannel.a helper.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.selects.SelectInstance;

public final class ChannelSelectHandler implements Function3 {
    public final Object state;
    public final BufferedChannel channel;
    public final SelectInstance select;

    public ChannelSelectHandler(BufferedChannel channel, SelectInstance select, Object state) {
        this.state = state;
        this.channel = channel;
        this.select = select;
    }

    @Override
    public final Object invoke(Object cause, Object param, Object context) {
        // The first argument must be a Throwable or null, and the third must be a CoroutineContext
        // or null. Otherwise the casts throw ClassCastException.
        return BufferedChannel.a(
                this.state,
                this.channel,
                this.select,
                (Throwable) cause,
                param,
                (CoroutineContext) context);
    }
}
