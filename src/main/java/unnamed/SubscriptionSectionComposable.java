/*
 * Captures one subscription overview section with its light-mode flag, width and content width. It
 * renders the section through the screen helper that matches the section type chosen by kind.
 * Compose passes the Composer and change flags to invoke, and everything else comes from the
 * fields.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.subscriptions.data.HeaderSection;
import quabevio.melvovio.fragments.subscriptions.data.PromotionalImageSection;
import quabevio.melvovio.fragments.subscriptions.data.PurchaseContentSection;
import quabevio.melvovio.fragments.subscriptions.data.TextSection;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;

import kotlin.jvm.functions.Function2;

public final class SubscriptionSectionComposable implements Function2 {
    public final int kind;
    /**
     * Holds the section despite its name. invoke downcasts it to the subtype the kind requires.
     */
    public final PurchaseContentSection iconSize;
    public final boolean isLightMode;
    public final float widthDp;
    public final int volumeWidthForContent;

    /**
     * Kind is the last constructor argument, after the content width.
     */
    public SubscriptionSectionComposable(PurchaseContentSection purchaseContentSection, boolean z, float f, int volumeWidthForContent, int i) {
        this.kind = i;
        this.iconSize = purchaseContentSection;
        this.isLightMode = z;
        this.widthDp = f;
        this.volumeWidthForContent = volumeWidthForContent;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0 expects a PromotionalImageSection, 1 a HeaderSection, and any other value a
        // TextSection. A section of another subtype throws ClassCastException when invoke runs,
        // not when the object is built.
        switch (this.kind) {
            case 0:
                PromotionalImageSection promotionalImageSection = (PromotionalImageSection) this.iconSize;
                Composer it = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return SubscriptionOverviewScreenKt.invokePromotionalImageSection(promotionalImageSection, this.isLightMode, this.widthDp, this.volumeWidthForContent, it, intValue);
            case 1:
                HeaderSection headerSection = (HeaderSection) this.iconSize;
                Composer it2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return SubscriptionOverviewScreenKt.invokeHeaderSection(headerSection, this.isLightMode, this.widthDp, this.volumeWidthForContent, it2, intValue2);
            default:
                TextSection textSection = (TextSection) this.iconSize;
                Composer it3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return SubscriptionOverviewScreenKt.invokeTextSection(textSection, this.isLightMode, this.widthDp, this.volumeWidthForContent, it3, intValue3);
        }
    }
}
