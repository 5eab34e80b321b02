/*
 * Adapts the two-argument Function2 interface to historyItemKey, casting the first argument to
 * Integer and the second to ReadingHistoryItem, and returns that helper's result unchanged.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen;

import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryItem;

import kotlin.jvm.functions.Function2;

public final class ReadingHistoryItemFunction implements Function2 {
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ReadingHistoryScreenKt$ReadingHistoryScreen$2.historyItemKey((Integer) obj, (ReadingHistoryItem) obj2);
    }
}
