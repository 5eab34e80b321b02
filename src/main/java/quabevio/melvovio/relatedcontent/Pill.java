/*
 * A themed button that shows a short verse reference for a related-content location and opens that
 * location in a text engine fragment when tapped. init stores the locations and content and works
 * out the title, which is a compact chapter and verse string relative to bookLocation when the
 * start is a verse, and otherwise the location's own title. It then applies padding, font, color
 * and background from the theme. onClick hands the target to WebTextEngineFragment through its
 * static fields, then pushes that fragment inside the current popup or launches a new popup.
 */
package quabevio.melvovio.relatedcontent;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseButton;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.UIUtils;

import core.otBook.location.otVerseLocation;
import core.otRelatedContent.location.RCBibleLocation;
import core.otRelatedContent.location.RCCrossReferencesGroup;

import unnamed.BookLocation;

public class Pill extends BaseButton implements View.OnClickListener {

	RCBibleLocation rcLocation 		= null;
	BookLocation bookLocation = null;
	int index = -1;
	RCCrossReferencesGroup link	= null;
	private RelatedContent content = null;
	
	public Pill(Context context) {
		super(context);
	}

	public Pill(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Pill(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Pill(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	

	/**
	 * When the verse branch is not taken, rcLocation must be non-null, because its title is read
	 * directly.
	 */
	public void init(Context context, BookLocation bookLocation, RCBibleLocation rcLocation, RelatedContent content)
	{
		this.bookLocation = bookLocation;
		this.rcLocation = rcLocation;
		this.content = content;

		this.setOnClickListener(this);
		// Left and right padding is 8dp each, converted to pixels; top and bottom are zero.
		this.setPadding((int)UIUtils.convertDpToPixels(8), 0, (int)UIUtils.convertDpToPixels(8), 0);
		String titleStr = null;

		if(rcLocation != null && rcLocation.GetLocation() != null && rcLocation.GetLocation().GetStart() instanceof otVerseLocation)
		{//calculated according to the source location the pill substitutes for
			titleStr = setTitleBasedOnSourceLocation();
		}
		else
		{//pull off the rcLocation
			titleStr = this.rcLocation.GetTitle().value;
		}

		TypedValue bwColor=new TypedValue();
		// The attribute is resolved through references, and its data is used as a color int for
		// the text.
		getContext().getTheme().resolveAttribute(R.attr.otBlackOrWhiteBackground, bwColor, true);

        this.setFamilyAndStyle("SourceSansPro", "regular");

		this.setTextColor(bwColor.data);

		this.setText(titleStr);

		TypedValue buttonBackground=new TypedValue();
		getContext().getTheme().resolveAttribute(R.attr.otNineRelatedSearchButton, buttonBackground, true);
		// The background uses the resource id that the theme attribute resolves to, not a color.
		this.setBackgroundResource(buttonBackground.resourceId);
	}


	@Override
	public void onClick(View v) 
	{
		BookLocation location = null;
		// The range start is preferred; the document location is used only when there is no range,
		// and location stays null when rcLocation is null.
		if(rcLocation != null && rcLocation.GetLocation() != null)
		{//most frequently / common see if it is a book location
			location = rcLocation.GetLocation().GetStart();
		}
		else if(rcLocation != null)
		{//this location is a document location
			location = rcLocation.GetDocumentLocation();
		}

        DisplayMapping.Instance().dumpViewScreenCords(v);

		Bundle args = new Bundle();
		args.putInt("WindowID", 11);
		args.putInt("TEXTENGINEID", 11);
		// content must be non-null here, because it supplies the target container and the popup
		// checks below.
		args.putInt(FragmentTargetContainers.TargetKey, content.getTargetContainer());
		args.putBoolean("pill", true);
		args.putBoolean("rc", true);
		args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_popup_textengine);

		// At most one static field is set: the Bible location when there is a range, otherwise the
		// pill location when there is a document location, and neither when rcLocation is null.
		// Both must be set before the fragment is created.
		if(rcLocation != null && rcLocation.GetLocation() != null)
		{
			WebTextEngineFragment.mDefaultBibleLocation = location;
		}
		else if(rcLocation != null && rcLocation.GetDocumentLocation() != null)
		{
			WebTextEngineFragment.mPillLocation = rcLocation; //can not pass rc location through bundle
		}

		RelatedContent.setActionPill();

		// Both branches decide the same way: inside a popup the text engine is pushed onto that
		// popup's fragment stack, and otherwise a new popup anchored to the tapped view is
		// launched.
		if(UIUtils.isTablet() || content.inSplit())
		{
			if(content.inPopup())
			{
				FragmentStackManager.Instance().push(WebTextEngineFragment.class, args, this.content);
			}
			else
			{
				OTFragmentPopup.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), WebTextEngineFragment.class, args, v);
			}
		}
		else
		{
			if(content.inPopup())
				FragmentStackManager.Instance().push(WebTextEngineFragment.class, args, this.content);
			else
				OTFragmentPopup.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), WebTextEngineFragment.class, args, v);

		}
	}

	/**
	 * Returns "???" when the start is null. For example, with bookLocation at John 1, a range of
	 * John 3:16 to 3:18 gives "3:16-3:18", and with bookLocation in John 3 it gives "16-18".
	 * Without a bookLocation the end string comes back null, so no range is appended.
	 */
	private String setTitleBasedOnSourceLocation()
	{
		otVerseLocation verseLoc = null;
		BookLocation iLoc = this.rcLocation.GetLocation().GetStart();
		BookLocation iEndLoc = this.rcLocation.GetLocation().GetEnd();

		if(iLoc instanceof otVerseLocation)
			verseLoc = (otVerseLocation)iLoc;

		otVerseLocation endVerse = null;

		String chapVerse = null, endChapVerse = null;
		if(iEndLoc instanceof otVerseLocation) {
			endVerse = (otVerseLocation) iEndLoc;
		}

		if(iLoc == null)
		{
			return "???";
		}
		else
		{//have a start and end here for sure
			if(this.bookLocation == null)
			{
				if (verseLoc != null) {
					chapVerse = verseLoc.toDisplayString(false).toString();
				}
			}
			else
			{
				chapVerse = verseStringFromVerse(iLoc, this.bookLocation);
			}

			// An end part is appended only for an end that differs from the start and whose book
			// is positive.
			if(endVerse != null && endVerse.getBook() > 0)
			{
				if(!iLoc.IsEqual(iEndLoc))
				{
					endChapVerse = verseStringFromVerse(iEndLoc, this.bookLocation); //calculate chap, verse from the iEndLoc
				}
			}
		}

		if(endChapVerse != null)
		{
			chapVerse = chapVerse + "-" + endChapVerse;
		}

		return chapVerse;
	}

    /**
     * Returns null unless both arguments are verse locations; otherwise the output shortens as
     * more of the start matches the reference location.
     */
    private String verseStringFromVerse(BookLocation loc, BookLocation endebookLoc)
    {
        String retStr = null;
        otVerseLocation iLoc = null, endLoc = null;

        // should always be otVerseLocation here... otherwise early question
        if(loc instanceof otVerseLocation)
            iLoc = (otVerseLocation)loc;

        if(endebookLoc instanceof otVerseLocation)
            endLoc = (otVerseLocation)endebookLoc;

        // If book and chapter both match, only the verse is shown. If only the book matches,
        // "chapter:verse" is shown. Otherwise the full display text is used.
        if(iLoc != null && endLoc != null)
            if(iLoc.getBook() == endLoc.getBook() &&
                    iLoc.getChapter() == endLoc.getChapter())
            {//just chapter and verse here
                retStr = "" + iLoc.getVerse();
            }
            else if(iLoc.getBook() == endLoc.getBook())
            {
                retStr =  (""+iLoc.getChapter() + ":" + iLoc.getVerse());
            }
            else
            {
                retStr = ""+iLoc.toDisplayString(false).toString();
            }
        return retStr;
    }
}
