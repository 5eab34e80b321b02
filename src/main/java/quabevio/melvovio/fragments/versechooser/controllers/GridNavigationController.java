/*
 * Builds the cells of a verse chooser at three depths (the books, one book's chapters, or one
 * chapter's verses) and serves them as sections of rows of NavDataItem cells, with a matching list
 * of section titles. Initialize picks the depth from mCurrentLocation and runs one of three
 * builders, which fill mSectionData and mSectionTitles. The cell accessors then read those lists
 * by index and give null, 0 or -1 when an index is out of range. Choosing a cell makes a child
 * controller one level down, which copies the parent's display flags. The flag setters store a new
 * value, and they rebuild the grids only when the value changed after the first build.
 */
package quabevio.melvovio.fragments.versechooser.controllers;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.versechooser.data.NavDataItem;
import quabevio.melvovio.util.ActivityManager;

import core.otBook.location.otVerseLocation;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.BookNameFormatter;
import unnamed.DocumentProduct;
import unnamed.IntArray;
import unnamed.IntStorage;
import unnamed.ItemList;
import unnamed.MutableOTString;
import unnamed.TextString;
import unnamed.QueryResult2;
import unnamed.VerseLocationStore;

public class GridNavigationController extends NavigationController
{
	/**
	 * Bit 0x0001 of mVisibleTestaments marks the Old Testament books as shown. The constructors
	 * and setters here keep the mask at 1, 2 or 3.
	 */
	public boolean IsOTVisible()
   {
   return( ( mVisibleTestaments & 0x0001) != 0 );
   }

   /**
    * Bit 0x0002 marks the New Testament books. The value 0x0003 from SetShowAllBooks sets both
    * bits.
    */
   public boolean IsNTVisible()
   {
   return( ( mVisibleTestaments & 0x0002) != 0 );
   }

   public int getChapterVerseColCount() {
      return this.mChapterVerseColCount;
   }

   /**
    * This is -1 in a child controller, which lays out only chapters or verses.
    */
   public int getBookColCount() {
      return this.mBookColCount;
   }

   public DocumentProduct getDocument() {
      return this.mDoc;
   }


   protected DocumentProduct mDoc;
   /**
    * Null for the root grid. A child reads its display flags from it once, at construction.
    */
   protected NavigationController mParent;
   /**
    * Cells per book row. It is -1 in child controllers, which makes GetMaxColumns fall back to
    * mChapterVerseColCount.
    */
   protected int mBookColCount;
   /**
    * Cells per chapter or verse row, with the Go cell counted among them.
    */
   protected int mChapterVerseColCount;
   /**
    * Book and chapter fix the grid depth: both 0 gives the books, a book alone gives its chapters,
    * and both set gives the verses.
    */
   protected otVerseLocation mCurrentLocation;
   protected otVerseLocation mHighlightLocation;
   protected boolean mShowGoButtonInChapterVerseGrids;
   protected boolean mShowIntroEndMatter;
   protected boolean mShowIntroAndEndMatterInLineWithBooks;
   protected int mVisibleTestaments;
   protected VerseLocationStore mBibleInfo;
   protected otVerseLocation mTempLocation;
   /**
    * Sections, then rows, then cells. It is null until Initialize runs, and null again while
    * Reinitialize rebuilds.
    */
   protected ArrayList<ArrayList<ArrayList<NavDataItem>>> mSectionData;
   /**
    * Each added section gets one title, so index i here names section i of mSectionData.
    */
   protected ArrayList<String> mSectionTitles;
   /**
    * Stops Initialize from building a second time; Reinitialize clears it first.
    */
   protected boolean mInitialized;
   /**
    * Holds the book numbers in the order getBooks returns them. Every pass in BuildBookData
    * indexes into it.
    */
   protected ItemList mAllBookNumbers;



