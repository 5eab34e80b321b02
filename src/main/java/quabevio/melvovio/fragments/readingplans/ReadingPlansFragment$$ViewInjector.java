/*
 * Binds the reading plans screen's views with ButterKnife's Views.Finder. inject looks up the list
 * and the store button in the given source, stores the list in the fragment and sends button
 * clicks to the fragment's storeClick. It fails fast when either view is absent. reset clears the
 * stored list reference.
 */
package quabevio.melvovio.fragments.readingplans;

import android.view.View;
import android.widget.ListView;

import quabevio.melvovio.R;

import butterknife.Views;

public class ReadingPlansFragment$$ViewInjector
{
    /**
     * Lookups run in order and a missing view throws at once, so a missing list means the store
     * button is never wired.
     */
    public static void inject(final Views.Finder finder, final quabevio.melvovio.fragments.readingplans.ReadingPlansFragment target, Object source)
    {
        View view;
        view = finder.findById(source, android.R.id.list);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '16908298' for field 'mListView' was not found. If this field binding is optional add '@Optional'.");
        }
        target.mListView = (ListView) view;

        view = finder.findById(source, R.id.store);
        if (view == null)
        {
            throw new IllegalStateException("Required view with id '2131624399' for method 'storeClick' was not found. If this method binding is optional add '@Optional'.");
        }
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(android.view.View p0)
            {
                target.storeClick();
            }
        });
    }
    /**
     * Only the list field is cleared; the click listener stays on the button view.
     */
    public static void reset(quabevio.melvovio.fragments.readingplans.ReadingPlansFragment target)
    {
        target.mListView = null;
    }
}
