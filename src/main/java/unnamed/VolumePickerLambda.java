/*
 * Stores the arguments of a volume picker composable so invoke can replay it with a new Composer.
 * Mode 0 calls VolumePickerCommonKt.a, and any other mode calls VolumePickerCommonKt.c with the
 * same stored arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.common.VolumePickerCommonKt;

import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function2;

public final class VolumePickerLambda implements Function2 {
    public final int mode;

    public final List items;

    public final Function2 content;

    public final Subscription2 volumePickerState;

    public final Map selections;

    public final int changedBits;

    /**
     * Unlike the other lambda holders, this one takes mode straight from the caller instead of
     * deriving it from the constructor used.
     */
    public VolumePickerLambda(Subscription2 state, List list, Map map, Function2 content, int changedBits, int mode) {
        this.mode = mode;
        this.volumePickerState = state;
        this.items = list;
        this.selections = map;
        this.content = content;
        this.changedBits = changedBits;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) composerArg;
                int intValue = (Integer) flagsArg;

                // The caller's composer and flags follow the stored changedBits, and whatever the
                // helper returns is passed back.
                return VolumePickerCommonKt.a(this.volumePickerState, this.items, this.selections, this.content, this.changedBits, composer, intValue);
            default:
                Composer pickerComposer = (Composer) composerArg;
                int pickerFlags = (Integer) flagsArg;

                return VolumePickerCommonKt.c(this.volumePickerState, this.items, this.selections, this.content, this.changedBits, pickerComposer, pickerFlags);
        }
    }
}
