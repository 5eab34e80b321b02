/*
 * Lets one Function3 class stand in for eight three-argument callbacks on channels, mutexes, text
 * field nodes and navigation entry decorators. The target fixed at construction is cast for the
 * chosen kind and passed first, followed by the three invoke arguments, each cast to the type that
 * callback expects; the result is returned unchanged.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode;
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.saveable.SaveableStateHolder;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.navigation3.ViewModelStoreNavEntryDecorator;
import androidx.navigation3.runtime.NavEntry;
import androidx.navigation3.runtime.SaveableStateHolderNavEntryDecorator;
import androidx.navigation3.scene.SceneSetupNavEntryDecorator;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.selects.SelectInstance;
import kotlinx.coroutines.sync.MutexImpl;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

/**
 * Lambda holder for three-argument functions; kind selects which one runs on the target.
 */
public final class TripleArgDispatcher implements Function3 {
    /**
     * 0 to 6 each pick an explicit case, and any other value picks the ViewModelStore decorator;
     * the target's runtime type must match that case's cast.
     */
    public final int kind;
    public final Object target;

    public TripleArgDispatcher(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        Object target = this.target;
        switch (this.kind) {
            // Cases 0 and 2 cast only the first argument to SelectInstance and pass the other two
            // through uncast.
            case 0:
                return BufferedChannel.b(((BufferedChannel)target), ((SelectInstance)first), second, third);
            // Cases 1 and 6 cast their arguments to Integer, Integer and Boolean, and differ only
            // in the node type of the target.
            case 1:
                return CoreTextFieldSemanticsModifierNode.i(((CoreTextFieldSemanticsModifierNode)target), (Integer)first, (Integer)second, (Boolean)third);
            case 2:
                return MutexImpl.c(((MutexImpl)target), ((SelectInstance)first), second, third);
            // Cases 3, 4 and 7 share the NavEntry, Composer, Integer argument shape; only the
            // target differs: a SaveableStateHolder, a Map or a ViewModelStore.
            case 3:
                return SaveableStateHolderNavEntryDecorator.d(((SaveableStateHolder)target), ((NavEntry)first), ((Composer)second), (Integer)third);
            case 4:
                return SceneSetupNavEntryDecorator.c((Map)target, ((NavEntry)first), ((Composer)second), (Integer)third);
            // Case 5 alone expects a Throwable, a Unit and a CoroutineContext.
            case 5:
                return SemaphoreAndMutexImpl.a(((SemaphoreAndMutexImpl)target), ((Throwable)first), ((Unit)second), (CoroutineContext)third);
            case 6:
                return TextFieldDecoratorModifierNode.r(((TextFieldDecoratorModifierNode)target), (Integer)first, (Integer)second, (Boolean)third);
            default:
                return ViewModelStoreNavEntryDecorator.c(((ViewModelStore)target), ((NavEntry)first), ((Composer)second), (Integer)third);
        }
    }
}
