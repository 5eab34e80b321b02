/*
 * Captures up to three objects and a kind so a screen action can be handed around as a no-argument
 * Function0 and run later. invoke casts first, second and third back to the types the chosen
 * target needs and returns its result. Each constructor fills the three slots in its own order and
 * invoke reads them per kind, so constructor, slot order and kind must agree or a cast fails.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Window;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.UriHandler;
import androidx.compose.ui.test.TestContext;
import androidx.compose.ui.test.android.WindowCapture_androidKt;
import androidx.compose.ui.text.AnnotatedString;

import quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.TagCreationOrEditorScreenKt;
import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptGson;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeReselectPromptKt;
import quabevio.melvovio.fragments.vvotd.stateModels.VOTDMainStateModel;
import quabevio.melvovio.fragments.vvotd.views.VOTDMainScreenKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class DeferredScreenCall implements Function0{

    public final int kind;

     public final Object first;
        public final Object second;
        public final Object third;


    public DeferredScreenCall(final PagerState votdPagerState,
                                 final VOTDMainStateModel votdStateModel,
                                 final CoroutineScope coroutineScope){
        // The pager state, state model and scope land in first, second and third, the order
        // scrollToNextVOTD reads them in.
        this.kind = 3;
        this.first = votdPagerState;
        this.second = votdStateModel;
        this.third = coroutineScope;
    }


    public DeferredScreenCall(MutableState third, TagCreationOrEditStateModel tagStateModel, Function0 callback){
        // Slots are filled in reverse: the callback goes to first and the MutableState to third,
        // matching how confirmChanges reads them.
        this.kind = 1;
        this.third=third;
        this.second=tagStateModel;
        this.first=callback;
    }


    /**
     * The caller supplies kind, and p2 goes to first and p3 to second. For kind 0, third must be a
     * CoroutineScope, first a Function0 and second a SubscriptionSlotPromptGson.
     */
    public DeferredScreenCall(Object third, int kind, Object p2, Object p3){
        this.kind=kind;
        this.third=third;
        this.first=p2;
        this.second=p3;
    }

    @Override
    public final Object invoke(){
        switch (this.kind){

            case 3:
                return VOTDMainScreenKt.scrollToNextVOTD((PagerState) this.first,
                        (VOTDMainStateModel) this.second, (CoroutineScope) this.third);
            case 2:
                return TextLinkScope.a((TextLinkScope) this.third, (AnnotatedString.Range) this.first,
                        (UriHandler) this.second);
            case 1:
                return TagCreationOrEditorScreenKt.confirmChanges((MutableState) this.third,
                        (TagCreationOrEditStateModel) this.second, (Function0) this.first);
            case 0:
                return SubscriptionVolumeReselectPromptKt.launchPromptAndFinish((CoroutineScope) this.third,
                        (Function0) this.first, (SubscriptionSlotPromptGson) this.second);
            // Any kind outside 0 to 3 lands here and needs a Window in third, a TestContext in
            // first and a Rect in second.
            default:
                return WindowCapture_androidKt.c((Window) this.third,
                        (TestContext) this.first,
                        (Rect) this.second);

        }
    }

}
