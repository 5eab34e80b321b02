/*
 * Base for verse items created with id 0 and no context.
 */
package unnamed;

public abstract class VerseItemBase extends VerseItem {
    public static final LazyValue factoryLazy = new LazyValue(new TableInitializer(17));

    protected VerseItemBase() {
        super(0, null);
    }
}
