/*
 * Function0 that calls one of three static helpers of PluginGeneratedSerialDescriptor on the
 * stored descriptor and returns the result: variant 0 calls c, variant 1 calls b, and any other
 * value calls a.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class SerialDescriptorInvoker implements Function0 {
    public final int variant;
    public final PluginGeneratedSerialDescriptor descriptor;

    /**
     * The int comes last in the constructor but is stored as variant.
     */
    public SerialDescriptorInvoker(PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor, int i) {
        this.variant = i;
        this.descriptor = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return PluginGeneratedSerialDescriptor.c(this.descriptor);
            case 1:
                return PluginGeneratedSerialDescriptor.b(this.descriptor);
            default:
                return PluginGeneratedSerialDescriptor.a(this.descriptor);
        }
    }
}
