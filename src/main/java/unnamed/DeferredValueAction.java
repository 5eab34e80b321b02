/*
 * Defers one of four calls that each take two captured objects and a long, running it when invoked
 * with no arguments and returning its result. Two constructors fix the selector (0 for a reading
 * day and plan, 3 for an idling policy and strategy); the general constructor takes the selector
 * directly, which is how cases 1 and 2 are reached. The objects are stored untyped in first and
 * second and cast back in invoke, so their order and types must match the selector.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.test.RobolectricIdlingStrategy;
import androidx.test.espresso.IdlingPolicy;

import quabevio.melvovio.audioV2.repos.DailyReadingRepo;
import quabevio.melvovio.store.data.BookSetVolume;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class DeferredValueAction implements Function0 {
    public final int selector;
    public final long value;
    public final Object first;
    public final Object second;

    public DeferredValueAction(ReadingDay day, long value, ReadingPlan2 plan) {
        this.selector = 0;
        this.first = day;
        this.value = value;
        this.second = plan;
    }

    /**
     * The long comes first here, unlike the other two constructors; Java tells the overloads apart
     * by their parameter types.
     */
    public DeferredValueAction(long value, IdlingPolicy idlingPolicy, RobolectricIdlingStrategy idlingStrategy) {
        selector = 3;
        this.value = value;
        this.first = idlingPolicy;
        this.second = idlingStrategy;
    }

    /**
     * Any selector above 2, or below 0, behaves like 3, since invoke treats it as the default.
     */
    public DeferredValueAction(Object first, Object second, long value, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: {
                ReadingDay day = (ReadingDay) this.first;
                ReadingPlan2 plan = (ReadingPlan2) this.second;
                return DailyReadingRepo.Companion.finishReadingDay(day, value, plan);
            }
            case 1: {
                MutableState isWishlistLoading = (MutableState) this.first;
                MutableState isInWishlist = (MutableState) this.second;
                return ProductDetailsViewKt.wishlistSectionState(isWishlistLoading, isInWishlist, value);
            }
            case 2: {
                Function4 navigateToProductCallback = (Function4) this.first;
                BookSetVolume volume = (BookSetVolume) this.second;
                return ProductDetailsViewKt.whatsIncludedSection(navigateToProductCallback, volume, value);
            }
            default: {
                IdlingPolicy idlingPolicy = (IdlingPolicy) this.first;
                RobolectricIdlingStrategy idlingStrategy = (RobolectricIdlingStrategy) this.second;
                return RobolectricIdlingStrategy.a(value, idlingPolicy, idlingStrategy);
            }
        }
    }
}
