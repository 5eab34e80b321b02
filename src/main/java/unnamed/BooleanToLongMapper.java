/*
 * Wraps another Transform and turns its result for a MetadataStore into a boxed Long. Kind 0
 * expects a Boolean and maps true to 1 and false to 0. Any other kind expects an Integer and
 * widens it, so 7 becomes 7L.
 */
package unnamed;

public final class BooleanToLongMapper implements Transform {
    public final int kind;
    public final Transform predicate;

    public BooleanToLongMapper(int kind, Transform predicate) {
        this.kind = kind;
        this.predicate = predicate;
    }

    @Override
    public final Object invoke(Object p) {
        long longValue;
        int i = this.kind;
        Transform transform = this.predicate;
        MetadataStore metadataStore = (MetadataStore) p;

        switch (i) {
            case 0: {
                boolean flag = ((Boolean) transform.invoke(metadataStore)).booleanValue();
                longValue = flag ? 1L : 0L;
                break;
            }
            default: {
                int number = ((Integer) transform.invoke(metadataStore)).intValue();
                longValue = number;
                break;
            }
        }
        return longValue;
    }
}