   /**
    * Root controller that starts at the book grid, since the location's book and chapter are 0.
    * All flags are set before Initialize because the build reads them.
    */
   public GridNavigationController( DocumentProduct doc, int bookColCount, int chapterVerseColCount )
   {
      mBookColCount= bookColCount;
      mChapterVerseColCount= chapterVerseColCount;
      mParent= null;
      mDoc= doc;
      mBibleInfo= mDoc.getProductContext().getVerseInfo();
      mCurrentLocation= new otVerseLocation( mDoc.GetObjectId(), 0, 0, 0, 0 );
      mShowGoButtonInChapterVerseGrids= true;
      mShowIntroEndMatter= true;
      mVisibleTestaments= 0x0003;
      mHighlightLocation= null;
      mSectionData= null;
      mSectionTitles= null;
      mInitialized= false;
      mShowIntroAndEndMatterInLineWithBooks= false;
      Initialize();
   }

   public static String ClassName()
   {
   return( "GridNavigationController" );
   }

   public String GetClassName()
   {
   return( "otEPubGridNavigationController" );
   }

   /**
    * Child controller for one book (chapter 0 gives the chapter grid) or for one chapter (the
    * verse grid). parent must not be null, since its flags are read here. The child shows both
    * testaments whatever the parent's mask is.
    */
   public GridNavigationController( DocumentProduct doc, int chapterVerseColCount, NavigationController parent,
         int book, int chapter )
   {
      mBookColCount= -1;
      mChapterVerseColCount= chapterVerseColCount;
      mHighlightLocation= null;
      mParent= parent;
      mDoc= doc;
      mBibleInfo= mDoc.getProductContext().getVerseInfo();
      mCurrentLocation= new otVerseLocation( mDoc.GetObjectId(), book, chapter, 0, 0 );
      mShowIntroAndEndMatterInLineWithBooks= mParent.IsShowIntroAndEndMatterInLineWithBooks();
      mShowGoButtonInChapterVerseGrids= mParent.IsGoButtonVisible();
      mShowIntroEndMatter= mParent.AreIntroAndEndMatterVisible();
      mVisibleTestaments= 0x0003;
      mSectionData= null;
      mSectionTitles= null;
      mInitialized= false;
      Initialize();
   }

   /**
    * Builds a root book grid and returns its child for the location's book and chapter, so
    * GetParentNavigationController leads back to the root. Example: a location with book 1 and
    * chapter 3 gives the verse grid of that chapter; with chapter 0 it gives the book's chapter
    * grid.
    */
   public static GridNavigationController CreateStackToLocationInDocument( DocumentProduct doc,
         otVerseLocation location, int bookCols, int chapterVerseCols )
   {
   GridNavigationController root= new GridNavigationController( doc, bookCols, chapterVerseCols );
   return( root.GetLeafControllerForLocation( location ) );
   }

   /**
    * Makes a child of this controller for the location's book and chapter, as
    * GetLeafControllerForLocation does, but without its null check.
    */
   public GridNavigationController CreateStackToLocationInDocument( otVerseLocation location )
   {
   return( new GridNavigationController( mDoc, mChapterVerseColCount, this, location.getBook(), location.getChapter() ) );
   }

   public GridNavigationController GetLeafControllerForLocation( otVerseLocation location )
   {
      if( location == null )
      {
      return( null );
      }
   return( new GridNavigationController( mDoc, mChapterVerseColCount, this, location.getBook(), location.getChapter() ) );
   }

   /**
    * Builds the display text of the current location. The chapter and verse builders use it as the
    * title of their numbered section.
    */
   public String GetTitleForRoot() {
      return MutableOTString.fromOTString(mCurrentLocation.toDisplayString(true)).toString();
   }

   public NavigationController GetParentNavigationController()
   {
      return( mParent );
   }

   public int GetMaxColumns()
   {
      if ( mBookColCount >= 0 )
      {
      return( mBookColCount );
      }

      return( mChapterVerseColCount );
   }

   /**
    * Reports 1 when no data exists, as when Initialize returned early because mBibleInfo was null.
    * That one section then has 0 rows.
    */
   public int GetNumberOfSections()
   {
      if ( mSectionData != null )
      {
      return( mSectionData.size() );
      }

   return( 1 );
   }

   public String GetTitleForSection( int sectionIndex )
   {
      if ( mSectionTitles != null && sectionIndex >= 0 && sectionIndex < mSectionTitles.size() )
      {
      return( mSectionTitles.get( sectionIndex ) );
      }

   return( null );
   }

