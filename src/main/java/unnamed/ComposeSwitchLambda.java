/*
 * Holds a float, a target object, a callback and a flags int, and on invoke forwards them, with
 * the Composer and unboxed Integer, to one of three composables chosen by switching_field. The
 * float-first constructor always builds case 1. The other constructor takes the case from its last
 * argument.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStatesEnum;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationsFABKt;
import quabevio.melvovio.fragments.library.models.SubscriptionVolume;
import quabevio.melvovio.fragments.library.views.common.ScrubberSliderKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.common.VolumePickerCommonKt;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeSwitchLambda implements Function2 {
    public final int switching_field;
    public final float value;
    public final Object target;
    public final Function callback;
    public final int changedFlags;

    /**
     * Fixes switching_field at 1, the case that casts target to List and callback to Function1.
     */
    public ComposeSwitchLambda(float f, List list, Function1 function1, int i) {
        this.switching_field = 1;
        this.value = f;
        this.target = list;
        this.callback = function1;
        this.changedFlags = i;
    }

    /**
     * With 0 the target must be an AnnotationsFABStatesEnum and the callback a Function1. Any
     * value other than 0 or 1 needs a SubscriptionVolume and a Function0.
     */
    public ComposeSwitchLambda(Object obj, Function function, float f, int i, int i2) {
        this.switching_field = i2;
        this.target = obj;
        this.callback = function;
        this.value = f;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                return AnnotationsFABKt.showOptionsButtonUpdate((AnnotationsFABStatesEnum) this.target, (Function1) this.callback, this.value, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                // value is the first argument here, while the other two cases pass it third, after
                // target and callback.
                return ScrubberSliderKt.replayScrubberBar(this.value, (List) this.target, (Function1) this.callback, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return VolumePickerCommonKt.lockedInLotUpdate((SubscriptionVolume) this.target, (Function0) this.callback, this.value, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
