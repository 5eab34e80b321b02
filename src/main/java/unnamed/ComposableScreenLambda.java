/*
 * Stores four arguments, a boolean and a flags int, and on invoke passes them, with the supplied
 * Composer and unboxed Integer, to one of six composable functions picked by switching_field. The
 * fields are typed Object, so each case casts them back. The caller must give a switching_field
 * that matches what was stored, or invoke fails with a ClassCastException. The three constructors
 * accept the arguments in different orders, and each stores the caller's last int as
 * switching_field.
 */
package unnamed;

import androidx.compose.foundation.BasicTooltipKt;
import androidx.compose.foundation.BasicTooltipState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.PopupPositionProvider;
import androidx.navigation.NavHostController;

import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel;
import quabevio.melvovio.firstRun.views.GatherInterestScreenKt;
import quabevio.melvovio.fragments.library.models.LibraryFilter;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionOverviewStateModel;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;
import quabevio.melvovio.fragments.video.views.VideoScreenKt;

import java.util.List;
import java.util.Map;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ComposableScreenLambda implements Function2 {
    /**
     * Values 0 to 4 each select one function. Any other value, including negatives, falls through
     * to the video web view.
     */
    public final int switching_field;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final boolean flag;
    /**
     * Passed unchanged in every case as the flags argument just before the Composer.
     */
    public final int changedFlags;

    /**
     * Has the same field layout as the next constructor and differs only in whether the boolean or
     * the Function comes first in the parameter list.
     */
    public ComposableScreenLambda(Object obj, Object obj2, Object obj3, Function function, boolean z, int i, int i2) {
        this.switching_field = i2;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
        this.flag = z;
        this.fourthArg = function;
        this.changedFlags = i;
    }

    public ComposableScreenLambda(Object obj, Object obj2, Object obj3, boolean z, Function function, int i, int i2) {
        this.switching_field = i2;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.thirdArg = obj3;
        this.fourthArg = function;
        this.flag = z;
        this.changedFlags = i;
    }

    /**
     * Puts the Function1 in secondArg, the Function in thirdArg and the trailing Object in
     * fourthArg. This is the layout that case 3 and the default case read.
     */
    public ComposableScreenLambda(Object obj, boolean z, Function1 function1, Function function, Object obj2, int i, int i2) {
        this.switching_field = i2;
        this.firstArg = obj;
        this.flag = z;
        this.secondArg = function1;
        this.thirdArg = function;
        this.fourthArg = obj2;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 0:
                // In the call the flag follows the three Objects and precedes the Function2, so
                // argument positions come from each case's call, not from construction order.
                return BasicTooltipKt.d((PopupPositionProvider) this.firstArg, (BasicTooltipState) this.secondArg, (CoroutineScope) this.thirdArg, this.flag, (Function2) this.fourthArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return GatherInterestScreenKt.gatherInterestScreenUpdate((IGatherInterestViewModel) this.firstArg, (Function0) this.secondArg, (Function0) this.thirdArg, this.flag, (Function0) this.fourthArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                // Here the Function1 in fourthArg comes before the boolean, the reverse of cases
                // 0, 1 and 4.
                return LibraryResourceLayoutKt.renderTabletFilterList((LibraryFilter) this.firstArg, (List) this.secondArg, (Map) this.thirdArg, (Function1) this.fourthArg, this.flag, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 3:
                // The boolean is the second argument here, right after the list, and all three
                // remaining Objects are cast to Function1.
                return ManageAudioDownloadsScreenKt.audioDownloadListUpdate((List) this.firstArg, this.flag, (Function1) this.secondArg, (Function1) this.thirdArg, (Function1) this.fourthArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return SubscriptionOverviewScreenKt.SubscriptionOverviewScreenLayout((SubscriptionOverviewStateModel) this.firstArg, (NavHostController) this.secondArg, (Function0) this.thirdArg, (Function0) this.fourthArg, this.flag, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // Reached for any switching_field outside 0 to 4. firstArg must be a String and
                // fourthArg a Modifier for the casts to succeed.
                return VideoScreenKt.invokeVideoWebView((String) this.firstArg, this.flag, (Function1) this.secondArg, (Function0) this.thirdArg, (Modifier) this.fourthArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
