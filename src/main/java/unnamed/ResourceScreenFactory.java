/*
 * Captures the arguments of one of three composables (a Bible web view, resource-guide navigation
 * or split-library navigation) so that Compose can re-run it with a Composer and an Integer. All
 * three share seven untyped slots plus a boolean, a Function0 and a changed-bit mask, and invoke
 * casts the slots by kind. The first constructor serves the web view, and the second serves the
 * two navigation hosts, which take the same slot types in the same order.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation.SplitLibraryScreenNavigationKt;
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel;
import quabevio.melvovio.fragments.study.viewModels.RelatedContentQueryWindowType;
import quabevio.melvovio.fragments.study.views.navigation.ResourceGuideNavigationKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ResourceScreenFactory implements Function2 {
    /**
     * 0 means the web view. The second constructor takes kind from the caller, and invoke sends
     * any value other than 0 or 1 to split-library navigation.
     */
    public final int kind;
    public final Object primaryModel;
    public final Object stateModel;
    /**
     * Slot names do not fix types: webData holds a WebViewDataModel for kind 0 but a Function1 for
     * the navigation kinds. contentModel likewise holds a BookLocation or a SnapshotStateList.
     */
    public final Object webData;
    public final boolean flag;
    public final Object contentModel;
    public final Function0 callback;
    public final Object resourceModel;
    public final int changedBits;

    /**
     * Fixes kind at 0, so every slot holds the type that the web-view branch casts to.
     */
    public ResourceScreenFactory(AnnotationRecord primaryModel, QuabeVioStateModel stateModel, WebViewDataModel webData, BookLocation contentModel, boolean flag, TextString resourceModel, Function0 callback, int changedBits) {
        this.kind = 0;
        this.primaryModel = primaryModel;
        this.stateModel = stateModel;
        this.webData = webData;
        this.contentModel = contentModel;
        this.flag = flag;
        this.resourceModel = resourceModel;
        this.callback = callback;
        this.changedBits = changedBits;
    }

    /**
     * The caller must pass a kind other than 0. With kind 0, the web-view branch would receive a
     * Function1 and a SnapshotStateList, and its casts would fail.
     */
    public ResourceScreenFactory(Object primaryModel, Object stateModel, Function1 webData, boolean flag, SnapshotStateList contentModel, Function0 callback, Function1 resourceModel, int changedBits, int kind) {
        this.kind = kind;
        this.primaryModel = primaryModel;
        this.stateModel = stateModel;
        this.webData = webData;
        this.flag = flag;
        this.contentModel = contentModel;
        this.callback = callback;
        this.resourceModel = resourceModel;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        switch (this.kind) {
            case 0:
                // flag and callback are typed fields, so they pass into every branch without
                // casts.
                return BibleWebViewKt.recomposeBibleWebView((AnnotationRecord)this.primaryModel, (QuabeVioStateModel)this.stateModel, (WebViewDataModel)this.webData, (BookLocation)this.contentModel, this.flag, (TextString)this.resourceModel, this.callback, this.changedBits, (Composer)arg1, (Integer)arg2);
            case 1:
                return ResourceGuideNavigationKt.recomposeResourceGuideNavigation((ContainingWindowEnum)this.primaryModel, (RelatedContentQueryWindowType)this.stateModel, (Function1)this.webData, this.flag, (SnapshotStateList)this.contentModel, this.callback, (Function1)this.resourceModel, this.changedBits, (Composer)arg1, (Integer)arg2);
            default:
                return SplitLibraryScreenNavigationKt.recomposeSplitLibraryNavigation((SplitWindowStateModel)this.primaryModel, (LibrarySplitViewModel)this.stateModel, (Function1)this.webData, this.flag, (SnapshotStateList)this.contentModel, this.callback, (Function1)this.resourceModel, this.changedBits, (Composer)arg1, (Integer)arg2);
        }
    }
}
