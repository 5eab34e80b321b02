/*
 * Builds the sectioned row lists that a verse chooser shows for a document, with one controller
 * per level. A root controller lists books grouped into sections, or table-of-contents entries. A
 * child created for a row lists a book's chapters, a chapter's verses, or the entries of a TOC
 * node. Each constructor sets the document, its context and the starting location, then calls
 * Initialize. Initialize picks one Build method from the context flags and from the book and
 * chapter in mCurrentLocation. The Build methods fill mSectionData and mSectionTitles as parallel
 * lists, and the Get accessors read rows back from them by section and row.
 */
package quabevio.melvovio.fragments.versechooser.controllers;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.versechooser.data.NavDataItem;
import quabevio.melvovio.util.ActivityManager;

import core.otBook.location.otVerseLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BookNameFormatter;
import unnamed.Books;
import unnamed.DictionaryWordsBrowser;
import unnamed.ObjectArray;
import unnamed.TableOfContents;
import unnamed.DocumentProduct;
import unnamed.IntStorage;
import unnamed.ProductContext;
import unnamed.BookLocation;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.SettingsManager;
import unnamed.TextString;
import unnamed.VerseLocationStore;
import unnamed.TocNav;

public class ListNavigationController extends NavigationController
{


    public DocumentProduct getDocument()
    {
        return mDoc;
    }

    /**
     * Root constructor. It starts at book 0, chapter 0, so Initialize lists books when verse data
     * applies and the table of contents otherwise. The TOC is fetched here only when the context
     * reports that it has one.
     */
    public ListNavigationController(DocumentProduct doc, boolean forceVerseMode)
    {
        mParent = null;
        mForceVerseMode = forceVerseMode;
        mIndexInParentData = -1;
        mDoc = doc;

        mEpub = mDoc.getEpub();
        mVerseData = mEpub.getBibleInfo();
        if (!mEpub.hasNoToc())
        {
            mTocNav = mEpub.getTocNav();
        }
        mBibleInfo = mEpub.getBibleInfo();
        mCurrentLocation = new otVerseLocation(doc.GetObjectId(), 0, 0, 0, 0);
        Initialize();
    }

    /**
     * Child constructor for a table-of-contents row. It takes the parent's TocNav child at
     * indexInParentData, so the parent must have a TocNav. The location stays at book 0, so a
     * plain Bible context still gets the book list and any other context gets this node's entries.
     */
    public ListNavigationController(DocumentProduct doc, NavigationController parent, int indexInParentData)
    {
        mParent = null;
        mForceVerseMode = false;
        mParent = parent;
        mIndexInParentData = indexInParentData;

        mDoc = doc;

        mEpub = mDoc.getEpub();
        mVerseData = mEpub.getBibleInfo();
        mTocNav = parent.getTocNav().getChild(indexInParentData);
        mBibleInfo = mEpub.getBibleInfo();
        mCurrentLocation = new otVerseLocation(doc.GetObjectId(), 0, 0, 0, 0);
        Initialize();
    }

    /**
     * Child constructor for a book or a chapter. With chapNumber 0 Initialize lists the book's
     * chapters; with a positive chapNumber it lists the chapter's verses. mTocNav is not set here,
     * so BuildTocData falls back to the root TOC if it runs.
     */
    public ListNavigationController(DocumentProduct doc, NavigationController parent, int indexInParentData, int bookNumber, int chapNumber)
    {
        mParent = null;
        mEpub = null;
        mDoc = null;
        mForceVerseMode = true;
        mParent = parent;
        mIndexInParentData = indexInParentData;


        mDoc = doc;

        mEpub = mDoc.getEpub();
        mVerseData = mEpub.getBibleInfo();
        mBibleInfo = mEpub.getBibleInfo();
        mCurrentLocation = new otVerseLocation(doc.GetObjectId(), bookNumber, chapNumber, 0, 0);
        Initialize();
    }


