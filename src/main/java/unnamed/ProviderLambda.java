/*
 * Packs thirty zero-argument providers into one Function0 class, chosen by the kind code given at
 * construction. Kinds 0 through 28 each map to one call, and any other value falls to the tutorial
 * call. invoke returns whatever the selected call produces: activity result and Compose test
 * helper values, annotation edit, navigation and note editor values, or serializers for four
 * annotation navigation keys.
 */
package unnamed;

import androidx.activity.compose.ActivityResultRegistryKt;
import androidx.activity.result.ActivityResultRegistry;
import androidx.compose.ui.test.AndroidComposeUiTestEnvironment;
import androidx.compose.ui.test.AndroidInputDispatcher;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationNavigationKt;
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import kotlin.jvm.functions.Function0;

public final class ProviderLambda implements Function0 {
    /**
     * Fixed for the life of the object. Because the switch has a default, out-of-range values,
     * including negatives, return the tutorial value instead of throwing.
     */
    public final int kind;

    public ProviderLambda(int kind) {
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        return switch (i) {
            case 0 -> ActivityResultRegistry.a();
            case 1 -> ActivityResultRegistryKt.c();
            case 2 -> AndroidComposeUiTestEnvironment.AndroidComposeUiTestImpl.b();
            case 3 -> AndroidInputDispatcher.f();
            // Kinds 4 to 8 map in order to the five annotation edit lambdas, so kind 6 yields the
            // third. Kinds 12 to 24 likewise map to the thirteen note editor lambdas, with kind k
            // giving number k minus 11.
            case 4 -> AnnotationEditKt.annotationEditLambda1();
            case 5 -> AnnotationEditKt.annotationEditLambda2();
            case 6 -> AnnotationEditKt.annotationEditLambda3();
            case 7 -> AnnotationEditKt.annotationEditLambda4();
            case 8 -> AnnotationEditKt.annotationEditLambda5();
            case 9 -> AnnotationNavigationKt.annotationNavigationLambda1();
            case 10 -> AnnotationNavigationKt.annotationNavigationLambda2();
            case 11 -> AnnotationNavigationKt.annotationNavigationLambda3();
            case 12 -> AnnotationNoteEditorScreenKt.noteEditorLambda1();
            case 13 -> AnnotationNoteEditorScreenKt.noteEditorLambda2();
            case 14 -> AnnotationNoteEditorScreenKt.noteEditorLambda3();
            case 15 -> AnnotationNoteEditorScreenKt.noteEditorLambda4();
            case 16 -> AnnotationNoteEditorScreenKt.noteEditorLambda5();
            case 17 -> AnnotationNoteEditorScreenKt.noteEditorLambda6();
            case 18 -> AnnotationNoteEditorScreenKt.noteEditorLambda7();
            case 19 -> AnnotationNoteEditorScreenKt.noteEditorLambda8();
            case 20 -> AnnotationNoteEditorScreenKt.noteEditorLambda9();
            case 21 -> AnnotationNoteEditorScreenKt.noteEditorLambda10();
            case 22 -> AnnotationNoteEditorScreenKt.noteEditorLambda11();
            case 23 -> AnnotationNoteEditorScreenKt.noteEditorLambda12();
            case 24 -> AnnotationNoteEditorScreenKt.noteEditorLambda13();
            // Kinds 25 to 28 return the serializer of a singleton navigation key object, so the
            // result is a serializer, not a screen value.
            case 25 -> AnnotationScreenNavKey.AnnotationChangeNoteEditorFontSizeScreen.INSTANCE.serializer();
            case 26 -> AnnotationScreenNavKey.HighlightColorSelectionScreen.INSTANCE.serializer();
            case 27 -> AnnotationScreenNavKey.ReadingHistoryScreen.INSTANCE.serializer();
            case 28 -> AnnotationScreenNavKey.TagSelectionScreen.INSTANCE.serializer();
            default -> BaseTutorialKt.baseTutorialLambda();
        };
    }
}
