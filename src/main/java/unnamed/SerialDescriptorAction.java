/*
 * Passes a ClassSerialDescriptorBuilder to one of two static helpers on the captured
 * SealedClassSerializer as a Function1: a for type 0 and b for any other type. The helper's return
 * value becomes the result of invoke.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;

public final class SerialDescriptorAction implements Function1 {
    /**
     * The same serializer goes to both helpers, ahead of the builder.
     */
    public final SealedClassSerializer $serializer;

    public final int type;

    public SerialDescriptorAction(SealedClassSerializer sealedClassSerializer, int type) {
        this.type = type;
        this.$serializer = sealedClassSerializer;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                return SealedClassSerializer.a(this.$serializer, (ClassSerialDescriptorBuilder) obj);
            default:
                return SealedClassSerializer.b(this.$serializer, (ClassSerialDescriptorBuilder) obj);
        }
    }
}
