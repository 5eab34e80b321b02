/*
 * Wraps a Kotlin Function1 callback, a StudyBible and an integer id into a Function0, so the three
 * can be handed around as a no-argument thunk and run later. Calling invoke passes the same
 * callback and bible to one top-level function chosen by id and returns whatever that function
 * returns.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.SplitLibraryItemViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LibraryItemThunk2 implements Function0 {
    /**
     * Fixed at construction, so every invoke on one instance runs the same handler.
     */
    public final int id;
    /**
     * Handed unchanged to the chosen handler, together with bible.
     */
    public final Function1 transform;
    public final StudyBible bible;

    /**
     * No argument is checked; transform and bible reach the handler as given.
     */
    public LibraryItemThunk2( Function1 transform , StudyBible bible , int id ) {
        super();

        this.id = id;
        this.transform = transform;
        this.bible = bible;
    }

    // Dispatches the callback and study bible to the handler selected by id
    @Override
    public final Object invoke() {

        // Ids 0 to 18 each map to their own LibraryItemViewKt function, so id 4, for example,
        // calls studyBibleActionFour.
        switch ( this.id ) {
            case 0:
                return LibraryItemViewKt.studyBibleActionZero( transform , bible );

            case 1:
                return LibraryItemViewKt.studyBibleActionOne( transform , bible );

            case 2:
                return LibraryItemViewKt.studyBibleActionTwo( transform , bible );

            case 3:
                return LibraryItemViewKt.studyBibleActionThree( transform , bible );

            case 4:
                return LibraryItemViewKt.studyBibleActionFour( transform , bible );

            case 5:
                return LibraryItemViewKt.studyBibleActionFive( transform , bible );

            case 6:
                return LibraryItemViewKt.studyBibleActionSix( transform , bible );

            case 7:
                return LibraryItemViewKt.studyBibleActionSeven( transform , bible );

            case 8:
                return LibraryItemViewKt.studyBibleActionEight( transform , bible );

            case 9:
                return LibraryItemViewKt.studyBibleActionNine( transform , bible );

            case 10:
                return LibraryItemViewKt.studyBibleActionTen( transform , bible );

            case 11:
                return LibraryItemViewKt.studyBibleActionEleven( transform , bible );

            case 12:
                return LibraryItemViewKt.studyBibleActionTwelve( transform , bible );

            case 13:
                return LibraryItemViewKt.studyBibleActionThirteen( transform , bible );

            case 14:
                return LibraryItemViewKt.studyBibleActionFourteen( transform , bible );

            case 15:
                return LibraryItemViewKt.studyBibleActionFifteen( transform , bible );

            case 16:
                return LibraryItemViewKt.studyBibleActionSixteen( transform , bible );

            case 17:
                return LibraryItemViewKt.studyBibleActionSeventeen( transform , bible );

            case 18:
                return LibraryItemViewKt.studyBibleActionEighteen( transform , bible );

            // Any other id, including a negative one or 19 and above, goes to
            // SplitLibraryItemViewKt.describeStudyBible.
            default:
                return SplitLibraryItemViewKt.describeStudyBible( transform , bible );

        }
    }
}
