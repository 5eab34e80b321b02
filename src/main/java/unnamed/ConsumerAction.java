/*
 * Presents four different callbacks as one java.util.function.Consumer, chosen by a selector. Each
 * accepted value is cast and handed, together with the captured target, to the operation for that
 * selector. The target's type must match the selector, since the casts happen only when accept
 * runs.
 */
package unnamed;

import android.location.Location;

import androidx.webkit.WebViewStartUpConfig;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Tag;

public final class ConsumerAction implements Consumer {
    public final int selector;
    public final Object target;

    public ConsumerAction(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override  // java.util.function.Consumer
    public final void accept(Object value) {
        int selector = this.selector;
        Object target = this.target;
        switch(selector) {
            case 0: {
                Element.b(((StringBuilder)target), ((Node)value));
                return;
            }
            case 1: {
                ((androidx.core.util.Consumer)target).accept(((Location)value));
                return;
            }
            case 2: {
                Tag.d(((Map.Entry)target), ((Tag)value));
                return;
            }
            default: {
                ((WebViewStartUpConfig)target).accept(((BiConsumer)value));
                return;
            }
        }
    }
}
