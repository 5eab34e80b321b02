/*
 * Holds one untyped target and casts it according to index on invoke. For index 0 the target is a
 * Function0 passed to onBack; otherwise it is a LibraryViewModel passed to refreshDownloads.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen;

public final class ManageAudioDownloadsDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which callback runs; also decides how target is cast.
    public final int index;
    public final java.lang.Object target;

    public ManageAudioDownloadsDispatcher(java.lang.Object obj, int i) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final java.lang.Object invoke() {
        int i = this.index;
        java.lang.Object obj = this.target;
        // Any nonzero index takes the view model path, so a non-null Function0 target with such an
        // index throws ClassCastException.
        switch (i) {
            case 0:
                return ManageAudioDownloadsScreenKt$ManageAudioDownloadsScreen$2.onBack((kotlin.jvm.functions.Function0) obj);
            default:
                return ManageAudioDownloadsScreenKt$ManageAudioDownloadsScreen$3.refreshDownloads((quabevio.melvovio.fragments.library.viewModels.LibraryViewModel) obj);
        }
    }
}
