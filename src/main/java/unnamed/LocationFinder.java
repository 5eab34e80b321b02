/*
 * Walks the events of an HTML parse to turn a Bookmark (state) into an otEPubWordLocation.
 * Elements whose class matches footnote, vnum or chapter-num raise hiddenDepth when passed to
 * showNote and lower it in showSection. A data-block_id attribute sets blockId and resets
 * wordIndex, and each word reported to clearHighlight is counted. When the count of visible words
 * reaches the bookmark's offset, foundLocation is set and parsing is cancelled; state must be set
 * before parsing.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

public class LocationFinder extends OTBaseObject
    implements ReadingEventHandler
{

	public LocationFinder()
	{
		// The \b anchors match whole class words only, so a class such as footnotes does not
		// match.
		m_mpIgnoredClassPattern = new RegexMatcher("\\b(?:footnote|vnum|chapter-num)\\b");
	}
	
	@Override
	public final void bindTitle(ParseCancelable helperfactory, String s)
	{
		if(hiddenDepth == 0)
			textVisible = true;
	}

	@Override
	public final void onHeaderCleared(HtmlFragmentParser htmltextparser)
	{
		textVisible = false;
	}

	@Override
	public final void showSection(ParseCancelable helperfactory, otXmlElement otxmlelement)
	{
		String s;
		if((s = otxmlelement.GetAttr("class")) != null && m_mpIgnoredClassPattern.pattern.matcher(s).find())
			hiddenDepth--;
	}

	@Override
	public final void applyStyle(HtmlFragmentParser htmltextparser, String s)
	{
	}

	@Override
	public final void clearHighlight(HtmlFragmentParser htmltextparser)
	{
		// Words are counted only after any pending verse has been matched, and only outside
		// ignored elements or while textVisible is set. Both branches call resolveAnchor before
		// reading the offset. With a target of 3 the fourth counted word matches, since
		// elementCount runs 0, 1, 2, 3.
		if(!verseMatchPending && (hiddenDepth == 0 || textVisible))
		{
			long targetOffset = 0L;
			if(state.hasResolvedWord())
			{
				state.resolveAnchor();
				targetOffset = state.endOffset;
			} else
			{
				state.resolveAnchor();
				targetOffset = state.startOffset;
			}
			if(elementCount == targetOffset)
			{
				foundLocation = otEPubWordLocation.create(state.productId, blockId, wordIndex);
				htmltextparser.CancelParsing();
			}
			elementCount++;
		}
		// wordIndex advances for every word, counted or not, so it stays the word's index within
		// the current block.
		wordIndex++;
	}

	@Override
	public final void showNote(ParseCancelable helperfactory, otXmlElement otxmlelement)
	{
		String s;
		if((s = otxmlelement.GetAttr("class")) != null && m_mpIgnoredClassPattern.pattern.matcher(s).find())
            hiddenDepth++;
        if((s = otxmlelement.GetAttr("data-block_id")) != null)
        {
        	blockId = StringFormatUtils.parseLeadingLong(new TextString(s).value);
            wordIndex = 0L;
        }
        // Counting waits for the element whose data-verse equals the bookmark's verse location.
        if(verseMatchPending && state.hasResolvedWord())
        {
        	s = otxmlelement.GetAttr("data-verse");
            if(s != null)
            {
                otVerseLocation otversionlocation = otVerseLocation.parse(new TextString(s));
                if(otversionlocation.compareLocation(state.getVerseLocation2()) == 0L)
                	verseMatchPending = false;
            }
        }
	}

	@Override
	public final void applyNote(HtmlFragmentParser htmltextparser, String s)
	{
	}

	public long blockId;
	public otEPubWordLocation foundLocation;
	public int hiddenDepth;
	public int elementCount;
	public boolean verseMatchPending;
	public long wordIndex;
	public Bookmark state;
	public final RegexMatcher m_mpIgnoredClassPattern;
	public boolean textVisible;

	{
		state = null;
		foundLocation = null;
		verseMatchPending = false;
		textVisible = false;
		hiddenDepth = 0;
		elementCount = 0;
	}
}
