/*
 * Passes a LazyListScope to one of four list-building handlers for command info, the command list,
 * word choices or search history. invoke casts its argument to LazyListScope before the switch, so
 * a non-scope argument throws there for any variant; data and handler are then cast to the types
 * the chosen builder takes.
 */
package quabevio.melvovio.fragments.search.views;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListScope;

import quabevio.melvovio.fragments.search.data.Command;
import quabevio.melvovio.fragments.search.stateModels.AddSearchCommandStateModel;
import quabevio.melvovio.fragments.search.stateModels.SearchHistoryStateModel;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchLazyListContentBuilder implements Function1 {
    public final int variant;
    public final Object data;
    public final Object handler;

    /**
     * Handler is a Context for variant 0, a Function1 for 1 and 2 and a Function0 otherwise; data
     * is a Command, an AddSearchCommandStateModel, a List or a SearchHistoryStateModel in the same
     * order.
     */
    public SearchLazyListContentBuilder(Object data, Object handler, int variant) {
        this.variant = variant;
        this.data = data;
        this.handler = handler;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object scope) {
        Object data = this.data;
        Object handler = this.handler;
        LazyListScope lazyListScope = (LazyListScope) scope;
        switch (this.variant) {
            case 0:
                return AddSearchCommandInfoScreenKt$AddSearchCommandInfoScreen$2.buildCommandItems((Command) data, (Context) handler, lazyListScope);
            case 1:
                return AddSearchCommandScreenKt$AddSearchCommandScreen$2.populateCommandList((AddSearchCommandStateModel) data, (Function1) handler, lazyListScope);
            case 2:
                return ChooseWordScreenKt$ChooseWordScreen$2.addWordItems((List) data, (Function1) handler, lazyListScope);
            default:
                return SearchHistoryKt$SearchHistory$2.buildHistoryList((SearchHistoryStateModel) data, (Function0) handler, lazyListScope);
        }
    }
}
