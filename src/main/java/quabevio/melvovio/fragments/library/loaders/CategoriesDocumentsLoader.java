/*
 * Builds, on a background thread, the flat list the library's category picker shows. It has three
 * sections (annotations, publishers, authors), each a CategoryParent header followed by
 * CategoryChild rows wrapping the library's items. Every start forces a new load, with no cached
 * result. Only the first child in the whole list is marked selected.
 */
package quabevio.melvovio.fragments.library.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.library.data.CategoryChild;
import quabevio.melvovio.fragments.library.data.CategoryParent;
import quabevio.melvovio.fragments.library.data.ICategoryItem;

import core.otBook.library.otLibrary;

import java.util.ArrayList;
import java.util.List;

import unnamed.Annotation;
import unnamed.Author;
import unnamed.AuthorCategory;
import unnamed.ItemArray;
import unnamed.ItemList;
import unnamed.Publisher;
import unnamed.PublisherCategory;

/**
 * loads list of categories
 */

public class CategoriesDocumentsLoader extends AsyncTaskLoader<List<ICategoryItem>> {
    private static final String TAG = CategoriesDocumentsLoader.class.getSimpleName();

    public CategoriesDocumentsLoader(Context context) {
        super(context);
    }

    @Override
    public void onStartLoading() {
        // Loads again on every start, even when a result already exists.
        forceLoad();
    }

    @Override
    public List<ICategoryItem> loadInBackground() {
        ItemList<Annotation> listAnnotations = otLibrary.getInstance().a_14(true);
        // Capacity is the three section counts used as loop bounds below, plus 3 for the three
        // header rows.
        int neededSpace = listAnnotations.a() + 3;
        ItemArray<Publisher> listPublishers = otLibrary.getInstance().d();
        neededSpace += listPublishers.a_5();
        ItemArray<Author> listAuthors = otLibrary.getInstance().c();
        neededSpace += listAuthors.a_5();

        List<ICategoryItem> categories = new ArrayList<>(neededSpace);

        categories.add(new CategoryParent(getContext().getString(R.string.annotations_categories)));
        // This one flag is shared by all three loops, so selection goes to the first child
        // overall. If there are no annotations, the first publisher is selected instead.
        boolean selectedFirst = false;
        for (int i = 0; i < listAnnotations.a(); i++) {
            Annotation an = listAnnotations.a(i);
            CategoryChild chi = new CategoryChild(an);
            chi.setSelected(!selectedFirst);
            selectedFirst = true;//only the first item is selected
            categories.add(chi);

        }

        // The header is added even when the publisher list is empty.
        categories.add(new CategoryParent(getContext().getString(R.string.store_publishers)));
        for (int i = 0; i < listPublishers.a_5(); i++) {
            Publisher publisher = listPublishers.a(i);
            PublisherCategory publisherCategory = new PublisherCategory(publisher);
            CategoryChild chi = new CategoryChild(publisherCategory);
            chi.setSelected(!selectedFirst);
            selectedFirst = true;//only the first item is selected
            categories.add(chi);
        }

        // The header is added even when the author list is empty.
        categories.add(new CategoryParent(getContext().getString(R.string.store_authors)));
        for (int i = 0; i < listAuthors.a_5(); i++) {
            Author author = listAuthors.a(i);
            AuthorCategory authorCategory = new AuthorCategory(author);
            CategoryChild chi = new CategoryChild(authorCategory);
            chi.setSelected(!selectedFirst);
            selectedFirst = true;//only the first item is selected
            categories.add(chi);
        }
        return categories;
    }
}
