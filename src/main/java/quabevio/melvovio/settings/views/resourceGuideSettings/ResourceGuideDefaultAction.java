/*
 * Stateless Function0 whose kind picks one of three no-argument resource guide helpers.
 */
package quabevio.melvovio.settings.views.resourceGuideSettings;

import kotlin.jvm.functions.Function0;

public final class ResourceGuideDefaultAction implements Function0 {
    // Selects which lambda body invoke runs.
    public final int kind;

    public ResourceGuideDefaultAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 both call ResourceGuideSectionSettings$3$1$1 but different methods. Kind 2
        // or any other value calls the ResourceGuideSettings helper.
        switch (this.kind) {
            case 0:
                return ResourceGuideSectionSettingsKt$ResourceGuideSectionSettings$3$1$1.ResourceGuideSectionSettings$lambda$3$lambda$2();
            case 1:
                return ResourceGuideSectionSettingsKt$ResourceGuideSectionSettings$3$1$1.ResourceGuideSectionSettings$lambda$3$lambda$1();
            default:
                return ResourceGuideSettingsKt$ResourceGuideSettings$4$1$1.ResourceGuideSettings$lambda$4$lambda$3$lambda$1();
        }
    }
}
