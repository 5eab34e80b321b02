/*
 * Packs the arguments for one of four deferred actions into five shared fields and runs that
 * action when invoked with no arguments. Variant 0 calls DailyReadingRepo's postStartingEvents for
 * a reading plan day. Variants 1 and 2 call launchStoreHomeSubscription and
 * launchRecommendedSubscription, and variant 3 calls onSeeAllClicked for a store row. A field
 * holds a different type in each variant, so each branch casts the fields back to what its
 * constructor stored and returns the target's result.
 */
package unnamed;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import quabevio.melvovio.audioV2.repos.DailyReadingRepo;
import quabevio.melvovio.fragments.library.viewModels.StoreHomeSubscriptionViewModel;
import quabevio.melvovio.fragments.subscriptions.data.RecommendedLocation;
import quabevio.melvovio.fragments.subscriptions.data.StoreHomeLocation;
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionAdLocation;
import quabevio.melvovio.store.data.StoreRow;
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class StoreRowFunction implements Function0 {
    public final int variant;
    /**
     * combineTimings, output, member and obj are untyped slots whose contents depend on the
     * variant. combineTimings, for example, holds a ReadingDay in variant 0, a location in
     * variants 1 and 2, and a Context in variant 3.
     */
    public final Object combineTimings;
    public final Object output;
    public final Object member;
    /**
     * Holds each constructor's int argument and is passed as the int parameter of every target.
     */
    public final int eventCount;
    public final Object obj;

    /**
     * The variant is the last argument, and invoke has branches for these field types only at 1
     * and 2. Variant 1 casts the location and view model to StoreHomeLocation and
     * StoreHomeSubscriptionViewModel, and variant 2 casts them to RecommendedLocation and
     * RecommendedSubscriptionAdViewModel. A mismatched subtype fails with ClassCastException at
     * invoke.
     */
    public StoreRowFunction(Function4 function4, int n, Context context, SubscriptionAdLocation subscriptionAdLocation, ViewModel viewModel, int n2) {
        this.variant = n2;
        this.output = function4;
        this.eventCount = n;
        this.member = context;
        this.combineTimings = subscriptionAdLocation;
        this.obj = viewModel;
    }

    /**
     * Always sets variant 0 and places the day in combineTimings and the sequence in obj.
     */
    public StoreRowFunction(ReadingPlan2 readingPlan2, Assignment assignment, int n, ReadingDay readingDay, ObjectSequence objectSequence) {
        this.variant = 0;
        this.output = readingPlan2;
        this.member = assignment;
        this.eventCount = n;
        this.combineTimings = readingDay;
        this.obj = objectSequence;
    }

    /**
     * Always sets variant 3. Here member holds a Function4 and combineTimings the Context, the
     * reverse of the other Function4 constructor's layout.
     */
    public StoreRowFunction(StoreRow storeRow, Function4 function4, Context context, int n, Function4 function42) {
        this.variant = 3;
        this.output = storeRow;
        this.member = function4;
        this.combineTimings = context;
        this.eventCount = n;
        this.obj = function42;
    }

    @Override
    public final Object invoke() {
        // Any value other than 0, 1 or 2 takes the see-all branch.
        int n = this.variant;
        if (n != 0) {
            if (n != 1) {
                if (n != 2) {
                    StoreRow storeRow = (StoreRow)this.output;
                    Function4 function4 = (Function4)this.member;
                    Context context = (Context)this.combineTimings;
                    int n2 = this.eventCount;
                    Function4 function42 = (Function4)this.obj;
                    return StoreHomeViewKt.onSeeAllClicked(storeRow, function4, context, n2, function42);
                }
                Function4 function4 = (Function4)this.output;
                Context context = (Context)this.member;
                RecommendedLocation recommendedLocation = (RecommendedLocation)this.combineTimings;
                RecommendedSubscriptionAdViewModel recommendedSubscriptionAdViewModel = (RecommendedSubscriptionAdViewModel)this.obj;
                int n3 = this.eventCount;
                // The int goes second here, right after the Function4, while onSeeAllClicked takes
                // it fourth.
                return StoreHomeViewKt.launchRecommendedSubscription(function4, n3, context, recommendedLocation, recommendedSubscriptionAdViewModel);
            }
            Function4 function4 = (Function4)this.output;
            Context context = (Context)this.member;
            StoreHomeLocation storeHomeLocation = (StoreHomeLocation)this.combineTimings;
            StoreHomeSubscriptionViewModel storeHomeSubscriptionViewModel = (StoreHomeSubscriptionViewModel)this.obj;
            int n4 = this.eventCount;
            return StoreHomeViewKt.launchStoreHomeSubscription(function4, n4, context, storeHomeLocation, storeHomeSubscriptionViewModel);
        }
        ReadingPlan2 readingPlan2 = (ReadingPlan2)this.output;
        Assignment assignment = (Assignment)this.member;
        ReadingDay readingDay = (ReadingDay)this.combineTimings;
        ObjectSequence objectSequence = (ObjectSequence)this.obj;
        int n5 = this.eventCount;
        return DailyReadingRepo.Companion.postStartingEvents(readingPlan2, assignment, n5, readingDay, objectSequence);
    }
}
