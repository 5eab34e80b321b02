/*
 * Stores the arguments of one of two composable calls so that Compose can rerun the call later
 * with a fresh Composer and changed-bits value. Kind 0, set by the first constructor, recomposes
 * the note editor screen. Kind 1, set by the second constructor, recomposes a library item. The
 * two kinds share every field, though some fields hold different types in each kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NoteEditorComposeLambda implements Function2 {
	public final int kind;
	public final Function0 titleProvider;
	public final Function0 subtitleProvider;
	public final Function0 leadingProvider;
	public final Function0 trailingProvider;
	public final Function0 actionProvider;
	public final Function0 iconProvider;
	public final Function0 secondaryIconProvider;
	public final boolean enabled;
	/**
	 * Holds a Function0 in kind 0 and a StudyBible in kind 1, so it is typed as Object and cast in
	 * invoke.
	 */
	public final Object target;
	/**
	 * Holds a Function0 in kind 0 and a Function2 in kind 1; the common Function type fits both.
	 */
	public final Function callback;
	public final int index;

	public NoteEditorComposeLambda(Function0 titleProvider, Function0 subtitleProvider, Function0 leadingProvider, Function0 trailingProvider, Function0 actionProvider, Function0 iconProvider, Function0 secondaryIconProvider, boolean enabled, Function0 target, Function0 callback, int index) {
		this.kind = 0;
		this.titleProvider = titleProvider;
		this.subtitleProvider = subtitleProvider;
		this.leadingProvider = leadingProvider;
		this.trailingProvider = trailingProvider;
		this.actionProvider = actionProvider;
		this.iconProvider = iconProvider;
		this.secondaryIconProvider = secondaryIconProvider;
		this.enabled = enabled;
		this.target = target;
		this.callback = callback;
		this.index = index;
	}

	@Override
	public final Object invoke(Object composer, Object changedBits) {
		switch (this.kind) {
			case 0: {
				Function0 target = (Function0)this.target;
				Function0 callback = (Function0)this.callback;
				Composer composerArg = (Composer)composer;
				// Compose supplies the changed bits boxed as an Integer; they are unboxed here
				// before the call.
				int changed = (Integer)changedBits;
				return AnnotationNoteEditorScreenKt.recomposeNoteEditorScreen(this.titleProvider, this.subtitleProvider, this.leadingProvider, this.trailingProvider, this.actionProvider, this.iconProvider, this.secondaryIconProvider, this.enabled, target, callback, this.index, composerArg, changed);
			}
			default: {
				StudyBible studyBible = (StudyBible)this.target;
				Function2 callback = (Function2)this.callback;
				Composer composerArg = (Composer)composer;
				int changed = (Integer)changedBits;
				// recomposeLibraryItem takes enabled first and the StudyBible third, so its
				// argument order does not follow kind 0's call.
				return LibraryItemViewKt.recomposeLibraryItem(this.enabled, this.titleProvider, studyBible, this.subtitleProvider, callback, this.leadingProvider, this.trailingProvider, this.actionProvider, this.iconProvider, this.secondaryIconProvider, this.index, composerArg, changed);
			}
		}
	}

	/**
	 * Sets kind 1; the parameter order mirrors the recomposeLibraryItem call in invoke rather than
	 * the field order.
	 */
	public NoteEditorComposeLambda(boolean enabled, Function0 titleProvider, StudyBible target, Function0 subtitleProvider, Function2 callback, Function0 leadingProvider, Function0 trailingProvider, Function0 actionProvider, Function0 iconProvider, Function0 secondaryIconProvider, int index) {
		this.kind = 1;
		this.enabled = enabled;
		this.titleProvider = titleProvider;
		this.target = target;
		this.subtitleProvider = subtitleProvider;
		this.callback = callback;
		this.leadingProvider = leadingProvider;
		this.trailingProvider = trailingProvider;
		this.actionProvider = actionProvider;
		this.iconProvider = iconProvider;
		this.secondaryIconProvider = secondaryIconProvider;
		this.index = index;
	}
}
