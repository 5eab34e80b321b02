/*
 * Kotlin Function0 over one ComposerImpl: variant 0 calls ComposerImpl.d with it, any other value
 * calls ComposerImpl.b, and the result of the call is returned.
 */
package unnamed;

import androidx.compose.runtime.ComposerImpl;

import kotlin.jvm.functions.Function0;

public final class ComposerCallback implements Function0 {
    public final int variant;
    public final ComposerImpl composer;

    public ComposerCallback(final ComposerImpl composer, final int variant) {
        this.variant = variant;
        this.composer = composer;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default: {
                return ComposerImpl.b(this.composer);
            }
            case 0: {
                return ComposerImpl.d(this.composer);
            }
        }
    }
}
