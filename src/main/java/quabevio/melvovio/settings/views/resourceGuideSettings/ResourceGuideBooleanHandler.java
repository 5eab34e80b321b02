/*
 * Stateless Function1 that casts its argument to Boolean and forwards it to one
 * ResourceGuideSettings helper, returning that helper's result.
 */
package quabevio.melvovio.settings.views.resourceGuideSettings;

import kotlin.jvm.functions.Function1;

public final class ResourceGuideBooleanHandler implements Function1 {
    public ResourceGuideBooleanHandler() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ResourceGuideSettingsKt$ResourceGuideSettings$4$1$1$1$2.ResourceGuideSettings$lambda$4$lambda$3$lambda$2((Boolean) obj);
    }
}
