/*
 * Stores the arguments of a tooltip or navigation-event composable so it can be re-run later as a
 * Compose two-argument function taking the Composer and a changed int. Fields are typed loosely so
 * one class serves two shapes. Kinds 0 and 1 keep a popup position provider, content, tooltip
 * state, Modifier, two booleans, a Function2 and two ints. Kind 2 reuses the same slots for a
 * NavigationEventState and four Function0 values. invoke casts each slot back to what the chosen
 * kind expects, so a slot holding the wrong shape throws ClassCastException.
 */
package unnamed;

import androidx.compose.foundation.BasicTooltipKt;
import androidx.compose.foundation.BasicTooltipState;
import androidx.compose.foundation.BasicTooltip_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.PopupPositionProvider;
import androidx.navigationevent.compose.NavigationEventHandlerKt;
import androidx.navigationevent.compose.NavigationEventState;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TooltipComposableAdapter implements Function2 {
    /**
     * 0 and 1 select two different tooltip calls with identical arguments; 2, set only by the
     * second constructor, and any other value reach the navigation-event call.
     */
    public final int kind;

    public final Object positionProvider;
    public final Function content;

    public final Object state;
    public final Object modifier;

    public final boolean focusable;
    public final boolean dismissOnClick;
    public final Function onDismiss;

    public final int flagsA;
    public final int flagsB;

    /**
     * Use kind 0 or 1 here. Any other value routes these tooltip arguments into the
     * navigation-event branch, whose casts to NavigationEventState and Function0 then fail.
     */
    public TooltipComposableAdapter(final PopupPositionProvider positionProvider,
                                    final Function2 content,
                                    final BasicTooltipState tooltipState,
                                    final Modifier modifier,
                                    final boolean focusable,
                                    final boolean dismissOnClick,
                                    final Function2 onDismiss,
                                    final int flagsA,
                                    final int flagsB,
                                    final int kind){
        this.kind=kind;
        this.positionProvider=positionProvider;
        this.content=content;

        this.state=tooltipState;
        this.modifier=modifier;

        this.focusable=focusable;
        this.dismissOnClick=dismissOnClick;
        this.onDismiss=onDismiss;
        this.flagsA=flagsA;
        this.flagsB=flagsB;
    }


    /**
     * Always kind 2. Parameter names do not match the slots: anotherBooleanParam goes to
     * focusable, isPopupDismissable to dismissOnClick, focusableCallback to state and
     * clipBoundsCallback to modifier. invoke reads the slots back in that same order, so the
     * positional order of the original arguments is kept.
     */
    public TooltipComposableAdapter(NavigationEventState positionProvider,
            final boolean anotherBooleanParam,
            Function0 contentFunction0,
                                    Function0 onDismissFunction0,
            final boolean isPopupDismissable,
            Function0 focusableCallback,
            Function0 clipBoundsCallback,
            final int flagsA1, final int flagsA2)
    {

        this.kind=2;
        this.positionProvider=positionProvider;
        this.focusable=anotherBooleanParam;
        this.content=contentFunction0;
        this.onDismiss =onDismissFunction0;
        this.dismissOnClick =isPopupDismissable;
        this.state =focusableCallback;
        this.modifier=clipBoundsCallback;

        this.flagsA=flagsA1;
        this.flagsB=flagsA2;
    }


    @Override
    public final Object invoke(final Object p0, final Object p1){
        // p1 must be a non-null Integer in every branch; the two stored ints go before the
        // Composer, and the value of p1 goes last.
        switch (this.kind){
            case 0:
                return BasicTooltipKt.a((PopupPositionProvider) this.positionProvider,
                            (Function2) this.content,
                        (BasicTooltipState) this.state, (Modifier) this.modifier,
                        this.focusable, this.dismissOnClick,
                        (Function2) this.onDismiss, this.flagsA, this.flagsB,
                        (Composer) p0, ((Integer) p1).intValue());

            case 1:
                return BasicTooltip_androidKt.a((PopupPositionProvider) this.positionProvider,
                        (Function2) this.content,
                        (BasicTooltipState) this.state, (Modifier) this.modifier,
                        this.focusable,
                        this.dismissOnClick, (Function2) this.onDismiss,
                        this.flagsA, this.flagsB,
                        (Composer) p0, ((Integer) p1).intValue());
                    default:

                        return NavigationEventHandlerKt.p((NavigationEventState)this.positionProvider,
                                this.focusable,
                                (Function0) this.content,
                                (Function0) this.onDismiss,
                                this.dismissOnClick,
                                (Function0) this.state,
                                (Function0) this.modifier,
                                this.flagsA, this.flagsB,
                                (Composer) p0, ((Integer) p1).intValue());
        }
    }


}
