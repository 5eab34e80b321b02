/*
 * Marks the split window as open with the "tutorial" tag through a new SplitWindowRepo, and calls
 * onNextStep only after that call returns.
 */
package quabevio.melvovio.views.tutorials.firstRun

import quabevio.melvovio.fragments.split.repo.SplitWindowRepo

suspend fun advanceStudyingTheBible(
    onNextStep: () -> Unit
) {
    SplitWindowRepo().updateSplitWindowOpen(
        true, "tutorial"
    )
    onNextStep()
}
