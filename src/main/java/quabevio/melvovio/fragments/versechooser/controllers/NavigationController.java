/*
 * Provides the base controller type for the verse chooser. It holds shared numbers for the special
 * book entries, testament visibility flags, and display settings read through getters. Its
 * interface methods return null or 0 until a subclass such as ListNavigationController overrides
 * them.
 */
package quabevio.melvovio.fragments.versechooser.controllers;

import quabevio.melvovio.fragments.versechooser.data.NavDataItem;

import java.util.ArrayList;

import unnamed.DocumentProduct;
import unnamed.TocNav;

public class NavigationController implements NavigationControllerInterface
{
    public static final int END_MATTER = 223;
    public static final int NT_PREFACE = 231;
    public static final int OT_PREFACE = 221;
    public static final int NT_INTRO = 230;
    public static final int OT_INTRO = 220;
    public static final int GO_BUTTON_DATA_ID = 777;

    /**
     * ListNavigationController leaves books with any of these numbers out of its alphabetical
     * sections.
     */
    public static final int[] SPECIAL_BOOKS = { OT_INTRO, NT_INTRO, OT_PREFACE, NT_PREFACE, END_MATTER };

    // testament visibility
    public static final int SHOW_OT_ONLY = 1;
    public static final int SHOW_NT_ONLY = 2;
    public static final int SHOW_ALL = 3;

    protected int mVisibleTestaments;

    protected boolean mShowIntroEndMatter;

    protected boolean mShowIntroAndEndMatterInLineWithBooks;
    // whether the Go button is shown in the chapter and verse grids
    protected boolean mShowGoButtonInChapterVerseGrids = true;
    protected int mChapterVerseColCount;
    protected int mBookColCount;
    protected NavigationController mParent;
    protected boolean mInitialized;

    protected DocumentProduct mDoc;

    public boolean AreIntroAndEndMatterVisible()
    {
        return mShowIntroEndMatter;
    }

    public int GetVisibleTestamentsFlag(){ return mVisibleTestaments;}

    public boolean IsGoButtonVisible(){ return mShowGoButtonInChapterVerseGrids; }

    public boolean IsShowIntroAndEndMatterInLineWithBooks(){ return mShowIntroAndEndMatterInLineWithBooks;}

    public DocumentProduct getDocument()
    {
        return mDoc;
    }

    /**
     * These defaults give null lists, titles, parent and TOC, and zero sections and columns.
     * getDocument returns mDoc, which subclasses such as ListNavigationController set.
     */
    public ArrayList<NavDataItem> GetAllNavDataItemsForSection(int nSection)
    {
        return null;
    }

    public NavigationController GetParentNavigationController()
    {
        return null;
    }

    public int GetNumberOfSections()
    {
        return 0;
    }

    public String GetTitleForSection(int nSection)
    {
        return null;
    }

    public TocNav getTocNav()
    {
        return null;
    }

    public int getChapterVerseColCount()
    {
        return 0;
    }
}
