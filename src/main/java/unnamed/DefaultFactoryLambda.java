/*
 * Supplies one of five fixed values with no captured state, chosen by the kind passed at
 * construction. Kind 0 gives the cached serializer of the VOTD settings screen key. Kinds 1 and 2
 * give the results of two VerseChooser helpers, and kind 3 gives empty creation extras. Any other
 * kind returns WindowInsetsPaddingKt.a().
 */
package unnamed;

import androidx.compose.foundation.layout.WindowInsetsPaddingKt;
import androidx.lifecycle.ViewModelLazy;

import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.common.verseChooser.views.navigation.VerseChooserNavigationKt;
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey;

import kotlin.jvm.functions.Function0;

public final class DefaultFactoryLambda implements Function0 {
    public final int kind;

    public DefaultFactoryLambda(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return VOTDScreenNavKey.VOTDSettingsScreen.createCachedSerializer();
            case 1:
                return VerseChooserNavigationKt.doNothing();
            case 2:
                return VerseChooserViewsKt.emptyUnitAction();
            case 3:
                // ViewModelLazy's default extras: none.
                return androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
            default:
                return WindowInsetsPaddingKt.a();
        }
    }
}