   /**
    * Returns the list held by this controller, or null before Initialize has built anything.
    */
   public ArrayList<String> GetTitlesForAllSections()
   {
   return( mSectionTitles );
   }

   /**
    * Each setter acts only on a real change and rebuilds only after the first build; before that,
    * Initialize reads the stored value. Only BuildBookData reads the testament mask, so a rebuild
    * of a chapter or verse grid yields the same cells.
    */
   public void SetShowOTOnly()
   {
      if ( mVisibleTestaments != 0x0001 )
      {
      mVisibleTestaments= 0x0001;
         if ( mInitialized )
         {
         Reinitialize();
         }
      }
   }

   public void SetShowNTOnly()
   {
      if ( mVisibleTestaments != 0x0002 )
      {
      mVisibleTestaments= 0x0002;
         if ( mInitialized )
         {
         Reinitialize();
         }
      }
   }

   public void SetShowAllBooks()
   {
      if ( mVisibleTestaments != 0x0003 )
      {
      mVisibleTestaments= 0x0003;
         if ( mInitialized )
         {
         Reinitialize();
         }
      }
   }

   /**
    * When this flag is true, intro and end matter cells share rows and sections with the numbered
    * cells instead of forming sections of their own.
    */
   public void SetShowIntroAndEndMatterInLineWithBooks( boolean showIntroAndEndMatterInLineWithBooks )
   {
      if ( mShowIntroAndEndMatterInLineWithBooks != showIntroAndEndMatterInLineWithBooks )
      {
      mShowIntroAndEndMatterInLineWithBooks= showIntroAndEndMatterInLineWithBooks;
         if ( mInitialized )
         {
         Reinitialize();
         }
      }
   }

   public void SetShowIntroAndEndMatter( boolean showIntroEndMatter )
   {
      if ( mShowIntroEndMatter != showIntroEndMatter )
      {
      mShowIntroEndMatter= showIntroEndMatter;
         if ( mInitialized )
         {
         Reinitialize();
         }
      }
   }

   /**
    * The Go flag adds a leading cell to the first row of a chapter or verse grid. The book grid
    * does not read it.
    */
   public void SetShowGoButton( boolean showGoButtonInChapterVerseGrids )
   {
      if ( mShowGoButtonInChapterVerseGrids != showGoButtonInChapterVerseGrids )
      {
      mShowGoButtonInChapterVerseGrids= showGoButtonInChapterVerseGrids;
         if ( mInitialized )
         {
         Reinitialize();
         }
      }
   }

   /**
    * Drops the built lists and clears mInitialized so the guard in Initialize lets the build run
    * again. New lists are made, so a list taken earlier from GetTitlesForAllSections keeps the old
    * titles.
    */
   private void Reinitialize()
   {
      if ( mInitialized )
      {
      mInitialized= false;
      mSectionData= null;
      mSectionTitles= null;
      }
   Initialize();
   }

   private void Initialize()
   {
      // Returns without building when the grids are already built or the document or verse info is
      // missing, which leaves mSectionData null.
      if ( mInitialized || mDoc == null || mBibleInfo == null )
      {
      return;
      }

   mInitialized= true;
   mTempLocation= new otVerseLocation( mDoc.GetObjectId(), 0, 0, 0, 0 );
   mSectionData= new ArrayList<ArrayList<ArrayList<NavDataItem>>>();
   mSectionTitles= new ArrayList<String>();
      // Example: book 5 with chapter 2 gives the verse grid of that chapter, book 5 with chapter 0
      // gives its chapter grid, and book 0 gives the book grid.
      if ( mCurrentLocation.getBook() > 0 && mCurrentLocation.getChapter() > 0 )
      {
      BuildVerseData();
      }
      else if ( mCurrentLocation.getBook() > 0 )
      {
      BuildChapterData();
      }
      else
      {
      BuildBookData();
      }
   }

   public ArrayList<NavDataItem> GetAllNavDataItemsForSection( int sectionIndex )
   {
   // Copies the rows of the section, in row order, into one new list. An unknown section gives an
   // empty list rather than null.
   ArrayList<NavDataItem> result= new ArrayList<NavDataItem>();
   ArrayList<ArrayList<NavDataItem>> items= GetRowsForSection( sectionIndex );
      if ( items != null )
      {
         for ( int i= 0; i < items.size(); i++ )
         {
         result.addAll( GetNavDataItemsForRow ( sectionIndex, i ) );
         }
      }

   return( result );
   }

