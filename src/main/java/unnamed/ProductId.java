package unnamed;

/**
 * A product's id as a value of its own, as the library's download requests and product groups take it.
 */
public final class ProductId {
    public final long value;

    public ProductId(final long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof ProductId && ((ProductId) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
