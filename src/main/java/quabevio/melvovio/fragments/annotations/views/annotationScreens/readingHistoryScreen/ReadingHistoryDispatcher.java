/*
 * Wraps one ReadingHistoryStateModel and an integer selector in a single Kotlin Function1, so one
 * class can stand for two different one-argument callbacks. invoke reads caseId to choose which
 * ReadingHistoryScreenKt helper gets the stored model plus the cast argument.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen;

import androidx.compose.foundation.lazy.LazyListScope;

import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.ReadingHistoryStateModel;

import kotlin.jvm.functions.Function1;

public final class ReadingHistoryDispatcher implements Function1 {
    /**
     * Set once in the constructor; 0 selects the tab branch, and every other value, negatives
     * included, falls to the list-building branch.
     */
    public final int caseId;
    public final ReadingHistoryStateModel model;

    public ReadingHistoryDispatcher(ReadingHistoryStateModel readingHistoryStateModel, int i) {
        this.caseId = i;
        this.model = readingHistoryStateModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ReadingHistoryStateModel readingHistoryStateModel = this.model;
        switch (this.caseId) {
            case 0:
                return ReadingHistoryScreenKt$ReadingHistoryScreen$1.updateCurrentTab(readingHistoryStateModel, (ReadingHistoryTabsEnum) obj);
            default:
                return ReadingHistoryScreenKt$ReadingHistoryScreen$2.buildHistoryList(readingHistoryStateModel, (LazyListScope) obj);
        }
    }
}
