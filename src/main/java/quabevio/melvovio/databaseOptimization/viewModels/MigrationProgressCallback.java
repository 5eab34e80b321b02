/*
 * Receives progress values as untyped objects and hands each one, as a Double, to one progress
 * setter on a view model fixed at construction. The selector, also fixed at construction, decides
 * which setter every call reaches, so one instance reports for one migration source only.
 */
package quabevio.melvovio.databaseOptimization.viewModels;

import unnamed.ValueCallback2;

/**
 * Forwards a migration progress value to the progress setter chosen by {@code selector}.
 */
public final class MigrationProgressCallback implements ValueCallback2 {

    public final DatabaseOptimizationViewModel viewModel;
    public final int selector;

    public MigrationProgressCallback(DatabaseOptimizationViewModel viewModel, int selector) {
        this.selector  = selector;
        this.viewModel = viewModel;
    }

    @Override
    public void onValue(Object progress) {
        DatabaseOptimizationViewModel vm = this.viewModel;
        // The cast lets null through to the setter; any value that is not a Double throws
        // ClassCastException before a setter is reached.
        Double progressValue = (Double) progress;
        switch (this.selector) {
            case 0:
                DatabaseOptimizationViewModel$performMigrations$1.setAnnotationManagerProgress(vm, progressValue);
                return;
            case 1:
                DatabaseOptimizationViewModel$performMigrations$1.setDailyReadingManagerProgress(vm, progressValue);
                return;
            case 2:
                DatabaseOptimizationViewModel$performMigrations$1.setLibraryProgress(vm, progressValue);
                return;
            case 3:
                DatabaseOptimizationViewModel$performMigrations$1.setHistoryManagerProgress(vm, progressValue);
                return;
            case 4:
                DatabaseOptimizationViewModel$performMigrations$1.setMessageDataManagerProgress(vm, progressValue);
                return;
            case 5:
                DatabaseOptimizationViewModel$performMigrations$1.setStoreProgress(vm, progressValue);
                return;
            // Catches 6 and every other unlisted selector, negatives included, so an out-of-range
            // selector reports to the user query provider setter and does not fail.
            default:
                DatabaseOptimizationViewModel$performMigrations$1.setRcUserQueryProviderProgress(vm, progressValue);
        }
    }
}