   /** The number of rows of the section; 0 for an unknown section. */
   public int GetNumberOfRowsInSection( int sectionIndex )
   {
   ArrayList<ArrayList<NavDataItem>> rows= GetRowsForSection( sectionIndex );
   return( rows != null ? rows.size() : 0 );
   }

   /** The number of cells of the row; 0 for an unknown row. */
   public int GetNumberOfCellsInRow( int sectionIndex, int rowIndex )
   {
   ArrayList<NavDataItem> row= GetNavDataItemsForRow( sectionIndex, rowIndex );
   return( row != null ? row.size() : 0 );
   }

   private NavDataItem GetNavDataItemForCell( int sectionIndex, int rowIndex, int cellIndex )
   {
   // Each lookup step gives null when its index is out of range, so a bad section, row or cell
   // index yields null.
   ArrayList<NavDataItem> row= GetNavDataItemsForRow( sectionIndex, rowIndex );
      if ( row != null && cellIndex >= 0 && cellIndex < row.size() )
      {
      return( row.get( cellIndex ) );
      }

   return( null );
   }

   public TextString GetTitleForCell( int sectionIndex, int rowIndex, int cellIndex )
   {
   NavDataItem item= GetNavDataItemForCell( sectionIndex, rowIndex, cellIndex );
   return( item != null ? item.getTitle() : null );
   }

   /** The verse the cell stands for; null for an unknown cell. */
   public otVerseLocation GetLocationForCell( int sectionIndex, int rowIndex, int cellIndex )
   {
   NavDataItem item= GetNavDataItemForCell( sectionIndex, rowIndex, cellIndex );
   return( item != null ? NavDataItem.asType( item.getLocation(), otVerseLocation.class ) : null );
   }

   /** True when choosing the cell opens the text (a verse, or a Go cell) rather than a deeper grid. */
   public boolean CellHasValidLocation( int sectionIndex, int rowIndex, int cellIndex )
   {
   NavDataItem item= GetNavDataItemForCell( sectionIndex, rowIndex, cellIndex );
   return( item != null && item.hasValidLocation() );
   }

   /** The grid one level down from the cell: a book's chapters or a chapter's verses. */
   public GridNavigationController GetNavigationControllerForCell( int sectionIndex, int rowIndex, int cellIndex )
   {
   otVerseLocation location= GetLocationForCell( sectionIndex, rowIndex, cellIndex );
      if ( location == null )
      {
      return( null );
      }

   // The child's depth follows the cell. A book cell (chapter 0) gives a chapter grid. A chapter
   // cell or Go cell in a chapter grid gives that chapter's verse grid. A verse cell gives the
   // same chapter's verse grid again.
   return( new GridNavigationController( mDoc, mChapterVerseColCount, this, location.getBook(), location.getChapter() ) );
   }

   /** The book of the cell's location; -1 for an unknown cell or one without a location. */
   public int GetBookNumberForCell( int sectionIndex, int rowIndex, int cellIndex )
   {
   otVerseLocation location= GetLocationForCell( sectionIndex, rowIndex, cellIndex );
   return( location != null ? location.getBook() : -1 );
   }

   private ArrayList<ArrayList<NavDataItem>> GetRowsForSection( int sectionIndex )
   {
      // Gives null when mSectionData is null or the index is out of range. The public callers turn
      // that into null, 0 or an empty list.
      if ( mSectionData != null && sectionIndex >= 0 && sectionIndex < mSectionData.size() )
      {
      return( mSectionData.get( sectionIndex ) );
      }

   return( null );
   }

   private ArrayList<NavDataItem> GetNavDataItemsForRow( int sectionIndex, int rowIndex )
   {
   ArrayList<ArrayList<NavDataItem>> rows= GetRowsForSection( sectionIndex );
      if ( rows != null && rows != null && rowIndex >= 0 && rowIndex < rows.size() )
      {
      return( rows.get( rowIndex ) );
      }

   return( null );
   }