    /**
     * Chooses the list from mCurrentLocation: a positive book and chapter give verses, a positive
     * book alone gives chapters, and neither gives books. A complex context, or one without verse
     * data, always gets the table of contents. mSectionData is created here because
     * BuildChapterData and BuildVerseData append to it without creating it.
     */
    public void Initialize()
    {
        // Scratch location that BuildBookData reuses to produce each group's index title.
        mTempLocation = new otVerseLocation(mDoc.GetObjectId(), 0, 0, 0, 0);
        mSectionData = new ArrayList<ArrayList<NavDataItem>>();

        if(mVerseData != null && !isComplex())
        {
            if(mCurrentLocation.getBook() > 0 && mCurrentLocation.getChapter() > 0)
            {
                BuildVerseData();
            }
            else if(mCurrentLocation.getBook() > 0)
            {
                BuildChapterData();
            }
            else
            {
                BuildBookData();
            }
        }
        else
        {
            BuildTocData();
        }
    }

    public boolean IsVerseMode()
    {
        return (isBible() || isComplex());
    }

    /**
     * True only for a single-book context that has a table of contents but no verses and is not
     * flagged as a Bible.
     */
    public boolean isEPub()
    {
        boolean hasVerses = mEpub.hasVerses();
        boolean hasNoToc = mEpub.hasNoToc();
        boolean isSingleBook = mEpub.isSingleBook();
        boolean isBible = mEpub.isBible();
        return (!hasVerses && !hasNoToc && isSingleBook && !isBible);
    }

    /**
     * True for a single-book context that has verses and a table of contents. Initialize sends
     * such a context to BuildTocData even though it has verse data, and the Bible flag plays no
     * part here.
     */
    public boolean isComplex()
    {
        boolean hasVerses = mEpub.hasVerses();
        boolean hasNoToc = mEpub.hasNoToc();
        boolean isSingleBook = mEpub.isSingleBook();
        boolean isBible = mEpub.isBible();
        return (hasVerses && !hasNoToc && isSingleBook);
    }

    /**
     * Needs both the verse flag and the Bible flag; whether a TOC exists or the context is a
     * single book does not matter.
     */
    public boolean isBible()
    {
        boolean hasVerses = mEpub.hasVerses();
        boolean hasNoToc =  mEpub.hasNoToc();
        boolean isSingleBook = mEpub.isSingleBook();
        boolean isBible = mEpub.isBible();
        return (hasVerses && isBible);
    }

