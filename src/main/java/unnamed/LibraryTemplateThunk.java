/*
 * Forwards one library item click to the handleClick function picked by index, passing flag and
 * both callbacks through unchanged and returning that function's result. One class serves all
 * twelve layouts, so a caller chooses the layout only by the index it gives when building the
 * thunk.
 */
package unnamed;

import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryListBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryPhoneGridBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.bookSet.LibraryTabletGridBookSetKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryListStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryPhoneGridStudyBibleKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.studyBible.LibraryTabletGridStudyBibleKt;

import kotlin.jvm.functions.Function0;

public final class LibraryTemplateThunk implements Function0 {
	public final int index;
	public final boolean flag;
	public final Function0 firstAction;
	public final Function0 secondAction;

	/**
	 * The arguments come in a different order from the fields: index is last here but stored
	 * first.
	 */
	public LibraryTemplateThunk(boolean flag, Function0 firstAction, Function0 secondAction, int index) {
		this.index = index;
		this.flag = flag;
		this.firstAction = firstAction;
		this.secondAction = secondAction;
	}

	@Override
	public final Object invoke() {
		int kind = this.index;
		Function0 second = this.secondAction;
		Function0 first = this.firstAction;
		boolean value = this.flag;
		// Indexes 0–3 are the list layout, 4–7 the phone grid and 8–11 the tablet grid. Within
		// each group the order is book set, resource audio, resource, then study bible. For
		// example, index 6 calls LibraryPhoneGridResourceKt.handleClick.
		switch (kind) {
			case 0: {
				return LibraryListBookSetKt.handleClick(value, first, second);
			}
			case 1: {
				return LibraryListResourceAudioKt.handleClick(value, first, second);
			}
			case 2: {
				return LibraryListResourceKt.handleClick(value, first, second);
			}
			case 3: {
				return LibraryListStudyBibleKt.handleClick(value, first, second);
			}
			case 4: {
				return LibraryPhoneGridBookSetKt.handleClick(value, first, second);
			}
			case 5: {
				return LibraryPhoneGridResourceAudioKt.handleClick(value, first, second);
			}
			case 6: {
				return LibraryPhoneGridResourceKt.handleClick(value, first, second);
			}
			case 7: {
				return LibraryPhoneGridStudyBibleKt.handleClick(value, first, second);
			}
			case 8: {
				return LibraryTabletGridBookSetKt.handleClick(value, first, second);
			}
			case 9: {
				return LibraryTabletGridResourceAudioKt.handleClick(value, first, second);
			}
			case 10: {
				return LibraryTabletGridResourceKt.handleClick(value, first, second);
			}
		}
		// Index 11 lands here, but so does any value outside 0–10, negatives included, with no
		// error.
		return LibraryTabletGridStudyBibleKt.handleClick(value, first, second);
	}
}
