/*
 * Defers a call on a kotlinx.serialization TaggedDecoder. It stores the decoder, a deserialization
 * strategy and a value. On invoke it passes all three to TaggedDecoder.b for variant 0, or to
 * TaggedDecoder.a for any other variant, and returns that call's result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.internal.TaggedDecoder;

public final class TaggedDecodeFunction implements Function0 {
    public final int variant;
    public final TaggedDecoder decoder;
    public final DeserializationStrategy strategy;
    /**
     * Kept as Object and passed uncast, so only the static method it reaches sees its type.
     */
    public final Object value;

    public TaggedDecodeFunction(TaggedDecoder taggedDecoder, DeserializationStrategy deserializationStrategy, Object object, int n) {
        this.variant = n;
        this.decoder = taggedDecoder;
        this.strategy = deserializationStrategy;
        this.value = object;
    }

    @Override
    public final Object invoke() {
        int n = this.variant;
        if (n != 0) {
            DeserializationStrategy deserializationStrategy = this.strategy;
            Object object = this.value;
            return TaggedDecoder.a(this.decoder, deserializationStrategy, object);
        }
        DeserializationStrategy deserializationStrategy = this.strategy;
        Object object = this.value;
        return TaggedDecoder.b(this.decoder, deserializationStrategy, object);
    }
}
