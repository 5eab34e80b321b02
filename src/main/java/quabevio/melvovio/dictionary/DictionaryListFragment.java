/*
 * Loads the window's dictionary headwords from the document's lexicon into parallel lists of
 * section titles and word lists, and serves them to the sectioned list adapter by section and row.
 * Words load when the view is made, and the adapter is set again on every resume. A tap moves the
 * window's reader view to the word's location, and the fragment then pops itself.
 */
package quabevio.melvovio.dictionary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

import quabevio.melvovio.R;
import quabevio.melvovio.bridge.reader.AndroidWebTextView;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import unnamed.BookLocation;
import unnamed.DictionaryWordsBrowser;
import unnamed.DocumentProduct;
import unnamed.LocatedTitledItem;
import unnamed.ObjectArray;
import unnamed.TableOfContents;
import unnamed.TextString;

/**
 * Browses the headwords of the dictionary open in a reader window ("WindowID" argument), in
 * sections by first letter. Choosing a word opens its entry in that window and closes the list.
 */
public class DictionaryListFragment extends SectionedListFragment {
    /**
     * Defaults to window 1, the main window, when no argument is given.
     */
    private int mWindowID = 1;
    /**
     * Parallel to mSections: index n holds the title of section n.
     */
    private final ArrayList<String> mSectionTitles = new ArrayList<String>();
    private final ArrayList<ArrayList<LocatedTitledItem>> mSections = new ArrayList<ArrayList<LocatedTitledItem>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mWindowID = args.getInt("WindowID", 1);
        }
        // Loading happens here, before onResume sets the adapter that reads the counts.
        loadWords();
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, null, false);
        otFragmentViewWrapper wrapper = new otFragmentViewWrapper(getActivity(), this);
        wrapper.addView(rl);
        return wrapper;
    }

    @Override
    public void onResume() {
        super.onResume();
        setSectionedListAdapter(new DictionaryListAdapter(this));
    }

    /** The window document's headwords, grouped in order of their first letter. */
    private void loadWords() {
        mSectionTitles.clear();
        // Both lists are cleared first, so a second load replaces the words instead of adding to
        // them. A missing document, context, lexicon or word browser leaves both lists empty.
        mSections.clear();
        DocumentProduct doc = EPubWindowManager.Instance().getDocument(mWindowID);
        if (doc == null || doc.getProductContext() == null) {
            return;
        }
        TableOfContents lexicon = doc.getProductContext().getLexicon();
        DictionaryWordsBrowser browser = lexicon != null ? lexicon.pageIndex : null;
        if (browser == null) {
            return;
        }
        ObjectArray words = browser.getAllWords();
        for (int i = 0; i < words.Length(); i++) {
            LocatedTitledItem word = (LocatedTitledItem) words.get(i);
            String title = word.GetTitle();
            // Locale.ROOT keeps the casing the same whatever the device locale is. A null or empty
            // title goes under a section with an empty title.
            String letter = (title == null || title.isEmpty()) ? "" : title.substring(0, 1).toUpperCase(Locale.ROOT);
            // A new section starts only when the letter differs from the previous section's, so
            // the grouping follows the browser's order. For example, apple, Avocado and banana
            // give an A section with two words and a B section with one.
            if (mSectionTitles.isEmpty() || !mSectionTitles.get(mSectionTitles.size() - 1).equals(letter)) {
                mSectionTitles.add(letter);
                mSections.add(new ArrayList<LocatedTitledItem>());
            }
            mSections.get(mSections.size() - 1).add(word);
        }
    }

    public int getSectionCount() {
        return mSections.size();
    }

    public String getSectionTitle(int section) {
        return mSectionTitles.get(section);
    }

    public int getRowCount(int section) {
        // A section index past the end gives 0 rows instead of failing.
        return section < mSections.size() ? mSections.get(section).size() : 0;
    }

    public Object getItem(int section, int row) {
        return mSections.get(section).get(row);
    }

    public TextString getRowText(int section, int row) {
        return TextString.fromString(mSections.get(section).get(row).GetTitle());
    }

    @Override
    protected void onListItemClick(ListView l, View v, int section, int position, long id) {
        LocatedTitledItem word = mSections.get(section).get(position);
        AndroidWebTextView view = EPubWindowManager.Instance().getTargetView(mWindowID);
        // The view moves only when the window still has a view and the word's location is a book
        // location. The list is popped either way.
        if (view != null && word.GetLocation() instanceof BookLocation) {
            view.changeLocation((BookLocation) word.GetLocation());
        }
        getContainer().pop(this);
    }

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }
}