   private void BuildBookData()
   {
      // Walks the book numbers in up to five passes that share the index h: leading flagged
      // numbers as introduction, Old Testament books, flagged numbers as New Testament
      // introduction, New Testament books, and then everything left as end matter. A hidden pass
      // still advances h, so each later pass starts in the right place.
      boolean showOT= IsOTVisible();
      boolean showNT= IsNTVisible();
   // Collects rows for the section being built. It is reset only when that section is added, so
   // rows from a pass whose section was not added carry on into the next one.
   ArrayList<ArrayList<NavDataItem>> section= new ArrayList<ArrayList<NavDataItem>>();
   ArrayList<NavDataItem> row= new ArrayList<NavDataItem>();
      TextString title;
      TextString title2;
   // PARSE BOOKS FLAT
      mAllBookNumbers= new ItemList( Long.class );
   IntStorage books= mBibleInfo.getBooks();
      for ( int i= 0; i < books.Length(); i++ )
      {
      mAllBookNumbers.add( Long.valueOf( books.get( i ) ) );
      }
   int bn=0;
   // one index runs through all groups; each group continues where the previous one stopped
   int h;
      int numberOfBooks= mAllBookNumbers.Length();
      // Intro pass: it stops at the first number that isSpecialNumber does not flag.
      for ( h = 0; h < numberOfBooks; h++ ) {
         bn = (int)((long)mAllBookNumbers.get((long)h));
         if( ! BookNameFormatter.isSpecialNumber(bn) ) {
            break;
         }
         if (mShowIntroEndMatter) {
            NavDataItem item = new NavDataItem(1, false, false, this,
                  new otVerseLocation(mDoc.GetObjectId(), bn, 0, 0L, 0), TextString.fromString(BookNameFormatter.getBookName(bn, true)), h );
            row.add( item );
            // Outside line mode, each intro cell gets its own row. In line mode, cells fill a row
            // up to mBookColCount, and a partly filled row carries on into the book pass.
            if (!mShowIntroAndEndMatterInLineWithBooks || row.size() == this.mBookColCount) {
               section.add(row);
               row = new ArrayList<NavDataItem>();
            }
         }
      }
      // Intro materials
      if ( section.size() > 0 && mShowIntroEndMatter )
      {
         // In line mode neither the section nor the row is closed, so the intro cells head the
         // first Old Testament rows and fall under that section's title.
         if ( ! mShowIntroAndEndMatterInLineWithBooks )
         {
         mSectionData.add( section );
         section= new ArrayList<ArrayList<NavDataItem>>();
         mSectionTitles.add( TextString.fromString( ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.introduction ) ).value );
         }
      }
      // ot
      for( ; h < mAllBookNumbers.Length(); h++ )
      {
      bn= (int)((long)mAllBookNumbers.get((long)h));
         if( BookNameFormatter.isSpecialNumber(bn) )
         {
            break;
         }
         // Numbers 40 to 66 end this pass even when isSpecialNumber is false, leaving them to the later
         // passes.
         if( bn >= 40 && bn <= 66 )
         {
            break;
         }
         // With the OT hidden, the loop still runs to move h past these books.
         if ( showOT )
         {
            TextString bookName= TextString.fromString(BookNameFormatter.getBookName( bn, true ));
            NavDataItem item= new NavDataItem( 1, false, true, this,
                  new otVerseLocation(  mDoc.GetObjectId(), bn, 0, 0, 0 ), bookName, h );
            row.add( item );
            // Example: 39 books at 5 columns close 7 full rows here. The 4 books left over are
            // added just below, for 8 rows in all.
            if ( row.size() == this.mBookColCount )
            {
            section.add( row );
            row= new ArrayList<NavDataItem>();
            }
         }
      }
      if ( row.size() > 0 && showOT )
      {
      section.add( row );
      row= new ArrayList<NavDataItem>();
      }
      if ( section.size() > 0 && showOT )
      {
            mSectionData.add( section );
            section= new ArrayList<ArrayList<NavDataItem>>();
            mSectionTitles.add( TextString.fromString( ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.old_testament ) ).value );
         }
      // intro nt materials
      for( ; h < mAllBookNumbers.Length(); h++ )
      {
      // This pass picks up the flagged numbers between the two testaments. If the OT pass stopped
      // at 40 instead, the first number here is unflagged, so the loop ends at once and leaves h
      // at 40 for the NT pass.
      bn= (int)((long)mAllBookNumbers.get((long)h));
         if( ! BookNameFormatter.isSpecialNumber(bn) )
         {
            break;
         }
         if ( mShowIntroEndMatter )
         {
         title2= TextString.fromString(BookNameFormatter.getBookName( bn, true ));
         NavDataItem item= new NavDataItem( 1, false, true, this,
               new otVerseLocation(  mDoc.GetObjectId(), bn, 0, 0, 0 ), title2, h );
         row.add( item );
            if ( ! mShowIntroAndEndMatterInLineWithBooks || row.size() == this.mBookColCount )
            {
            section.add( row );
            row= new ArrayList<NavDataItem>();
            }
         }
      }
      // Intro materials
      if ( section.size() > 0 && mShowIntroEndMatter )
      {
         if ( ! mShowIntroAndEndMatterInLineWithBooks )
         {
         mSectionData.add( section );
         section= new ArrayList<ArrayList<NavDataItem>>();
         mSectionTitles.add( TextString.fromString( ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.new_testament_introduction ) ).value );
         }
      }
      // nt
      for( ; h < mAllBookNumbers.Length(); h++ )
      {
      // NT pass: it runs to the next flagged number or the end of the list. With the NT hidden it
      // still advances h.
      bn= (int)((long)mAllBookNumbers.get((long)h));
         if( BookNameFormatter.isSpecialNumber(bn) )
         {
            break;
         }
         if ( showNT )
         {
         title= TextString.fromString(BookNameFormatter.getBookName( bn, true ));
         NavDataItem item= new NavDataItem( 1, false, true, this, new otVerseLocation(  mDoc.GetObjectId(), bn, 0, 0, 0 ), title, h );
         row.add( item );
            if ( row.size() == this.mBookColCount )
            {
            section.add( row );
            row= new ArrayList<NavDataItem>();
            }
         }
      }
      if ( row.size() > 0 && showNT )
      {
       section.add( row );
      // Outside line mode, the flushed row is replaced by an empty one before the end matter pass.
      if ( ! mShowIntroAndEndMatterInLineWithBooks )
      {
      row= new ArrayList<NavDataItem>();
      }
      }
      if ( section.size() > 0 && showNT )
      {
            mSectionData.add( section );
            section= new ArrayList<ArrayList<NavDataItem>>();
            mSectionTitles.add( TextString.fromString( ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.new_testament ) ).value );
      }
      // other intro and end matter not nt
      if ( mShowIntroEndMatter )
      {
         for( ; h < mAllBookNumbers.Length(); h++ )
         {
         // End matter pass: it takes every remaining number, flagged or not, and puts each in a
         // row of its own.
         bn= (int)((long)mAllBookNumbers.get((long)h));
            if ( row != null )
            {
            title= TextString.fromString(BookNameFormatter.getBookName( bn, true ));
            NavDataItem item= new NavDataItem( 1, false, false, this,
                  new otVerseLocation(  mDoc.GetObjectId(), bn, 0, 0, 0 ), title, h );
               row.add( item );
            section.add( row );
            row= new ArrayList<NavDataItem>();
            }
         }
         if ( section.size() > 0 )
         {
            // The end matter section is added, under its title, only outside line mode.
            if ( ! mShowIntroAndEndMatterInLineWithBooks )
            {
            mSectionData.add( section );
               mSectionTitles.add( TextString.fromString( ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.end_matter ) ).value );
            }
         }
      }
   }

   /**
    * Returns the numbers with every isSpecialNumber entry first, in input order, followed by the rest in
    * ascending order. Example: [3, X, 1, Y] with X and Y flagged copies to [3, 0, 1, 0], sorts to
    * [0, 0, 1, 3], then overwrites the front to give [X, Y, 1, 3].
    */
   private IntStorage specialsort(IntStorage ao){
      // Unflagged numbers are copied to their own positions and flagged slots stay 0, so sorting
      // moves those placeholder zeros to the front. The second loop then writes the flagged
      // numbers over them. This ordering holds while the unflagged numbers are not negative.
      long[] anewarray = new long[ao.Length()];
      for( int i = 0; i < ao.Length(); i++ ) {
         if( !BookNameFormatter.isSpecialNumber(ao.get(i)) ) {
            anewarray[i] = ao.get(i);
         }
      }

      Arrays.sort(anewarray);

      int numOfActualVerses = 0;

      // numOfActualVerses counts the flagged numbers written so far, so it is always the next free
      // front slot.
      for( int i = 0; i < ao.Length(); i++ ) {
         if( BookNameFormatter.isSpecialNumber(ao.get(i)) ) {
            anewarray[numOfActualVerses] = ao.get(i);
            numOfActualVerses++;
         }
      }

      // The result has the same length as the input. The int cast loses nothing, because every
      // value came from an int.
      IntArray alongarr = new IntArray(anewarray.length);
      for( int i = 0; i < anewarray.length; i++ ) {
         alongarr.set(i, (int)anewarray[i]);
      }

      return alongarr;
   }

   private void BuildChapterData()
   {
   // Lays out one book's chapters. Flagged chapter numbers come first after specialsort and become
   // intro cells. The numbered chapters then fill rows of mChapterVerseColCount, with an optional
   // Go cell first.
   ArrayList<ArrayList<NavDataItem>> section= new ArrayList<ArrayList<NavDataItem>>();
   ArrayList<NavDataItem> row= new ArrayList<NavDataItem>();
      MutableOTString title;
      MutableOTString title2;
      MutableOTString title3;
   IntStorage verseNumbers= specialsort(mBibleInfo.getChapterNumbers( mCurrentLocation.getBook() ));
   int h;
      // verseNumbers comes from specialsort, so the leading isSpecialNumber entries are the intro items and
      // this loop stops at the first other one.
      for( h= 0; h < verseNumbers.Length(); h++ )
      {
         int vn= verseNumbers.get(h);
         if( ! BookNameFormatter.isSpecialNumber(vn) )
         {
            break;
         }
         if ( mShowIntroEndMatter )
         {
         title2= new MutableOTString(BookNameFormatter.getBookName( vn, true ));
         NavDataItem item= new NavDataItem( 2, false, true, this,
               new otVerseLocation( mDoc.GetObjectId(), mCurrentLocation.getBook(), vn, 0, 0 ), new TextString(title2), h );
         row.add( item );
         // Outside line mode, each intro cell is its own row. In line mode, they all go into one
         // row with no column check, and that row carries on into the chapter rows.
         if ( ! mShowIntroAndEndMatterInLineWithBooks )
         {
         section.add( row );
         row= new ArrayList<NavDataItem>();
         }
         }
      }
      if ( section.size() > 0 && mShowIntroEndMatter )
      {
         if ( ! mShowIntroAndEndMatterInLineWithBooks )
         {
         mSectionData.add( section );
         section= new ArrayList<ArrayList<NavDataItem>>();
         mSectionTitles.add( TextString.fromString( ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.introduction ) ).value );
         }
      }
      // Continues from h. Entries for which isSpecialNumber is true are skipped here rather than ending the
      // loop.
      for( ; h < verseNumbers.Length(); h++ )
      {
         int vn= verseNumbers.get(h);
         if( ! BookNameFormatter.isSpecialNumber(vn) )
         {
         // The Go cell appears only while nothing has been placed yet, so it is left out in line
         // mode when intro cells exist. It points at verse 1 of the first numbered chapter.
         if ( section.size() == 0 && row.size() == 0 && mShowGoButtonInChapterVerseGrids )
            {
            title3= new MutableOTString();
         title3.appendString(ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.go) );
         NavDataItem item= new NavDataItem( 2, false, true, this,
               new otVerseLocation( mDoc.GetObjectId(), mCurrentLocation.getBook(), vn, 1, 0 ), new TextString(title3), h );
            row.add( item );
            }
            title= new MutableOTString();
            // Example: chapters 1 to 10 at 5 columns with Go give the rows [Go,1,2,3,4],
            // [5,6,7,8,9] and [10].
            title.appendLong(verseNumbers.get(h));
         NavDataItem item= new NavDataItem( 2, false, true, this,
               new otVerseLocation( mDoc.GetObjectId(), mCurrentLocation.getBook(), vn, 0, 0 ), new TextString(title), h );
            row.add( item );
            if ( row.size() == this.mChapterVerseColCount )
            {
            section.add( row );
            row= new ArrayList<NavDataItem>();
            }
         }
      }
      if ( row.size() > 0 )
      {
      section.add( row );
      }
      // The numbered section takes GetTitleForRoot, the display text of the current location, as
      // its title.
      if ( section.size() > 0 )
      {
      mSectionData.add( section );
      mSectionTitles.add( GetTitleForRoot() );
      }
   }

   private void BuildVerseData()
   {
   // Uses the same layout as BuildChapterData one level down. Each cell carries the current book
   // and chapter plus a verse number, and the first NavDataItem argument is 3 instead of 2.
   ArrayList<ArrayList<NavDataItem>> section= new ArrayList<ArrayList<NavDataItem>>();
   ArrayList<NavDataItem> row= new ArrayList<NavDataItem>();
      MutableOTString title;
      MutableOTString title2;
      MutableOTString title3;
   IntStorage verseNumbers= specialsort(mBibleInfo.getVerseNumbers( mCurrentLocation.getBook(),
            mCurrentLocation.getChapter() ));
   int h;
      for( h= 0; h < verseNumbers.Length(); h++ )
      {
         int vn= verseNumbers.get(h);
         if( ! BookNameFormatter.isSpecialNumber(vn) )
         {
            break;
         }
         if ( mShowIntroEndMatter )
         {
         title2= new MutableOTString(BookNameFormatter.getBookName( vn, true ));
         NavDataItem item= new NavDataItem( 3, false, false, this,
               new otVerseLocation( mDoc.GetObjectId(), mCurrentLocation.getBook(), mCurrentLocation.getChapter(), vn, 0 ),
               new TextString(title2), h );
         row.add( item );
         if ( ! mShowIntroAndEndMatterInLineWithBooks )
         {
         section.add( row );
         row= new ArrayList<NavDataItem>();
         }
         }
      }
      if ( section.size() > 0 && mShowIntroEndMatter )
      {
         if (! mShowIntroAndEndMatterInLineWithBooks )
         {
         mSectionData.add( section );
         section= new ArrayList<ArrayList<NavDataItem>>();
         mSectionTitles.add( TextString.fromString( ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.introduction ) ).value );
         }
      }
      // Unlike the chapter grid, this loop ends at the next isSpecialNumber entry, so such entries after
      // the main numbers are not shown.
      for( ; h < verseNumbers.Length(); h++ )
      {
         int vn= verseNumbers.get(h);
         if( BookNameFormatter.isSpecialNumber(vn) )
         {
            break;
         }
         // The Go cell points at verse 1 of this chapter. It is the only cell here built with true
         // as the second NavDataItem argument.
         if ( section.size() == 0 && row.size() == 0 && mShowGoButtonInChapterVerseGrids )
         {
         title3= new MutableOTString();
         title3.appendString(ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getString( R.string.go) );
         NavDataItem item= new NavDataItem( 3, true, false, this,
               new otVerseLocation( mDoc.GetObjectId(), mCurrentLocation.getBook(), mCurrentLocation.getChapter(), 1, 0 ),
               new TextString(title3), h );
         row.add( item );
         }
         title= new MutableOTString();
         title.appendLong(verseNumbers.get(h));
      NavDataItem item= new NavDataItem( 3, false, false, this,
            new otVerseLocation( mDoc.GetObjectId(), mCurrentLocation.getBook(), mCurrentLocation.getChapter(), vn, 0 ),
            new TextString(title), h );
         row.add( item );
         // The Go cell counts toward the column limit, so the first row holds one verse fewer than
         // the rows after it.
         if ( row.size() == this.mChapterVerseColCount )
         {
         section.add( row );
         row= new ArrayList<NavDataItem>();
         }
      }
      if ( row.size() > 0 )
      {
      section.add( row );
      }
      // A chapter with an empty number list adds no section, so GetNumberOfSections then reports
      // 0.
      if ( section.size() > 0 )
      {
      mSectionData.add( section );
      mSectionTitles.add( GetTitleForRoot() );
      }
   }
}
