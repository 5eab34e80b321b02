/*
 * Passes a Boolean toggle value, with the SyncCoreSetting given at construction, to one of two
 * onCheckedChange handlers chosen by index: 0 picks the first, and any other value picks the
 * second.
 */
package quabevio.melvovio.settings.views.syncSettings;

import quabevio.melvovio.settings.repo.SyncCoreSetting;

import kotlin.jvm.functions.Function1;

public final class SyncSettingToggle implements Function1 {
    public final int index;
    public final SyncCoreSetting setting;

    public SyncSettingToggle(SyncCoreSetting syncCoreSetting, int i) {
        this.index = i;
        this.setting = syncCoreSetting;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.index;
        // The unboxing throws if the argument is null or not a Boolean.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        SyncCoreSetting syncCoreSetting = this.setting;
        switch (i) {
            case 0:
                return SyncSettingsKt$SyncSettings$3$1$1$2.onCheckedChange(syncCoreSetting, booleanValue);
            default:
                return SyncSettingsKt$SyncSettings$3$1$2$2.onCheckedChange(syncCoreSetting, booleanValue);
        }
    }
}
