package quabevio.melvovio.fragments.annotations.views.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Function0 for the FAB's add-note (kind 0) or add-category (any other kind) option. */
public final class OptionsActionThunk implements Function0 {
    public final Function1 callback;
    public final Function0 action;
    public final int kind;

    /**
     * Here the kind comes first. action is the option's own action, callback sets the FAB state.
     */
    public OptionsActionThunk(int kind, Function1 callback, Function0 action) {
        this.kind = kind;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Both options run their action first and then close the options (the FAB goes back to
        // Disabled), so the options are hidden when the user comes back.
        action.invoke();
        callback.invoke(quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStatesEnum.Disabled);
        return kotlin.Unit.INSTANCE;
    }
}
