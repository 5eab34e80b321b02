/*
 * Packs many zero-argument providers into one Function0: invoke switches on the selector fixed at
 * construction and returns what the matching static call or serializer gives. Selectors 19, 21, 24
 * and 27 produce a boolean, which leaves the switch and is returned boxed as a Boolean. Every
 * other listed selector returns straight from its case. Any selector outside 0 to 28, including
 * negatives, reaches the default branch.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt;
import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.runtime.ComputedProvidableCompositionLocal;
import androidx.compose.runtime.tooling.CompositionErrorContextKt;
import androidx.compose.ui.tooling.ComposeViewAdapter;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.common.collections.viewmodels.DelegateCollection;
import quabevio.melvovio.dialogs.DRMDialogFragment;
import quabevio.melvovio.fragments.annotations.repo.EnhancedNotesCoreNotificationListener;
import quabevio.melvovio.fragments.displaySettings.views.navigation.DisplaySettingsNavKey;
import quabevio.melvovio.fragments.drawer.DrawerEventBus;
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel;
import quabevio.melvovio.fragments.drawer.views.navigation.DrawerScreenNavKey;
import quabevio.melvovio.fragments.history.FurthestReadLocationUtil;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.debug.internal.DebugProbesImpl;

public final class ProviderFunction implements Function0 {
    /**
     * Set once per instance, so one instance always yields the same provider.
     */
    public final int selector;

    public ProviderFunction(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Assigned only by the four boolean cases; every other path returns before the final
        // return.
        boolean result;
        switch (selector) {
            case 0:
                return CommonTopBarKt.noOpDividerAction();
            case 1:
                return ComposeViewAdapter.b();
            case 2:
                return ComposeViewAdapter.c();
            case 3:
                return ComposeViewAdapter.e();
            case 4:
                return CompositionErrorContextKt.a();
            case 5:
                return ComputedProvidableCompositionLocal.a();
            case 6:
                return ContextMenuArea_androidKt.a();
            case 7:
                return DRMDialogFragment.completeRestore();
            case 8:
                return DebugProbesImpl.a();
            case 9:
                return DelegateCollection.noOp();
            case 10:
                // Selectors 10 and 23 return the kotlinx serializer of a navigation-key singleton,
                // not a value built from it.
                return DisplaySettingsNavKey.QuickSettingsPopup.INSTANCE.serializer();
            case 11:
                return DragGestureDetectorKt.f();
            case 12:
                return DragGestureDetectorKt.p();
            case 13:
                return DragGestureDetectorKt.c();
            case 14:
                return DragGestureDetectorKt.s();
            case 15:
                return DragGestureDetectorKt.l();
            case 16:
                return DragGestureDetectorKt.d();
            case 17:
                return DragGestureDetectorKt.i();
            case 18:
                return DragGestureDetectorKt.a();
            case 19:
                result = DragGestureDetectorKt.o();
                break;
            case 20:
                return DragGestureDetectorKt.b();
            case 21:
                result = DragGestureDetectorKt.m();
                break;
            case 22:
                return DrawerEventBus.createDefaultEventBus();
            case 23:
                return DrawerScreenNavKey.MainDrawerScreen.INSTANCE.serializer();
            case 24:
                result = DrawerViewModel.alwaysTrue();
                break;
            case 25:
                return DrawerViewModel.noCategoryName();
            case 26:
                return DrawerViewModel.doNothing();
            case 27:
                result = DrawerViewModel.isDrawerOpenByDefault();
                break;
            case 28:
                return EnhancedNotesCoreNotificationListener.emptyCallback();
            // Reached by selector 29 and above, and by every negative selector.
            default:
                return FurthestReadLocationUtil.createDefault();
        }
        return result;
    }
}
