package unnamed;

/** The "components" table of a collection book (component products in component_order). */
public final class ComponentQueryStrings {
    public static final LazyValue lazyModel = new LazyValue(new SchemaProvider(24));
}
