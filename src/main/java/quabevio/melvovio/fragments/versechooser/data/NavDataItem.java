/*
 * A verse-chooser navigation node: NavItem holds the location, text, index and leaf range, and
 * this class adds the mBCV value, the mGT and mMore flags, a dictionary flag and the controller
 * that produced the item. getChildNavController builds the controller for the next level down,
 * either a grid of one book and chapter or a new list keyed by the item's index. The grid is sized
 * by the column count that the producing controller's parent reports. hasMore and hasValidLocation
 * combine the leaf state with the extra flags and the verse location parts.
 */
package quabevio.melvovio.fragments.versechooser.data;

import quabevio.melvovio.fragments.versechooser.controllers.GridNavigationController;
import quabevio.melvovio.fragments.versechooser.controllers.ListNavigationController;
import quabevio.melvovio.fragments.versechooser.controllers.NavigationController;

import core.otBook.location.otVerseLocation;

import unnamed.BookNameFormatter;
import unnamed.BookLocation;
import unnamed.TextString;

public class NavDataItem extends NavItem
{
	/**
	 * The controller that produced this item; getParentNavController and getChildNavController
	 * both dereference it, so it must not be null when they are called.
	 */
	private NavigationController mController;
	int mBCV;
	boolean mGT;
	boolean mMore;
	/**
	 * Starts false and changes only through setDictionary; isDictionary reads this field, not the
	 * bDictionary value the last constructor passes to the superclass.
	 */
	boolean mDictionary = false;

	public NavDataItem(int nBCV, boolean bGT, boolean bMore, NavigationController mController, BookLocation loc, TextString data, long nIndex)
	{
		super(loc, data, nIndex);

		mBCV = nBCV;
		mGT = bGT;
		mMore = bMore;
		this.mController = mController;
	}

	public NavDataItem(int nBCV, boolean bGT, boolean bMore, NavigationController mController, BookLocation loc, TextString data, long nIndex, long rangeL, long rangeH, boolean isLEAF)
	{
		super(loc, data, nIndex, rangeL, rangeH, isLEAF);

		mBCV = nBCV;
		mGT = bGT;
		mMore = bMore;
		this.mController = mController;
	}

    public NavDataItem(int nBCV, boolean bGT, boolean bMore, NavigationController mController, BookLocation loc, TextString data, long nIndex, long rangeL, long rangeH, boolean isLEAF, boolean bDictionary)
    {
        super(loc, data, nIndex, rangeL, rangeH, isLEAF, bDictionary);

        mBCV = nBCV;
        mGT = bGT;
        mMore = bMore;
        this.mController = mController;
    }

	public int getBCV()
	{
		return mBCV;
	}

	public boolean isGoTo()
	{
		return mGT;
	}

	public boolean hasMore()
	{
		// Equivalent to !isLeaf() || mMore: a non-leaf always has more, and a leaf has more only
		// when mMore is set, so a leaf built with bMore false returns false.
		return !(isLeaf() && !mMore);
	}

	public boolean isDictionary()
	{
		return mDictionary;
	}

	public void setDictionary(boolean mDictionary)
	{
		this.mDictionary = mDictionary;
	}

	public NavigationController getNavController()
	{
		return mController;
	}

	public NavigationController getChildNavController()
	{
		// A list controller drills into a grid when the location has a verse but no base (EPub)
		// location. Otherwise it opens another list keyed by this item's index. Any other controller always yields a
		// grid.
		if (mController instanceof ListNavigationController)
		{
			// The grid branch takes the book and chapter from the verse location and the column
			// count from the parent controller; the list branch truncates the long index to int.
			if (getLocation() != null && getLocation().getVerseLocation() != null && getLocation().getBaseLocation() == null)
				return new GridNavigationController(mController.getDocument(), getChapterVerseColCount(), mController, asType(getLocation(),
																															   otVerseLocation.class)
						.getBook(),
						asType(getLocation(), otVerseLocation.class).getChapter()
				);
			else
				return new ListNavigationController(mController.getDocument(), mController, (int) getIndex());
		}
		else
		{
			return new GridNavigationController(mController.getDocument(), getChapterVerseColCount(), mController, asType(getLocation(),
																												   otVerseLocation.class)
					.getBook(),
					asType(getLocation(), otVerseLocation.class).getChapter()
			);
		}
	}

	public NavigationController getParentNavController()
	{
		return mController.GetParentNavigationController();
	}

	public boolean hasValidLocation()
	{
		// True when all three parts are positive, or when any part passes BookNameFormatter.isSpecialNumber. Otherwise,
		// including a null loc, the result is isLeaf().
		otVerseLocation loc = asType(getLocation(), otVerseLocation.class);

		// Example: book 1, chapter 0, verse 0 fails this test because chapter is not positive, so
		// the result rests on the special-number checks and then on isLeaf().
		if (loc != null && loc.getBook() > 0 && loc.getChapter() > 0 && loc.getVerse() > 0)
			return true;

		if (loc != null && BookNameFormatter.isSpecialNumber(loc.getBook()))
			return true;

		if (loc != null && BookNameFormatter.isSpecialNumber(loc.getChapter()))
			return true;

		if (loc != null && BookNameFormatter.isSpecialNumber(loc.getVerse()))
			return true;

		return isLeaf();
	}

	@Override
	public BookLocation getLocation()
	{
		// Only delegates to NavItem.
		return super.getLocation();
	}

	private int getChapterVerseColCount()
	{
		// Returns 0 when the producing controller has no parent; otherwise it asks the parent,
		// calling getParentNavController twice.
		return (getParentNavController() != null ? getParentNavController().getChapterVerseColCount() : 0);
	}
}
