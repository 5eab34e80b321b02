/*
 * Wraps a MutableState of Boolean as a Function0 for the settings overview. Invoke passes the
 * state to one of four SettingsOverview helpers, chosen by kind, and returns the result, so all
 * four act on the same state object.
 */
package quabevio.melvovio.settings.views.overview;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class SettingsOverviewAction implements Function0 {
    public final MutableState state;

    /**
     * Kind and state are fixed at construction, so one instance always targets the same helper and
     * state.
     */
    public SettingsOverviewAction(MutableState<Boolean> mutableState, int kind) {
        this.kind = kind;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 use SettingsOverview$3$1$1, kind 2 uses $3$1$1$1$3, and kind 3 or any
        // other value uses $3$1$1$1$4.
        switch (this.kind) {
            case 0:
                return SettingsOverviewKt$SettingsOverview$3$1$1.SettingsOverview$lambda$3$lambda$1$lambda$0(this.state);
            case 1:
                return SettingsOverviewKt$SettingsOverview$3$1$1.SettingsOverview$lambda$3$lambda$1$lambda$2$lambda$1(this.state);
            case 2:
                return SettingsOverviewKt$SettingsOverview$3$1$1$1$3.SettingsOverview$lambda$3$lambda$1$lambda$2$lambda$6$lambda$3(this.state);
            default:
                return SettingsOverviewKt$SettingsOverview$3$1$1$1$4.SettingsOverview$lambda$3$lambda$1$lambda$2$lambda$6$lambda$5(this.state);
        }
    }

    // Selects which lambda body invoke runs.
    public final int kind;
}