    /**
     * A row has further levels beneath it exactly when its item is not a leaf.
     */
    public boolean hasMore(int section, int row)
    {
        return !RowAtIndexInSectionHasValidLocation(section,row);
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this
     * controller's rows. Returns null for an index out of range.
     */
    public ArrayList<NavDataItem> GetAllNavDataItemsForSection(int nSection)
    {
        ArrayList<NavDataItem> data = null;
        if (mSectionData != null && nSection >= 0 && nSection < mSectionData.size())
        {
            data = mSectionData.get(nSection);
        }
        return data;
    }

    /**
     * Returns the mParent declared in this class, which is null for a root controller.
     */
    public NavigationController GetParentNavigationController()
    {
        return mParent;
    }

    /**
     * After Initialize mSectionData is never null, so the fallback of 1 applies only before that.
     */
    public int GetNumberOfSections()
    {
        int nRet = 1;
        if(mSectionData != null)
        {
            nRet = mSectionData.size();
        }
        return nRet;
    }

    /**
     * Returns null when the index is out of range.
     */
    public String GetTitleForSection(int nSection)
    {
        String title = null;
        if(mSectionTitles != null && nSection >=0 && nSection < mSectionTitles.size())
        {
            title = mSectionTitles.get(nSection);
        }
        return title;
    }

    /**
     * Returns the live title list, not a copy.
     */
    public List<String> GetTitlesForAllSections()
    {
        return mSectionTitles;
    }

    /**
     * Gives the same result as GetAllNavDataItemsForSection.
     */
    public ArrayList<NavDataItem> GetRowIdsForSection(int nSection)
    {
        ArrayList<NavDataItem>  data = null;
        if(mSectionData != null && nSection >= 0 && nSection < mSectionData.size())
        {
            data = mSectionData.get(nSection);
        }
        return data;
    }

    /** The number of rows of the section; 0 for an unknown section. */
    public int GetNumberOfRowsInSection(int nSection)
    {
        if (mSectionData == null || nSection < 0 || nSection >= mSectionData.size())
            return 0;
        return mSectionData.get(nSection).size();
    }

    /**
     * Unlike GetNumberOfRowsInSection, these row accessors do not check bounds, so an out-of-range
     * section or row throws IndexOutOfBoundsException.
     */
    public TextString GetTitleForRowAtIndexInSection(int nSection, int nRow)
    {
        return mSectionData.get(nSection).get(nRow).getTitle();
    }

    public boolean RowAtIndexInSectionHasValidLocation(int nSection, int nRow)
    {
        return mSectionData.get(nSection).get(nRow).isLeaf();
    }

    /**
     * bVerseMode is not used; the item's stored location is returned as it is.
     */
    public BookLocation GetLocationForRowAtIndexInSection(int nSection, int nRow, boolean bVerseMode)
    {
        return mSectionData.get(nSection).get(nRow).getLocation();
    }

    /**
     * A location that carries a verse location but no base location opens the book or chapter it
     * names. For example, a book row at chapter 0 opens that book's chapter list. Any other row,
     * including one with no location, opens the TOC child at nRow. That relies on row n matching
     * TocNav entry n, which is how BuildTocData lays the rows out.
     */
    public ListNavigationController GetNavigationControllerForRowAtIndexInSection(int nSection, int nRow)
    {
        BookLocation navLoc = mSectionData.get(nSection).get(nRow).getLocation();
        ListNavigationController newNavController;
        if(navLoc != null)
        {
            otVerseLocation verseLoc = navLoc.getVerseLocation();
            if (verseLoc != null && navLoc.getBaseLocation() == null)
            {
                newNavController = new ListNavigationController(mDoc, this, 0, verseLoc.getBook(), verseLoc.getChapter());
            }
            else
            {
                newNavController = new ListNavigationController(mDoc, this, nRow);
            }
        }
        else
        {
            newNavController = new ListNavigationController(mDoc, this, nRow);
        }
        return newNavController;
    }


    /**
     * Opens the chapter list (chapter 0) or the verse list for the location's book and chapter;
     * the verse part of the location is ignored.
     */
    public ListNavigationController CreateStackToLocationInDocument(otVerseLocation location)
    {
        return new ListNavigationController(mDoc, this, 0, location.getBook(), location.getChapter());
    }

    /**
     * Adds at most one section, holding a single browse row. It does so only when the context has
     * a lexicon with a page index and the word search returns at least one match. It appends to
     * mSectionTitles and mSectionData together, so both must already exist; BuildTocData creates
     * them before calling this.
     */
    public void BuildDictionaryData()
    {
        TableOfContents lexicon = mDoc.getEpub().getLexicon();
        DictionaryWordsBrowser dict = (lexicon != null) ? lexicon.pageIndex : null;

        if(dict != null)
        {
            TextString query = TextString.fromString("");
            ObjectArray matches = dict.searchWords(query.getString());
            int count = matches.Length();

            if(count > 0)
            {
                // section header
                String sectionString = ActivityManager.Instance().GetAsQuabeVioMainActivity().getString(R.string.toc_dictionary);
                mSectionTitles.add(sectionString);

                // nav items
                ArrayList<NavDataItem> dictData = new ArrayList<NavDataItem>();

                String browseDictionaryStr = ActivityManager.Instance().GetAsQuabeVioMainActivity().getString(R.string.browse_dictionary);

                // The row is built with no location, so GetLocationForRowAtIndexInSection returns
                // null for it.
                NavDataItem browseDictionary = new NavDataItem(-1,false,true, this, null, TextString.fromString(browseDictionaryStr), 0);
                browseDictionary.setDictionary(true);
                dictData.add(browseDictionary);

                // add to data sets
                mSectionData.add(dictData);
            }
        }
    }

    /**
     * Rebuilds both lists from scratch. The dictionary section, when present, comes first,
     * followed by one table-of-contents section. The TOC title is added even when the TocNav is
     * missing or empty, which leaves an empty section. Row n of that section holds TocNav entry n.
     */
    public void BuildTocData()
    {
        // A book or chapter child has no TocNav of its own, so it uses the context's root TOC.
        if(mTocNav == null)
        {
            mTocNav = mEpub.getTocNav();
        }

        mSectionData = new ArrayList<ArrayList<NavDataItem>>();
        mSectionTitles = new ArrayList<String>();
        BuildDictionaryData();

        String tocStr = ActivityManager.Instance().GetAsQuabeVioMainActivity().getString(R.string.toc_table_of_contents);
        mSectionTitles.add(tocStr);

        ArrayList<NavDataItem> tocData = new ArrayList<NavDataItem>();
        int tocNumber = 0;
        int count = 0;

        if(mTocNav != null)
        {
            count = mTocNav.size();
        }

        for(tocNumber = 0; tocNumber < count; ++tocNumber)
        {
            TextString itemTitle = mTocNav.getTitle(tocNumber);
            BookLocation itemLoc = mTocNav.getLocation(tocNumber);
            // Entries without children are leaves, so hasMore is false for them.
            boolean childNodesVisible = mTocNav.hasChildren(tocNumber);
            boolean isLeaf = !childNodesVisible;

            // create new cell
            NavDataItem newItem = new NavDataItem(0,false,false, this, itemLoc,itemTitle,1,tocNumber,-1,isLeaf);
            tocData.add(newItem);
        }

        // add to data sets
        mSectionData.add(tocData);
    }

    /**
     * Groups consecutive books into sections. A section closes whenever Books.isNewGroup reports
     * that the next book starts a new group, and each section is titled with its group's name.
     * mIndexTitles gets one entry per section from the group's location text. At least one book is
     * required, since the first book number seeds the group.
     */
    public void BuildBookData()
    {
        mAllBookNumbers = mBibleInfo.getBooks();

        mSectionData = new ArrayList<ArrayList<NavDataItem>>();
        mSectionTitles = new ArrayList<String>();
        mIndexTitles = new ArrayList<String>();

        // Seeded with the first book number itself. If isNewGroup reports a change on that book,
        // the empty list is not flushed and the book's real group is looked up instead.
        int groupNumber = mAllBookNumbers.get(0);
        int count = mAllBookNumbers.Length();
        ArrayList<NavDataItem> bookData = new ArrayList<NavDataItem>();
        String groupTitle = TextString.fromString(BookNameFormatter.getBookName(groupNumber, false)).getString();
        for(int n = 0; n < count; ++n)
        {
            int bookNumber = mAllBookNumbers.get(n);
            if(Books.isNewGroup(groupNumber, bookNumber))
            {
                // The list can be empty only at the first book, before anything has been added.
                if(bookData.size() > 0)
                {
                    mSectionData.add(bookData);
                    mSectionTitles.add(groupTitle);
                    mTempLocation.set(mDoc.GetObjectId(), groupNumber, 0, 0, 0);
                    mIndexTitles.add(mTempLocation.toText(true).getString());
                }

                // update both sections and titles
                bookData = new ArrayList<NavDataItem>();
                groupNumber = Books.groupOf(bookNumber);
                if(groupNumber == -1)
                {
                    groupNumber = bookNumber;       // for books that aren't part of a specific group
                }
                groupTitle = TextString.fromString(BookNameFormatter.getBookName(groupNumber, false)).getString();
            }

            TextString itemTitle = TextString.fromString(BookNameFormatter.getBookName(bookNumber, false));

            // Each book row points at chapter 0 of its book, so opening it builds that book's
            // chapter list.
            NavDataItem newItem = new NavDataItem(1,false,true, this, new otVerseLocation(mDoc.GetObjectId(), bookNumber, 0, 0, 0), itemTitle, 1, n ,-1, false, false);
            bookData.add(newItem);		// add to this section

        }

        if(bookData.size() > 0)
        {
            // add to data sets
            mSectionData.add(bookData);
            mSectionTitles.add(groupTitle);
            mTempLocation.set(mDoc.GetObjectId(), groupNumber, 0, 0, 0);
            mIndexTitles.add(mTempLocation.toText(true).getString());
        }

        // The setting defaults to true, which keeps the group order; false rebuilds the sections
        // alphabetically through sort.
        boolean keepOrder = SettingsManager.getInstance().getBoolean(1244, true);
        if(!keepOrder)
        {
            sort();
        }
    }

    /**
     * Flattens every section into one list, sorts it by title with any leading number removed, and
     * rebuilds the sections by first letter. Collections.sort is stable, so titles that compare
     * equal after fixup keep their earlier relative order.
     */
    private void sort()
    {
        ArrayList<NavDataItem> common = new ArrayList<NavDataItem>();

        int groups = mSectionData.size();
        for(int ii=0; ii < groups; ii++)
        {
            common.addAll(GetAllNavDataItemsForSection(ii));
        }

        Collections.sort(common, new Comparator<NavDataItem>() {
            @Override
            public int compare(NavDataItem s1, NavDataItem s2)
            {
                return fixup(s1.getTitle().getString()).compareTo(fixup(s2.getTitle().getString()));
            }
        });


        section(common);
    }

    /**
     * When a title starts with a digit, the first two characters are dropped, so "2 Samuel" sorts
     * as "Samuel". Titles must be non-empty, since charAt(0) throws otherwise.
     */
    private String fixup(String title)
    {
        char ch = title.charAt(0);
        if((ch >= '0') && (ch <= '9'))
        {
            title = title.substring(2);
        }

        return title;
    }

    /**
     * Walks the sorted items and starts a new section whenever the first character of the fixed-up
     * title changes; each section is titled with that character, compared case-sensitively. Items
     * whose book is in SPECIAL_BOOKS are left out entirely. For example, Acts, Amos and Genesis
     * give section "A" with two rows and section "G" with one. An empty list leaves the existing
     * sections unchanged.
     */
    private void section(ArrayList<NavDataItem> common)
    {
        if(common.size() > 0)
        {
            ArrayList<ArrayList<NavDataItem>> new_mSectionData = new ArrayList<ArrayList<NavDataItem>>();
            ArrayList<String> new_mSectionTitles = new ArrayList<String>();

            String title = fixup(common.get(0).getTitle().getString());
            char ch = title.charAt(0);

            ArrayList<NavDataItem> row = new ArrayList<NavDataItem>();
            for(NavDataItem navItem : common)
            {
                if(!special_section(navItem))
                {
                    title = fixup(navItem.getTitle().getString());

                    char new_ch = title.charAt(0);
                    if(new_ch != ch)
                    {
                        String string = "" + ch;
                        new_mSectionTitles.add(new String(string));

                        new_mSectionData.add(row);
                        row = new ArrayList<NavDataItem>();
                    }

                    row.add(navItem);

                    ch = new_ch;
                }
            }

            // The last open section is never closed inside the loop, so it is added here.
            String string = "" + ch;
            new_mSectionTitles.add(new String(string));

            new_mSectionData.add(row);

            mSectionData = new_mSectionData;
            mSectionTitles = new_mSectionTitles;
        }
    }

    /**
     * Reads the book number from the item's verse location, which every book row carries, and
     * checks it against SPECIAL_BOOKS.
     */
    private boolean special_section(NavDataItem item)
    {
        otVerseLocation new_verseLocation = OTBaseObject.asType(item.getLocation(),otVerseLocation.class);
        int new_item_section = new_verseLocation.getBook();
        for(int ii:SPECIAL_BOOKS)
        {
            if(new_item_section == ii)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Chapter numbers that BookNameFormatter.isSpecialNumber accepts go into one leading section; ordinary chapters
     * are bucketed by number. This relies on Initialize having reset mSectionData.
     */
    public void BuildChapterData()
    {
        ArrayList<NavDataItem> chapterData = new ArrayList<NavDataItem>();
        ArrayList<NavDataItem> sectionChapterData = new ArrayList<NavDataItem>();

        mSectionTitles = new ArrayList<String>();		//stores names of each chapter section

        // Chapters are bucketed in the order the store returns them, so the range logic below
        // expects them in ascending order.
        IntStorage chapterNumbers = mBibleInfo.getChapterNumbers(mCurrentLocation.getBook());

        int chapterNumber = 0;
        int count = chapterNumbers.Length();
        for(int n =0; n < count; ++n)
        {
            chapterNumber = chapterNumbers.get(n);
            if(BookNameFormatter.isSpecialNumber(chapterNumber))
            {
                String bookName = BookNameFormatter.getBookName(mCurrentLocation.getBook(), false);
                String chapStr = BookNameFormatter.getBookName(chapterNumber, true);
                String itemTitle = bookName + " " + chapStr;

                NavDataItem newItem = new NavDataItem(2, false ,true, this, new otVerseLocation(mDoc.GetObjectId(), mCurrentLocation.getBook(), chapterNumber, 0, 0), TextString.fromString(itemTitle), 1, n, -1, false, false);
                chapterData.add(newItem);
            }
            else
            {
                String bookName = BookNameFormatter.getBookName(mCurrentLocation.getBook(), false);
                String itemTxt = bookName + " " + chapterNumber;

                NavDataItem newItem = new NavDataItem(2, false, true, this, new otVerseLocation(mDoc.GetObjectId(), mCurrentLocation.getBook(), chapterNumber, 0, 0), TextString.fromString(itemTxt), 1, n, -1, false, false);
                sectionChapterData.add(newItem);		// add to this section

            }
        }

        // The section of special chapters always comes before the numbered ones and is titled with
        // a single space.
        if(chapterData.size() > 0)
        {
            // add to data sets
            mSectionData.add(chapterData);
            mSectionTitles.add(TextString.fromString(" ").getString());
        }

        if(sectionChapterData.size() > 0)
        {
            // More than 75 ordinary chapters switch the buckets from five to ten.
            int range = 5;                      // default number of chapters per section
            if(sectionChapterData.size() > 75)	// for larger volumes of chapters (ie psalms)
            {
                range = 10;
            }

            // Buckets cover start to start+range-1, and start begins at 0, so the first bucket
            // holds 1 to range-1. Example with range 5 and chapters 1 to 12: chapter 5 closes 1-4
            // as "1", chapter 10 closes 5-9 as "5", and the final flush titles 10-12 as "10".
            ArrayList<NavDataItem> rangeData = new ArrayList<NavDataItem>();
            int start = 0;
            count = sectionChapterData.size();
            for(int n =0 ; n < count; ++n)
            {
                NavDataItem item = sectionChapterData.get(n);
                otVerseLocation newLocation = OTBaseObject.asType(item.getLocation(), otVerseLocation.class);
                int chapter = newLocation.getChapter();
                // if is next after break point (or 0), start new section with tracking info.
                if(chapter > start + range - 1)
                {
                    if(rangeData.size() > 0)
                    {
                        mSectionData.add(rangeData);
                        rangeData = new ArrayList<NavDataItem>();

                        // The first bucket starts at 0 but is titled "1", so start is set back to
                        // 0 afterwards to keep the bucket arithmetic right.
                        if(start == 0)
                        {
                            start = 1;
                        }
                        String tempSectionTitle = new String();
                        tempSectionTitle += start;
                        mSectionTitles.add(tempSectionTitle);

                        if(start == 1)
                        {
                            start = 0;
                        }
                    }

                    // increment if loop to last possible chapter to check
                    while(chapter > start + range - 1)// to take care of missing chapters in range.
                    {
                        start += range;
                        // note will range check end in next call
                    }

                }

                rangeData.add(item);

            }

            if(rangeData.size() > 0)
            {
                mSectionData.add(rangeData);		// finish off section
                String tempSectionTitle = new String();
                // start is still 0 here only when every chapter fell into the first bucket.
                if(start != 0)
                {
                    tempSectionTitle += start;
                } else
                {
                    tempSectionTitle += "1";
                }
                mSectionTitles.add(tempSectionTitle);
            }
        }
    }

    /**
     * Uses the same layout as BuildChapterData, applied to the verses of the current book and
     * chapter. Special verse numbers form a leading section titled with a space, and ordinary
     * verses are bucketed by five, or by ten when there are more than 75. Row titles read book,
     * chapter and verse, so book name John, chapter 3, verse 16 gives "John 3:16". Like
     * BuildChapterData, this appends to the mSectionData that Initialize created.
     */
    public void BuildVerseData()
    {
        ArrayList<NavDataItem> verseData = new ArrayList<NavDataItem>();
        ArrayList<NavDataItem> sectionVerseData = new ArrayList<NavDataItem>();

        mSectionTitles = new ArrayList<String>();		//stores names of each chapter section



        IntStorage verseNumbers = mBibleInfo.getVerseNumbers(mCurrentLocation.getBook(), mCurrentLocation.getChapter());
        int count = verseNumbers.Length();
        int verseNumber = 0;
        for(int n = 0; n < count; ++n)
        {
            verseNumber = verseNumbers.get(n);
            // create new cell
            if(BookNameFormatter.isSpecialNumber(verseNumber))
            {
                MutableOTString itemTitle = new MutableOTString();
                itemTitle.append(BookNameFormatter.getBookName(mCurrentLocation.getBook(), false));
                itemTitle.append(" ");
                itemTitle.appendLong(mCurrentLocation.getChapter());
                itemTitle.append(":");
                itemTitle.append(BookNameFormatter.getBookName(verseNumber, true));

                NavDataItem newItem = new NavDataItem(3, false, false, this, new otVerseLocation(mDoc.GetObjectId(), mCurrentLocation.getBook(), mCurrentLocation.getChapter(), verseNumber, 0), new TextString(itemTitle), 1, n, -1, true, false);
                verseData.add(newItem);
            }
            else
            {
                MutableOTString itemTitle = new MutableOTString();
                itemTitle.append(BookNameFormatter.getBookName(mCurrentLocation.getBook(), false));
                itemTitle.append(" ");
                itemTitle.appendLong(mCurrentLocation.getChapter());
                itemTitle.append(":");
                itemTitle.appendLong(verseNumber);

                NavDataItem newItem = new NavDataItem(3, false, false, this, new otVerseLocation(mDoc.GetObjectId(), mCurrentLocation.getBook(), mCurrentLocation.getChapter(), verseNumber, 0), new TextString(itemTitle), 1, n, -1, true, false);
                sectionVerseData.add(newItem);	// add to this section
            }
        }

        if(verseData.size() > 0)	// simply add this section.
        {
            // add to data sets
            mSectionData.add(verseData);
            mSectionTitles.add(" ");
        }

        if(sectionVerseData.size() > 0)
        {
            int range = 5;							// default number of verses per section
            if(sectionVerseData.size() > 75)		// for larger volumes of verses (ie psalms)
            {
                range = 10;
            }
            ArrayList<NavDataItem> rangeData = new ArrayList<NavDataItem>();
            int start = 0;
            count = sectionVerseData.size();
            for(int n =0 ; n < count; ++n)
            {
                NavDataItem item = sectionVerseData.get(n);
                otVerseLocation newLocation = OTBaseObject.asType(item.getLocation(), otVerseLocation.class);
                int verse = newLocation.getVerse();
                // if is next after break point (or 0), start new section with tracking info.
                if(verse > start + range - 1)
                {
                    if(rangeData.size() > 0)
                    {
                        mSectionData.add(rangeData);
                        rangeData = new ArrayList<NavDataItem>();


                        if(start == 0)
                        {
                            start = 1;
                        }
                        String tempSectionTitle = new String();
                        tempSectionTitle += start;
                        mSectionTitles.add(tempSectionTitle);

                        if(start == 1)
                        {
                            start = 0;
                        }

                    }

                    while(verse > start + range - 1)
                    {
                        start += range;
                        // note will range check end in next call
                    }
                }

                rangeData.add(item);

            }

            if(rangeData.size() > 0)
            {
                mSectionData.add(rangeData);			// finish off section
                String tempSectionTitle = new String();
                if(start != 0)
                {
                    tempSectionTitle += start;
                }
                else
                {
                    tempSectionTitle += "1";
                }
                mSectionTitles.add(tempSectionTitle);
            }
        }
    }



    /**
     * The TOC-row constructor calls this on the parent to take the child node. It returns null for
     * a root without a table of contents until BuildTocData fetches one.
     */
    public TocNav getTocNav()
    {
        return mTocNav;
    }

    /**
     * Book numbers from the verse store, kept by the last BuildBookData.
     */
    protected IntStorage mAllBookNumbers;

    /**
     * Hides NavigationController.mParent; the constructors set this field, and
     * GetParentNavigationController returns it.
     */
    protected NavigationController mParent;
    /**
     * -1 for a root controller. A book or chapter child gets 0 rather than its row index.
     */
    protected int mIndexInParentData;

    protected ArrayList<String> mIndexTitles;
    protected ArrayList<String> mSectionTitles;
    /**
     * Rows per section; index i pairs with index i of mSectionTitles.
     */
    protected ArrayList<ArrayList<NavDataItem>> mSectionData;

    /**
     * The book and chapter chosen in the constructor, where 0 means not chosen; Initialize
     * branches on these values.
     */
    protected otVerseLocation mCurrentLocation;
    protected otVerseLocation mTempLocation;
    protected BookLocation mHighlightLocation;

    protected boolean mForceVerseMode;

    protected ProductContext mEpub;
    /**
     * Both fields are filled from getBibleInfo. mVerseData is read only by the null test in
     * Initialize, while the builders read mBibleInfo.
     */
    protected VerseLocationStore mVerseData;
    protected TocNav mTocNav;
    protected VerseLocationStore mBibleInfo;
}
