/*
 * Function1 that hands each TypefaceRequest, together with the resolver it holds, to one of two
 * FontFamilyResolverImpl static methods chosen by kind.
 */
package unnamed;

import androidx.compose.ui.text.font.FontFamilyResolverImpl;
import androidx.compose.ui.text.font.TypefaceRequest;

import kotlin.jvm.functions.Function1;

public final class TypefaceRequestHandler implements Function1 {
    public final int kind;
    public final FontFamilyResolverImpl resolver;

    public TypefaceRequestHandler(FontFamilyResolverImpl fontFamilyResolverImpl, int i) {
        this.kind = i;
        this.resolver = fontFamilyResolverImpl;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Kind 0 calls e and any other value calls d; an argument that is not a TypefaceRequest
        // makes the cast throw.
        switch (this.kind) {
            case 0:
                return FontFamilyResolverImpl.e(this.resolver, (TypefaceRequest) obj);
            default:
                return FontFamilyResolverImpl.d(this.resolver, (TypefaceRequest) obj);
        }
    }
}
