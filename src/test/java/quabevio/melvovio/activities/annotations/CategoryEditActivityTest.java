/*
 * Creates a stored category under the annotations root and opens it in the editor through
 * OTFragmentActivity. It then puts the localized "New Category" text in the title box, presses
 * back, and checks that the category can still be loaded by its id. Core data is set up first,
 * because the annotation context manager is used before any screen exists.
 */
package quabevio.melvovio.activities.annotations;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.util.LocalizedString;

/** The legacy category editor, opened on a category by its id. */
@RunWith(RobolectricTestRunner.class)
public class CategoryEditActivityTest {
    /**
     * The editor with its title kept off the legacy toolbar, whose layout needs a theme attribute
     * (otStyledBackground) that no theme of the app sets.
     */
    public static class Editor extends CategoryEditActivity {
        /**
         * The empty body means the inherited setTitle is never called, so no title reaches the
         * toolbar.
         */
        @Override public void setTitle(String title) { }
    }

    @Test
    public void backWithThePlaceholderNameKeepsAnExistingCategory() {
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded();
        // The new category's object id is what the editor receives through the CategoryId extra.
        long id = otAnnotationContextManager.Instance().createNewManagedCategoryHavingNameAndParentId(
                "Sermon notes".toCharArray(), otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID).getObjectId();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle args = new Bundle();
        args.putLong("CategoryId", id);
        // launch only records a start on the plain activity; the screen is then built from that
        // recorded intent, which carries the args bundle.
        OTFragmentActivity.launch(from, Editor.class, args);
        OTFragmentActivity screen = Robolectric.buildActivity(OTFragmentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Idling runs work posted during setup, so the title box exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.titleBox)).setText(LocalizedString.Get("New Category"));
        // Back goes through the dispatcher, as a system back press would, while the placeholder
        // name is still in the box.
        screen.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // A non-null result means the id still resolves after back, so the placeholder name did
        // not cost the category.
        assertNotNull(otAnnotationContextManager.Instance().createExistingManagedCategoryHavingId(id));
    }
}
