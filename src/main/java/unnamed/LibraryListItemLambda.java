/*
 * A no-argument lambda for library list items that holds an enabled flag, a HapticFeedback and an
 * action, and on invoke passes all three to one function chosen by kind. Kinds 0 to 4 pick the
 * book set, resource audio, resource, study Bible and subscription templates in that order; any
 * other kind picks the video template.
 */
package unnamed;

import androidx.compose.ui.hapticfeedback.HapticFeedback;

import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryListBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryListStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryListSubscriptionKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.video.LibraryListVideoKt;

import kotlin.jvm.functions.Function0;

public final class LibraryListItemLambda implements Function0 {
    public final int kind;
    public final boolean enabled;
    public final HapticFeedback haptic;
    public final Function0 action;

    /**
     * kind comes last and is stored as given; values outside 0 to 4 are not rejected but fall to
     * the video branch.
     */
    public LibraryListItemLambda(boolean enabled, HapticFeedback haptic,
                                 Function0 action, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.haptic = haptic;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Each branch passes the same three values in the same order, so a new template only needs
        // a new case number and its target.
        switch (kind) {
            case 0: {
                return LibraryListBookSetKt.c(
                    this.enabled,
                    this.haptic,
                    this.action);
            }
            case 1: {
                return LibraryListResourceAudioKt.h(
                    this.enabled,
                    this.haptic,
                    this.action);
            }
            case 2: {
                return LibraryListResourceKt.b(
                    this.enabled,
                    this.haptic,
                    this.action);
            }
            case 3: {
                return LibraryListStudyBibleKt.a(
                    this.enabled,
                    this.haptic,
                    this.action);
            }
            case 4: {
                return LibraryListSubscriptionKt.a(
                    this.enabled,
                    this.haptic,
                    this.action);
            }
            // Reached for kind 5 and for any unexpected value, including negatives.
            default: {
                return LibraryListVideoKt.a(
                    this.enabled,
                    this.haptic,
                    this.action);
            }
        }
    }
}
