// The merged lambdas below reach library classes that are internal to their modules.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.content.Context

import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.MediatorLiveData

import quabevio.melvovio.fragments.video.views.addPlayerListener

import androidx.media3.exoplayer.ExoPlayer

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

/**
 * Stores three captured values and a case number; invoke casts them to the types its case needs,
 * so a wrong type surfaces as ClassCastException only when invoke runs.
 */
class ContextMenuAdapter(
    private val arg0: Any?,
    private val caseIndex: Int,
    private val arg1: Any?,
    private val arg2: Any?
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        // Any caseIndex other than 0 or 1, negative ones included, falls through to
        // addPlayerListener.
        return when (caseIndex) {
            // Case 0 accepts a null Context, since that cast alone is nullable, and takes the menu
            // builder scope from the invoke argument.
            0 -> callLibraryLambda(
                "androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt",
                "addBasicTextFieldTextContextMenuComponents\$lambda\$0\$2",
                arg0 as TextFieldSelectionState,
                arg1 as CoroutineScope,
                arg2 as Context?,
                arg as TextContextMenuBuilderScope
            )

            // Case 1 forwards the invoke argument uncast, so any value, null included, reaches the
            // switchMap lambda.
            1 -> callLibraryLambda(
                "androidx.lifecycle.Transformations",
                "switchMap\$lambda\$0",
                arg0 as Function1<Any?, Any?>,
                arg1 as Ref.ObjectRef<Any?>,
                arg2 as MediatorLiveData<Any?>,
                arg
            )

            else -> addPlayerListener(
                arg0 as ExoPlayer,
                arg1 as Function1<Boolean, Unit>,
                arg2 as Function0<Unit>,
                arg as DisposableEffectScope
            )
        }
    }
}
