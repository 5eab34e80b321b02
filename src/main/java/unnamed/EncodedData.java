package unnamed;

/**
 * Bytes in an encoded text form (Base64 from the decoder delegate), kept as that text.
 */
public final class EncodedData extends OTBaseObject {
    private final String mText;

    private EncodedData(String text) {
        mText = text;
    }

    public static EncodedData fromString(String text) {
        return new EncodedData(text);
    }

    @Override
    public String toString() {
        return mText;
    }
}
