/*
 * Stateless Function2 that casts its two arguments to Integer and RCBookWrapper and passes them to
 * one resource guide section helper.
 */
package quabevio.melvovio.settings.views.resourceGuideSettings;

import quabevio.melvovio.settings.data.RCBookWrapper;

import kotlin.jvm.functions.Function2;

public final class ResourceGuideBookHandler implements Function2 {
    public ResourceGuideBookHandler() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The argument order must stay Integer then RCBookWrapper, or the casts fail.
        return ResourceGuideSectionSettingsKt$ResourceGuideSectionSettings$3$1$2.ResourceGuideSectionSettings$lambda$3$lambda$2$lambda$1((Integer) obj, (RCBookWrapper) obj2);
    }
}
