/*
 * Holds the arguments of a composable call so the call can be replayed later with a fresh
 * Composer, in one of two modes fixed by the constructor used. The first constructor sets mode 0
 * and stores the text field state, styling, transformations and flags, which invoke passes back to
 * BasicTextField. The second sets mode 1 and stores a book set, a view mode, a map and a row of
 * callbacks, which invoke passes to LibraryItemViewKt.Y1. Both modes share the same fields, so a
 * field's name matches its content only in mode 0.
 */
package unnamed;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.foundation.text.input.InputTransformation;
import androidx.compose.foundation.text.input.KeyboardActionHandler;
import androidx.compose.foundation.text.input.OutputTransformation;
import androidx.compose.foundation.text.input.TextFieldDecorator;
import androidx.compose.foundation.text.input.TextFieldLineLimits;
import androidx.compose.foundation.text.input.TextFieldState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.text.TextStyle;

import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BasicTextFieldLambda2 implements Function2 {
    /**
     * 0 selects the text field call and 1 the library item call; invoke sends any value other than
     * 0 to the library item branch.
     */
    public final int mode;
    /**
     * In mode 1 this holds the BookSet, modifier holds the LibraryViewModeEnum,
     * inputTransformation holds the Map, and the remaining Object fields hold the callbacks.
     * invoke casts each one back to the type it was stored as.
     */
    public final Object state;
    public final Object modifier;
    public final boolean enabled;
    public final boolean readOnly;
    public final Object inputTransformation;
    public final Object textStyle;
    public final Object keyboardOptions;
    public final Object keyboardActionHandler;
    public final Object lineLimits;
    public final Function2 content;
    public final Object interactionSource;
    public final Object cursorBrush;
    public final Object outputTransformation;
    public final Object decorator;
    public final Object scrollState;
    /**
     * In mode 0 these three are the flags sent along with the call. In mode 1, changedFlags holds
     * the plain number argument, while changedFlagsHigh and defaultFlags are passed just before
     * the composer.
     */
    public final int changedFlags;
    public final int changedFlagsHigh;
    public final int defaultFlags;

    public BasicTextFieldLambda2(TextFieldState textFieldState, Modifier modifier, boolean enabled, boolean readOnly, InputTransformation inputTransformation, TextStyle textStyle, KeyboardOptions keyboardOptions, KeyboardActionHandler keyboardActionHandler, TextFieldLineLimits textFieldLineLimits, Function2 content, MutableInteractionSource mutableInteractionSource, Brush brush, OutputTransformation outputTransformation, TextFieldDecorator textFieldDecorator, ScrollState scrollState, int changedFlags, int changedFlagsHigh, int defaultFlags) {
        this.mode = 0;
        this.state = textFieldState;
        this.modifier = modifier;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.inputTransformation = inputTransformation;
        this.textStyle = textStyle;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActionHandler = keyboardActionHandler;
        this.lineLimits = textFieldLineLimits;
        this.content = content;
        this.interactionSource = mutableInteractionSource;
        this.cursorBrush = brush;
        this.outputTransformation = outputTransformation;
        this.decorator = textFieldDecorator;
        this.scrollState = scrollState;
        this.changedFlags = changedFlags;
        this.changedFlagsHigh = changedFlagsHigh;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flagsArg;
                // Replays the call with the captured arguments and the new composer. Bit 0 is set
                // on the low changed flags before they go through updateChangedFlags, the high
                // flags go through updateChangedFlags unchanged, and the default flags pass as
                // stored.
                BasicTextFieldKt.BasicTextField((TextFieldState) this.state, (Modifier) this.modifier, this.enabled, this.readOnly, (InputTransformation) this.inputTransformation, (TextStyle) this.textStyle, (KeyboardOptions) this.keyboardOptions, (KeyboardActionHandler) this.keyboardActionHandler, (TextFieldLineLimits) this.lineLimits, this.content, (MutableInteractionSource) this.interactionSource, (Brush) this.cursorBrush, (OutputTransformation) this.outputTransformation, (TextFieldDecorator) this.decorator, (ScrollState) this.scrollState, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1), androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsHigh), this.defaultFlags);
				// BasicTextField yields no value to pass on, so this branch returns Unit.
				return kotlin.Unit.INSTANCE;
            default:
                Composer itemComposer = (Composer) composerArg;
                int itemFlags = (Integer) flagsArg;
                // Mode 1 returns whatever Y1 returns, and it sends the caller's composer and flags
                // as the last two arguments.
                return LibraryItemViewKt.Y1(
                        (BookSet) this.state,
                        (LibraryViewModeEnum) this.modifier,
                        this.enabled,
                        this.readOnly,
                        (Map) this.inputTransformation,
                        this.changedFlags,
                        (Function1) this.textStyle,
                        (Function0) this.keyboardOptions,
                        this.content,
                        (Function2) this.keyboardActionHandler,
                        (Function1) this.lineLimits,
                        (Function1) this.interactionSource,
                        (Function1) this.cursorBrush, (Function1) this.outputTransformation, (Function1) this.decorator, (Function0) this.scrollState, this.changedFlagsHigh, this.defaultFlags, itemComposer, itemFlags);
        }
    }

    /**
     * Fills the shared fields for mode 1. For example, the Map goes to inputTransformation and the
     * integer number goes to changedFlags, and invoke reads each value back from that same slot in
     * its argument order.
     */
    public BasicTextFieldLambda2(BookSet bookSet, LibraryViewModeEnum libraryViewModeEnum, boolean firstFlag, boolean secondFlag, Map map, int number, Function1 firstAction, Function0 firstCallback, Function2 content, Function2 secondContent, Function1 secondAction, Function1 thirdAction, Function1 fourthAction, Function1 fifthAction, Function1 sixthAction, Function0 secondCallback, int changedFlagsHigh, int defaultFlags) {
        this.mode = 1;
        this.state = bookSet;
        this.modifier = libraryViewModeEnum;
        this.enabled = firstFlag;
        this.readOnly = secondFlag;
        this.inputTransformation = map;
        this.changedFlags = number;
        this.textStyle = firstAction;
        this.keyboardOptions = firstCallback;
        this.content = content;
        this.keyboardActionHandler = secondContent;
        this.lineLimits = secondAction;
        this.interactionSource = thirdAction;
        this.cursorBrush = fourthAction;
        this.outputTransformation = fifthAction;
        this.decorator = sixthAction;
        this.scrollState = secondCallback;
        this.changedFlagsHigh = changedFlagsHigh;
        this.defaultFlags = defaultFlags;
    }
}
