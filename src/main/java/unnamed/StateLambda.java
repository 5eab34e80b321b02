/*
 * Turns one MutableState plus a kind into a one-argument callback for Compose screens: the state
 * stays fixed and the incoming argument is cast to the type the chosen target takes. The targets
 * fall into groups by argument type. Disposal callbacks get a DisposableEffectScope, placement
 * callbacks get LayoutCoordinates, setters get a Boolean, a Float or a ViewModel, and label offset
 * helpers get a Density. The caller must pair each kind with the argument type its branch expects.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode;
import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.unit.Density;
import androidx.lifecycle.ViewModel;

import quabevio.melvovio.common.CommonTextKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterCreationOrEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteIconScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.common.ScrubberSliderKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayoutKt;
import quabevio.melvovio.fragments.main.views.MainViewKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.views.tutorials.common.TutorialLabelKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class StateLambda implements Function1 {
    public final int kind;
    public final MutableState state;

    /**
     * Kind comes second, after the state. No range check is made, so a kind out of range reaches
     * the default branch.
     */
    public StateLambda(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0, 14 and 15 receive a DisposableEffect's scope; an argument of another
                // type throws ClassCastException.
                return AnnotationChangeNoteIconScreenKt.onIconScreenDispose(this.state, (DisposableEffectScope) obj);
            case 1:
                // Kinds 1 to 3, 8 and 20 to 25 all take LayoutCoordinates, so they differ only in
                // the target function called.
                return AnnotationNoteEditorScreenKt.onEditorPositioned(this.state, (LayoutCoordinates) obj);
            case 2:
                return AnnotationNoteEditorScreenKt.onToolbarPositioned(this.state, (LayoutCoordinates) obj);
            case 3:
                return AnnotationNoteEditorScreenKt.onEditorContentPositioned(this.state, (LayoutCoordinates) obj);
            case 4:
                // Kinds 4, 5 and 26 forward to library helpers, casting the argument to a List, a
                // text substitution value and a Selection respectively.
                return BasicTextKt.p(this.state, (List) obj);
            case 5:
                return BasicTextKt.b(this.state, (TextAnnotatedStringNode.TextSubstitutionValue) obj);
            case 6:
                // Boolean and Float arguments are unboxed before the call, so a null argument for
                // kinds 6 and 9 to 13 throws NullPointerException.
                return BookSetItemLayoutKt.setExpanded(this.state, ((Boolean) obj).booleanValue());
            case 7:
                return CommonTextKt.drawTextContent(this.state, (ContentDrawScope) obj);
            case 8:
                return DisplaySettingsViewsKt.onSettingsPositioned(this.state, (LayoutCoordinates) obj);
            case 9:
                return HighlighterCreationOrEditorScreenKt.setSliderValue(this.state, ((Float) obj).floatValue());
            case 10:
                return LibraryItemViewKt.setMenuExpanded(this.state, ((Boolean) obj).booleanValue());
            case 11:
                return LibraryItemViewKt.setOverflowExpanded(this.state, ((Boolean) obj).booleanValue());
            case 12:
                return LibraryItemViewKt.setDialogVisible(this.state, ((Boolean) obj).booleanValue());
            case 13:
                return LibraryItemViewKt.setSelected(this.state, ((Boolean) obj).booleanValue());
            case 14:
                return LibraryResourceLayoutKt.onResourceDispose(this.state, (DisposableEffectScope) obj);
            case 15:
                return LibraryResourceLayoutKt.onLayoutDispose(this.state, (DisposableEffectScope) obj);
            case 16:
                // Kinds 16 to 19 each take a ViewModel. The cast checks only for ViewModel, so a
                // model of the wrong subclass gets past this line.
                return MainViewKt.setLibraryViewModel(this.state, (ViewModel) obj);
            case 17:
                return MainViewKt.setReaderViewModel(this.state, (ViewModel) obj);
            case 18:
                return MainViewKt.setStudyViewModel(this.state, (ViewModel) obj);
            case 19:
                return MainViewKt.setStoreViewModel(this.state, (ViewModel) obj);
            case 20:
                return RelatedContentViewsKt.onHeaderPositioned(this.state, (LayoutCoordinates) obj);
            case 21:
                return RelatedContentViewsKt.onTabsPositioned(this.state, (LayoutCoordinates) obj);
            case 22:
                return RelatedContentViewsKt.onListPositioned(this.state, (LayoutCoordinates) obj);
            case 23:
                return RelatedContentViewsKt.onItemPositioned(this.state, (LayoutCoordinates) obj);
            case 24:
                return RelatedContentViewsKt.onFooterPositioned(this.state, (LayoutCoordinates) obj);
            case 25:
                return ScrubberSliderKt.onSliderPositioned(this.state, (LayoutCoordinates) obj);
            case 26:
                return SelectionContainerKt.e(this.state, (Selection) obj);
            case 27:
                // Kinds 27 and 28, and every kind outside 0 to 28, pass a Density to a label or
                // arrow offset helper.
                return TutorialLabelKt.labelOffsetX(this.state, (Density) obj);
            case 28:
                return TutorialLabelKt.labelOffsetY(this.state, (Density) obj);
            default:
                return TutorialLabelKt.arrowOffset(this.state, (Density) obj);
        }
    }
}
