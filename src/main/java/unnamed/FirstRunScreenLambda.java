/*
 * Implements a Kotlin two-argument function that reruns one of two first-run composables. Each
 * call passes the stored bible and changed values plus the Composer and int it receives.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.account.views.AccountCreationScreenKt;
import quabevio.melvovio.firstRun.models.IFirstRunBible;
import quabevio.melvovio.firstRun.views.NecessaryDownloadsScreenKt;

import kotlin.jvm.functions.Function2;

public final class FirstRunScreenLambda implements Function2 {
    public final int variant;
    public final IFirstRunBible bible;
    public final int changed;

    public FirstRunScreenLambda(IFirstRunBible bible, int changed, int variant) {
        this.variant = variant;
        this.bible = bible;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        IFirstRunBible bible = this.bible;
        int changed = this.changed;
        // Variant 0 recomposes the account creation thumbnail, and any other value reruns the
        // necessary-downloads item.
        switch (variant) {
            case 0:
                return AccountCreationScreenKt.recomposeProductThumbnail(bible, changed, composer, intValue);
            default:
                return NecessaryDownloadsScreenKt.rerunDownloadingProduct(bible, changed, composer, intValue);
        }
    }
}
