package unnamed;

import android.content.res.Resources;

import androidx.activity.SystemBarStyle;
import androidx.compose.animation.core.AnimationScope;
import androidx.compose.animation.core.SuspendAnimationKt;
import androidx.compose.foundation.gestures.TargetedFlingBehaviorKt;
import androidx.compose.foundation.text.TextFieldKeyInput;
import androidx.compose.foundation.text.input.internal.TextFieldKeyEventHandler;
import androidx.compose.foundation.text.input.internal.selection.SelectionMovementDeletionContext;
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection;
import androidx.compose.ui.test.TestMonotonicFrameClock;
import androidx.navigation.NavArgumentBuilder;
import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.PopUpToBuilder;

import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumesScreenKt;
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionNavigationKt;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.test.TestCoroutineDispatcher;
import kotlinx.coroutines.test.TestCoroutineScopeKt;
import kotlinx.coroutines.test.TestDispatcher;
import kotlinx.coroutines.test.TestScopeImpl;

// Lambda holder; kind selects which single-argument function runs
public final class NavigationBuilderAction implements Function1 {
    /**
     * kind picks both the function and the cast of value: 0–6 NavArgumentBuilder, 7 and 20 Long, 8
     * NavOptionsBuilder, 9 PopUpToBuilder, 10–12 AnimationScope, 13–15 Resources, 16 Float, 17 and
     * 19 Runnable, 18 and 21 Job, 22–23 SelectionMovementDeletionContext, and 24 and up
     * TextFieldPreparedSelection.
     */
    public final int kind;

    public NavigationBuilderAction(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // Any kind above 28 falls to the default branch, TextFieldKeyInput.h. A new case must take
        // an unused number so that existing callers keep their meaning.
        switch (this.kind) {
            case 0:
                return SubscriptionNavigationKt.configureNonNullLongArg((NavArgumentBuilder)value);
            case 1:
                return SubscriptionNavigationKt.configureNonNullLongArgAlt((NavArgumentBuilder)value);
            case 2:
                return SubscriptionNavigationKt.configureNonNullStringArg((NavArgumentBuilder)value);
            case 3:
                return SubscriptionNavigationKt.configureNonNullIntArg((NavArgumentBuilder)value);
            case 4:
                return SubscriptionNavigationKt.configureNonNullLongArgThird((NavArgumentBuilder)value);
            case 5:
                return SubscriptionNavigationKt.configureNonNullBooleanArg((NavArgumentBuilder)value);
            case 6:
                return SubscriptionNavigationKt.configureNonNullLongArgWithDefaultAlt((NavArgumentBuilder)value);
            case 7:
                // Unboxing a null Long here or in case 20 throws NullPointerException.
                return SubscriptionNavigationKt.ignoreLongValue((Long)value);
            case 8:
                return SubscriptionVolumesScreenKt.configureMainLibraryNavigation((NavOptionsBuilder)value);
            case 9:
                return SubscriptionVolumesScreenKt.setPopUpInclusive((PopUpToBuilder)value);
            case 10:
                return SuspendAnimationKt.h((AnimationScope)value);
            case 11:
                return SuspendAnimationKt.c((AnimationScope)value);
            case 12:
                return SuspendAnimationKt.e((AnimationScope)value);
            case 13:
                return ((SystemBarStyle.Companion)null).b((Resources)value);
            case 14:
                return ((SystemBarStyle.Companion)null).c((Resources)value);
            case 15:
                return ((SystemBarStyle.Companion)null).a((Resources)value);
            case 16:
                return TargetedFlingBehaviorKt.a((Float)value);
            case 17:
                return TestCoroutineDispatcher.b((Runnable)value);
            case 18:
                return TestCoroutineScopeKt.a((Job)value);
            case 19:
                return TestDispatcher.a((Runnable)value);
            case 20:
                return TestMonotonicFrameClock.b((Long)value);
            case 21:
                return TestScopeImpl.b((Job)value);
            case 22:
                return TextFieldKeyEventHandler.b((SelectionMovementDeletionContext)value);
            case 23:
                return TextFieldKeyEventHandler.a((SelectionMovementDeletionContext)value);
            case 24:
                return TextFieldKeyInput.j((TextFieldPreparedSelection)value);
            case 25:
                return TextFieldKeyInput.f((TextFieldPreparedSelection)value);
            case 26:
                return TextFieldKeyInput.b((TextFieldPreparedSelection)value);
            case 27:
                return TextFieldKeyInput.g((TextFieldPreparedSelection)value);
            case 28:
                return TextFieldKeyInput.i((TextFieldPreparedSelection)value);
            default:
                return TextFieldKeyInput.h((TextFieldPreparedSelection)value);
        }
    }
}
