package unnamed;

/**
 * Builds list keys: the given prefix, the separator, then the index ("12_34" + "_" + 2 gives
 * "12_34_2").
 */
public final class KeyBuilder {
    private KeyBuilder() {
    }

    public static String build(CharSequence prefix, int index, String separator) {
        return new StringBuilder(prefix).append(separator).append(index).toString();
    }
}
