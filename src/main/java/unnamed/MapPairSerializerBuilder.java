/*
 * Supplies the descriptor-building block for the kotlinx.serialization map entry and pair
 * serializers. It captures the two element serializers and applies them to the
 * ClassSerialDescriptorBuilder passed in at invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.internal.MapEntrySerializer;
import kotlinx.serialization.internal.PairSerializer;

public final class MapPairSerializerBuilder implements Function1 {
    public final int kind;
    public final KSerializer keySerializer;
    public final KSerializer valueSerializer;

    /**
     * The first serializer becomes keySerializer and the second becomes valueSerializer, and both
     * branches pass them on in that order.
     */
    public MapPairSerializerBuilder(KSerializer kSerializer, KSerializer kSerializer2, int kind) {
        this.kind = kind;
        this.keySerializer = kSerializer;
        this.valueSerializer = kSerializer2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ClassSerialDescriptorBuilder buildClassSerialDescriptor = (ClassSerialDescriptorBuilder) obj;
                return MapEntrySerializer.a(this.keySerializer, this.valueSerializer, buildClassSerialDescriptor);
            // Any kind other than 0 builds the pair descriptor.
            default:
                ClassSerialDescriptorBuilder buildClassSerialDescriptor2 = (ClassSerialDescriptorBuilder) obj;
                return PairSerializer.a(this.keySerializer, this.valueSerializer, buildClassSerialDescriptor2);
        }
    }
}
