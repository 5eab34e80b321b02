/*
 * Composable lambda that stores one call's worth of arguments and, when invoked with a Composer
 * and a changed int, calls one of three screen functions. Each constructor fixes its own mode (0,
 * 1 or 2) and fills the shared Object slots with different types. invoke must cast the slots back
 * in the order that constructor used. The onClick, enabled and two int fields keep the same types
 * in every mode.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUi_androidKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.account.viewmodels.IAccountViewModel;
import quabevio.melvovio.account.views.LoginScreenKt;
import quabevio.melvovio.fragments.library.views.common.CommonLibraryInformationDisplayKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenContentLambda2 implements Function2 {

    /**
     * These untyped slots are reused across modes, and the mode set by the constructor is the only
     * record of what each holds.
     */
    public final Object third;
    public final Object primary;
    public final Object secondary;
    /**
     * Both stored ints are passed to the callee ahead of the Composer. They are separate from the
     * per-call int unboxed in invoke.
     */
    public final int changed;
    public final boolean enabled;
    public final int changedExtra;
    public final Function0 onClick;
    public final int mode;
    public final Object fourth;

    /**
     * In mode 0 the two strings, the Function2, the padding and the dismiss callback go to
     * primary, secondary, third, fourth and onClick.
     */
    public ScreenContentLambda2(String organization, String organization_name, Function2 confirmPasswordValue, boolean isInternetAvailable, PaddingValues dialogPadding, Function0 onDismissRequest, int i, int i_2) {
        this.mode = 0;
        this.primary = organization;
        this.secondary = organization_name;
        this.third = confirmPasswordValue;
        this.enabled = isInternetAvailable;
        this.fourth = dialogPadding;
        this.onClick = onDismissRequest;
        this.changed = i;
        this.changedExtra = i_2;
    }
    public ScreenContentLambda2(String name, boolean z, ContextMenuColors colors, Modifier modifier, Function3 function3, Function0 onNavigateBackClicked, int i, int i_2) {
        this.mode = 1;

        this.primary = name;
        this.enabled = z;
        this.secondary = colors;
        this.third = modifier;
        this.fourth = function3;
        this.onClick = onNavigateBackClicked;
        this.changed = i;
        this.changedExtra = i_2;
    }
    /**
     * Mode 2 stores function0 in onClick and shifts the next three Function0 values into
     * secondary, third and fourth. invoke reverses this, so LoginScreenKt.c receives them in the
     * original order.
     */
    public ScreenContentLambda2(IAccountViewModel viewModel, Function0 function0, Function0 function02, Function0 function03, Function0 function04, boolean z, int changed, int i2) {
        this.mode = 2;

        this.primary = viewModel;
        this.onClick = function0;
        this.secondary = function02;
        this.third = function03;
        this.fourth = function04;
        this.enabled = z;
        this.changed = changed;
        this.changedExtra = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {

        switch (this.mode) {
            case 0:
            {
                 String organization = (String) this.primary;
                 String organization_name = (String) this.secondary;
                 Function2 confirmPasswordValue = (Function2) this.third;
                 PaddingValues dialogPadding = (PaddingValues) this.fourth;
                 Composer composer = (Composer) obj;
                 // The local changed hides the field, so wherever both appear the stored value is
                 // read as this.changed.
                 int changed = (Integer) obj2;

                  // Example: mode 0 passes primary, secondary, third, enabled, fourth, onClick,
                  // then the two stored ints, the Composer and the unboxed per-call int.
                  return CommonLibraryInformationDisplayKt.n(organization, organization_name, confirmPasswordValue, (boolean) enabled, dialogPadding, (Function0) onClick, (int) this.changed, (int) changedExtra, composer, (int) changed);
            }


            case 1:
            {
                 String name = (String) this.primary;
                 boolean z = this.enabled;
                 ContextMenuColors colors = (ContextMenuColors) this.secondary;
                 Modifier modifier = (Modifier) this.third;
                 Function3 function3 = (Function3) this.fourth;
                 Composer composer = (Composer) obj;
                 int changed = (Integer) obj2;

                 return ContextMenuUi_androidKt.a(name, z, colors, modifier, function3, (Function0) onClick, this.changed, changedExtra, composer, changed);
            }



            // Every mode other than 0 and 1 is handled as mode 2, and the third constructor is the
            // only one that leads here.
            default:
            {
                 IAccountViewModel viewModel = (IAccountViewModel) this.primary;
                 Function0 function0 = (Function0) this.secondary;
                Function0 function02 = (Function0) this.third;
                Function0 function03 = (Function0) this.fourth;
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;

                return LoginScreenKt.c(viewModel, (Function0) onClick, function0, function02, function03, (boolean) enabled, (int) this.changed, (int) changedExtra, composer, (int) changed);
            }
         }

    }
}
