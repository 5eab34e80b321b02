/*
 * Pairs a MutableState with a Function1 so one of seven UI handlers, chosen by kind, can run later
 * as a no-argument Function0. Each handler gets the state and then the callback, and its result is
 * returned.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterCreationOrEditorScreenKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.MessageItemViewKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSettingsKt;
import quabevio.melvovio.settings.views.fontSettings.FontSettingsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateCallback implements Function0 {
    public final int kind;

    public final MutableState state;
    public final Function1 callback;

    /**
     * Two constructors take the state and callback in opposite orders but fill the same fields, so
     * for a given kind both give the same behaviour.
     */
    public StateCallback(final MutableState set,
            final Function1 modifyFunction1, final int kind){

        this.kind=kind;
        this.state=set;
        this.callback=modifyFunction1;
    }


    @Override
    public final Object invoke(){
        // Kinds 0 to 5 each name a handler; any other value, negative or above 5, runs
        // invokeRelatedContentCallback.
        switch (this.kind) {
            case 5:
                return RelatedContentViewsKt.bibleWebViewTopBarCallback(this.state,
                        this.callback);
            case 4:
                return RelatedContentViewsKt.handleRelatedContentClick(this.state,
                        this.callback);
            case 3:
                return MessageItemViewKt.invokeSelectedMessage(this.state, this.callback);
            case 2:
                return HighlighterCreationOrEditorScreenKt.notifySliderChange(this.state,
                        this.callback);
            case 1:
                return FontSettingsKt.dismissResetDialog(this.state, this.callback);
            case 0:
                return ColorSettingsKt.confirmResetColors(this.state, this.callback);
            default:
                return RelatedContentViewsKt.invokeRelatedContentCallback(this.state,
                        this.callback);

        }
    }

    public StateCallback(final Function1 modifyFunction1,
            final MutableState set, final int kind){

        this.kind=kind;
        this.callback=modifyFunction1;
        this.state=set;
    }
}
