package unnamed;

/**
 * A key naming one type, for lookups by type: two keys are equal when they name the same class.
 */
public final class TypeKey {
    public final Class<?> type;

    public TypeKey(Class<?> type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypeKey && ((TypeKey) other).type == this.type;
    }

    @Override
    public int hashCode() {
        return this.type == null ? 0 : this.type.hashCode();
    }
}
