/*
 * Holds two untyped arguments and a kind, then on invoke casts them to the types the selected
 * resource guide helper needs. The caller must pair each kind with matching argument types,
 * because the constructor checks nothing.
 */
package quabevio.melvovio.settings.views.resourceGuideSettings;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import quabevio.melvovio.settings.viewModels.RCSubSettingViewModel;

import core.otRelatedContent.items.RCStoreItem;

import kotlin.jvm.functions.Function0;

public final class ResourceGuideAction implements Function0 {
    /**
     * Its type depends on kind: MutableState for kinds 0 and 2, RCStoreItem for kind 1.
     */
    public final Object firstArg;
    public final Object secondArg;
    // Selects which lambda body invoke runs.
    public final int kind;

    public ResourceGuideAction(Object first, Object second, int kind) {
        this.kind = kind;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public final Object invoke() {
        // A mismatched kind and argument type throws ClassCastException here, not at construction.
        switch (this.kind) {
            case 0:
                // The second argument is an RCSubSettingViewModel.
                return ResourceGuideSectionSettingsKt$ResourceGuideSectionSettings$1$2.ResourceGuideSectionSettings$lambda$3$lambda$2$lambda$1((MutableState) this.firstArg, (RCSubSettingViewModel) this.secondArg);
            case 1:
                // The second argument is an Android Context.
                return ResourceGuideSectionSettingsKt$ResourceGuideSectionSettings$2.ResourceGuideSectionSettings$lambda$2$lambda$1((RCStoreItem) this.firstArg, (Context) this.secondArg);
            default:
                return ResourceGuideSettingsKt$ResourceGuideSettings$3$1.ResourceGuideSettings$lambda$4$lambda$3$lambda$2$lambda$1((MutableState) this.firstArg, (SnapshotStateList) this.secondArg);
        }
    }
}
