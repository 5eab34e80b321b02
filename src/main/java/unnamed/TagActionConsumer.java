/*
 * Consumer that applies one of seven static Tag helpers to each Tag it receives. The kind fixed at
 * construction picks the helper: 0 to 5 select g, e, f, a, b and h in that order, and any other
 * value selects c.
 */
package unnamed;

import java.util.function.Consumer;

import org.jsoup.parser.Tag;

public final class TagActionConsumer implements Consumer {
    public final int kind;

    public TagActionConsumer(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object tag) {
        int i = this.kind;
        // The cast comes before the switch, so a non-Tag argument throws ClassCastException
        // whatever the kind. accept returns nothing and keeps no state between calls.
        Tag tag2 = (Tag) tag;
        switch (i) {
            case 0:
                Tag.g(tag2);
                return;
            case 1:
                Tag.e(tag2);
                return;
            case 2:
                Tag.f(tag2);
                return;
            case 3:
                Tag.a(tag2);
                return;
            case 4:
                Tag.b(tag2);
                return;
            case 5:
                Tag.h(tag2);
                return;
            default:
                Tag.c(tag2);
                return;
        }
    }
}
