/*
 * Turns a range of parsed book text into one XHTML page held in mText. Parse makes this object the
 * TextEngine's parser listener, runs the engine's parser from the start location, and then hands
 * the listener back to the engine. While the parser runs it calls the word, literal and tag
 * methods, and each one appends markup to mText only while the current position is inside the
 * requested range. That range comes from verse markers in verse mode or from record/offset
 * comparisons otherwise. The header is inserted before the body and the footer appended after it,
 * and SaveToDisk writes the result to mFilename.
 */
package core.otReader.textRendering;

import core.otBook.bookDatabase.Database11;
import core.otBook.util.otBCV;
import core.otBook.util.otBookLocation;
import core.otBook.util.otVerseRange;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.file.otFileIO;
import core.otFoundation.graphics.otColor;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

public class XHTMLTextParserListener extends ParserListenerBase
{
    /**
     * Static form of the class name, returned as a char array that includes the trailing '\0'
     * character.
     */
    public static char[] ClassName()
    {
        return "XHTMLTextParserListener\0".toCharArray();
    }

    /**
     * Instance form of ClassName. It builds an array with the same contents, so both calls give
     * equal results.
     */
    public char[] GetClassName()
    {
        return "XHTMLTextParserListener\0".toCharArray();
    }

    /**
     * Engine that supplies the parser, the word database, the workbook and the document id. It is
     * set only by Parse, so every callback that uses it needs Parse to have run first.
     */
    protected TextEngine mTextEngine;
    /**
     * Number of tab characters RenderWord writes before each word. StartListFormatted raises it
     * and EndListFormatted lowers it by the same level.
     */
    protected int mTabs;
    /**
     * When true, the next word or non-terminator literal gets a leading space. Block-level tags
     * clear it so that text starting a heading, paragraph or line has no space in front.
     */
    protected boolean mAddSpace;
    /**
     * While true, RenderWord writes nothing for each word but still reports the end-of-range
     * state. Initialize sets it to false.
     */
    protected boolean mEgnoreWord;
    /**
     * End flag used in verse mode. Only VerseLocationMarker sets it, on the marker that follows
     * the end verse.
     */
    protected boolean mAtEnd;
    /**
     * In-range flag used in verse mode. VerseLocationMarker recomputes it at every verse marker.
     */
    protected boolean mInRange;
    /**
     * Set when the marker for the end verse has been seen, so that the next marker ends output.
     */
    protected boolean mStopAtNextVerse;
    /**
     * True when the start location names a book (book > 0). It picks verse-marker tracking over
     * record/offset comparison in InRange and AtEnd.
     */
    protected boolean mVerseMode;
    /**
     * Start of the range. In verse mode Parse fills in its record and offset, which changes the
     * caller's object because the reference is stored, not a copy.
     */
    protected otBookLocation mStartLocation;
    protected otBookLocation mEndLocation;
    /**
     * Target file for SaveToDisk. Its directory is also where ImageTag and VideoTag put the media
     * files they extract.
     */
    protected otURL mFilename;
    protected otString mTitle;
    /**
     * Output buffer for the whole page. Initialize creates it empty and nothing else clears it, so
     * a second Parse call adds to earlier output.
     */
    protected otString mText;
    /**
     * Cached header text. BuildXHTMLHeader builds the default only while this is empty, so a
     * non-empty value from SetHeader is used as it is.
     */
    protected otString mHeader;
    protected otString mFooter;
    /**
     * Counts double-quote literals. The count resets when it reaches 2, so it alternates between
     * an opening and a closing quote.
     */
    protected int mDoubleQuoteCount;
    protected int mSingleQuoteCount;
    /**
     * True between a list start and its first ListElementTag, so the first item opens with <li>
     * and does not close an earlier one.
     */
    protected boolean mStartList;
    /**
     * Pre-filled value for a question or fill-in input. StartInputTag sets it and EndInputTag
     * writes it and then clears it.
     */
    protected otString mAnswer;
    protected boolean mInQuestionTag;
    protected boolean mInFillinTag;
    protected boolean mInCheckMarkTag;
    protected boolean mIsChecked;
    /**
     * Set while a single-choice group is open. Check marks inside it render as radio buttons and
     * share the group's form.
     */
    protected boolean mInCheckOne;
    protected boolean mInCheckMulti;

    /**
     * Creates the listener with an empty file name and title. Call Parse with an engine before the
     * tag callbacks are used.
     */
    public XHTMLTextParserListener()
    {
        Initialize();
    }

    public XHTMLTextParserListener(otURL filename, otString title)
    {
        // Initialize has to run first, because it creates the mFilename and mTitle objects that
        // the two Strcpy calls below copy into. Without it they would still be null.
        Initialize();
        this.mFilename.Strcpy(filename);
        this.mTitle.Strcpy(title);
    }

    /**
     * Resets the per-render state and replaces the string objects with new empty ones, which also
     * drops any header or footer set earlier through SetHeader or SetFooter.
     */
    public void Initialize()
    {
        mTabs = 0;
        mAddSpace = true;
        mEgnoreWord =false;
        mAtEnd = false;
        mInRange = false;
        mStopAtNextVerse = false;
        mFilename = new otURL();
        mTitle = new otString();
        mText = new otString();
        mHeader = new otString();
        mFooter = new otString();
        mAnswer = null;
        mInQuestionTag = false;
        mInFillinTag = false;
        mInCheckMarkTag = false;
        mIsChecked = false;
        mInCheckOne = false;
        mInCheckMulti = false;
        mDoubleQuoteCount = 0;
        mSingleQuoteCount = 0;
    }

    /**
     * Renders the range with the XHTML header and footer wrapped around it.
     */
    public void Parse(TextEngine te, otBookLocation start, otBookLocation end)
    {
        Parse(te, start, end, false);
    }

    /**
     * Parses from start to end, with every callback appending to mText. When onlyOutputThisRange
     * is true, the header and footer steps are skipped, so only the body markup is produced. With
     * a null engine nothing is rendered.
     */
    public void Parse(TextEngine te, otBookLocation start, otBookLocation end, boolean onlyOutputThisRange)
    {
        mTextEngine = te;
        mStartLocation = start;
        mEndLocation = end;
        // Example: start book 0 gives record/offset mode, in which InRange compares parser
        // positions. Start book 1 gives verse mode, in which VerseLocationMarker drives the range.
        mVerseMode = mStartLocation.GetBook() > 0;
        if (mTextEngine != null)
        {
            if (!onlyOutputThisRange)
            {
                // Runs before parsing and inserts the header at position 0 of mText, so it ends up
                // ahead of both earlier and new body text.
                BuildXHTMLHeader();
            }

            // Turns the book/chapter/verse pair into record offsets by moving the engine to each
            // verse and reading its location back. The end is resolved first and the start last.
            if (mVerseMode)
            {
                otBookLocation loc = new otBookLocation();
                mTextEngine.ChangeLocationVerse(end.GetBook(), end.GetChapter(), end.GetVerse());
                mTextEngine.GetLocation(loc);
                end.SetRecordOffsetFromLocation(loc);
                mTextEngine.ChangeLocationVerse(start.GetBook(), start.GetChapter(), start.GetVerse());
                mTextEngine.GetLocation(loc);
                start.SetRecordOffsetFromLocation(loc);
            }

            // change the listener
            mTextEngine.SetParserListener(this);
            int offset = mStartLocation.GetRelativeOffset();
            // Parsing starts at the resolved start record and its offset inside that record, so
            // text before the start in that record is never delivered.
            mTextEngine.GetParser().Parse(mStartLocation.GetAbsoluteRecord(), offset);

            // put the listener back to the text engine
            mTextEngine.SetParserListener(mTextEngine);

            if (!onlyOutputThisRange)
            {
                BuildXHTMLFooter();
            }
        }
    }

    /**
     * Returns whether output has reached the end. In verse mode this is the flag set by
     * VerseLocationMarker. Otherwise it is an exact match of the parser's record and offset
     * against the end location, so a position past the end without landing on it gives false.
     */
    public boolean AtEnd()
    {
        boolean AtEnd = false;

        if(mVerseMode)
        {
            AtEnd = mAtEnd;
        }
        else
        {
            AtEnd = ((mEndLocation.GetAbsoluteRecord() == mTextEngine.GetParser().GetRecord()) &&
                    (mEndLocation.GetRelativeOffset() == mTextEngine.GetParser().GetOffset()));
        }

        return AtEnd;
    }

    /**
     * Decides whether the current parser position lies within the range. In verse mode it returns
     * the flag from the last verse marker, which is false until the first marker arrives.
     */
    public boolean InRange()
    {
        boolean InRange = true;

        if(mVerseMode)
        {
            InRange = mInRange;
        }
        else
        {
            int rec = mTextEngine.GetParser().GetRecord();
            int offset = mTextEngine.GetParser().GetOffset();

            int S_rec = mStartLocation.GetAbsoluteRecord();
            int S_offset = mStartLocation.GetRelativeOffset();
            int E_rec = mEndLocation.GetAbsoluteRecord();
            int E_offset = mEndLocation.GetRelativeOffset();

            boolean InRec = ((rec >= S_rec) && (rec <= E_rec));

            // Inclusive bounds at both ends. Example with start (3,10) and end (5,20): record 3
            // offset 5 is out because it is before the start offset, record 4 at any offset is in,
            // and record 5 offset 21 is out.
            InRange = InRec && ((rec != S_rec) || (offset >= S_offset)) && ((rec != E_rec) || (offset <= E_offset));
        }

        return InRange;

    }

    /**
     * Returns the live buffer rather than a copy, so later appends show up in the returned object.
     */
    public otString GetText()
    {
        return mText;
    }

    /**
     * Builds the default XHTML head once and inserts it at the front of mText. It links a default
     * stylesheet, a stylesheet named after the output file, and html.css, and it opens the
     * container div that BuildXHTMLFooter closes.
     */
    public void BuildXHTMLHeader()
    {
        if (mHeader.Length() == 0)
        {
            otURL url = new otURL();

            mHeader.Append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n<html>\n<head>\n\t<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"/>\n\t<meta name=\"generator\" content=\"XHTMLTextParserListener\"/>\n\t<meta http-equiv=\"content-language\" content=\"en-us\"/>\n\0".toCharArray());

            // Works on a copy of the output URL, so only the copy's file name gets the extension
            // replaced.
            url.Strcpy(mFilename);

            // The .html replacement has to run first. With "book.html", swapping ".html" gives
            // "book.css". Swapping ".htm" first would give "book.cssl". With "book.htm" only the
            // second line matches.
            url.GetFileName().Replace(".html\0".toCharArray(), ".css\0".toCharArray(), true);
            url.GetFileName().Replace(".htm\0".toCharArray(), ".css\0".toCharArray(), true);

            mHeader.Append("\t<style type=\"text/css\" title=\"currentStyle\" media=\"screen\">\n\0".toCharArray());
            mHeader.Append("\t\t@import \"otDefaultStyle.css\";\n\0".toCharArray());
            mHeader.Append("\t\t@import \"\0".toCharArray());
            mHeader.Append(url.GetFileName());
            mHeader.Append("\";\n\0".toCharArray());
            mHeader.Append("\t\t@import \"html.css\";\n\0".toCharArray());
            mHeader.Append("\t</style>\n\0".toCharArray());

            mHeader.Append("\t<title>\0".toCharArray());
            // The title is inserted as it is, with no escaping of markup characters.
            mHeader.Append(mTitle);
            mHeader.Append("</title>\n\0".toCharArray());
            mHeader.Append("</head>\n<body>\n\0".toCharArray());
            mHeader.Append("\n<div id=\"header\"><span></span></div>\n\0".toCharArray());
            mHeader.Append("\n<div id=\"container\">\n\0".toCharArray());
        }
        mText.InsertAt(0, mHeader);
    }

    /**
     * Builds the default closing markup once (the end of the container div, the layout divs and
     * the toolbar images) and appends it after the body.
     */
    public void BuildXHTMLFooter()
    {
        if (mFooter.Length() == 0)
        {
            mFooter.Append("\n</div>\n\0".toCharArray());
            mFooter.Append("<div id=\"footer\"><span></span></div>\n\0".toCharArray());
            mFooter.Append("<div id=\"left-side\"><span></span></div>\n\0".toCharArray());
            mFooter.Append("<div id=\"right-side\"><span></span></div>\n\0".toCharArray());
            mFooter.Append("<div id=\"header-tools\">\n\0".toCharArray());
            mFooter.Append("\t<span><center>Tools</center></span>\n\0".toCharArray());
            mFooter.Append("\t<img id=\"my_stuff\" src=\"my_stuff_ipad.png\" alt=\"My Stuff\" />\n\0".toCharArray());
            mFooter.Append("\t<img id=\"settings\" src=\"setting_ipad.png\" alt=\"Settings\" />\n\0".toCharArray());
            mFooter.Append("\t<img id=\"add_stuff\" src=\"add_icon_ipad.png\" alt=\"Add Stuff\" />\n\0".toCharArray());
            mFooter.Append("\t<img id=\"logo\" src=\"olive_tree_web_logo.png\" alt=\"Sample Publisher\" />\n\0".toCharArray());
            mFooter.Append("</div>\n<br/><br/><br/><br/>\n\0".toCharArray());
            mFooter.Append("\n</body>\n</html>\n\0".toCharArray());
        }
        mText.Append(mFooter);
    }

    /**
     * Replaces the cached header. It has to be called after Initialize and before Parse to take
     * effect.
     */
    public void SetHeader(otString text)
    {
        mHeader.Strcpy(text);
    }

    /**
     * Replaces the cached footer. It has to be called after Initialize and before Parse to take
     * effect.
     */
    public void SetFooter(otString text)
    {
        mFooter.Strcpy(text);
    }

    /**
     * Writes mText to mFilename. It opens the path with mode 1 and closes the file after one
     * write.
     */
    public void SaveToDisk()
    {
        otFileIO fio = otFileIO.CreateInstance();
        fio.Open(mFilename.GetPathAndFileName(), 1);
        int len = mText.Length();
        // The buffer is two bytes longer than the text, and the write below sends the text length
        // plus one byte from it.
        byte buff[] = new byte[len + 2];
        mText.GetRawBytes(buff, len + 2);
        fio.otWrite(buff, len + 1);

        fio.Close();
    }

    /**
     * Every tag method follows this pattern. Outside the range it writes nothing and returns true.
     * Inside it appends markup and returns AtEnd, so the flag the parser gets is true once the end
     * is reached.
     */
    public boolean StartHeadingTag(int level, int halign)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // Example: level 2 with halign 2 gives "\n<h2 style=\"text-align:center\">". Level 0
            // leaves a bare "<h". Any halign other than 1 to 3 adds no style.
            mText.Append("\n<h\0".toCharArray());
            if (level > 0)
                mText.AppendInt(level);
            switch (halign)
            {
                case 1:
                    mText.Append(" style=\"text-align:left\"\0".toCharArray());
                    break;
                case 2:
                    mText.Append(" style=\"text-align:center\"\0".toCharArray());
                    break;
                case 3:
                    mText.Append(" style=\"text-align:right\"\0".toCharArray());
                    break;
                default: break;
            }
            mText.Append(">\0".toCharArray());
            // The heading's first word goes straight after ">", with no leading space.
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean EndHeadingTag(int level)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // Must get the same level as the matching StartHeadingTag, otherwise the closing tag
            // name will not match.
            mText.Append("</h\0".toCharArray());
            if (level > 0)
                mText.AppendInt(level);
            mText.Append(">\n\0".toCharArray());
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * Sub- and superscript tags leave mAddSpace as it is, so spacing around them follows the
     * neighbouring words.
     */
    public boolean StartSubTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<sub>\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean EndSubTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</sub>\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean StartSupTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<sup>\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndSupTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</sup>\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean StartSmallCapsTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // Small caps is written as a styled span, so EndSmallCapsTag only needs to close a
            // span.
            mText.Append("<span style=\"font-variant:small-caps\">\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndSmallCapsTag()
    {

        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</span>\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * Writes the chapter as plain text followed by a newline, with no markup, and clears mAddSpace
     * so the next word starts flush.
     */
    public boolean StartChapterTag(otString chapterNum)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("Chapter \0".toCharArray());
            mText.Append(chapterNum);
            mText.Append('\n');
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean StartPoetryTag(int level)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // The level is added to the class name. Example: level 2 gives class="poetry2", and
            // level 0 gives class="poetry".
            mText.Append("<span class=\"poetry\0".toCharArray());
            if (level > 0)
                mText.AppendInt(level);
            mText.Append("\">\0".toCharArray());
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean EndPoetryTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // Each poetry span ends with a line break, so every poetry line starts on its own
            // rendered line.
            mText.Append("</span><br>\n\0".toCharArray());
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * Links to another document's page by its id, with a verse anchor. Example: docId 12, book 40,
     * chapter 5, verse 3 gives href="12.html#B40C5V3".
     */
    public boolean StartHyperlinkBibleTag(int docId, int book, int chapter, int verse)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<a href=\"\0".toCharArray());
            mText.AppendInt64(docId);
            mText.Append(".html\0".toCharArray());
            mText.Append("#B\0".toCharArray());
            mText.AppendInt(book);
            mText.Append("C\0".toCharArray());
            mText.AppendInt(chapter);
            mText.Append("V\0".toCharArray());
            mText.AppendInt(verse);
            mText.Append("\">\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndHyperlinkBibleTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</a>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean StartPageTag(int attribute, int value)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // Page markers become centred divs. The class gets the value added only when attribute
            // is 1, for example class="page7". Otherwise it is just "page".
            mText.Append("<div style=\"text-align:center\" class=\"page\0".toCharArray());
            if (attribute == 1)
            {
                mText.AppendInt(value);
            }
            mText.Append("\">\0".toCharArray());
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndPageTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</div>\0".toCharArray());
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * Levels 1 to 5 choose upper-roman, upper-alpha, decimal, lower-alpha and lower-roman
     * numbering. Any other level gives a plain <ol>.
     */
    public boolean StartListOrdered(int level)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("\n<ol\0".toCharArray());
            switch (level)
            {
                case 1:
                    mText.Append(" style=\"list-style-type:upper-roman;padding-left:0; text-indent:0;\"\0".toCharArray());
                    break;
                case 2:
                    mText.Append(" style=\"list-style-type:upper-alpha;padding-left:0; text-indent:0;\"\0".toCharArray());
                    break;
                case 3:
                    mText.Append(" style=\"list-style-type:decimal;padding-left:0; text-indent:0;\"\0".toCharArray());
                    break;
                case 4:
                    mText.Append(" style=\"list-style-type:lower-alpha;padding-left:0; text-indent:0;\"\0".toCharArray());
                    break;
                case 5:
                    mText.Append(" style=\"list-style-type:lower-roman;padding-left:0; text-indent:0;\"\0".toCharArray());
                    break;
                default: break;
            }
            mText.Append(">\n\0".toCharArray());
            // Arms ListElementTag so that the first item opens without closing a previous one.
            mStartList = true;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndListOrdered(int level)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("\n</ol>\n\0".toCharArray());
            mStartList = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * Formatted lists write no markup. They only indent the words that follow, by level tabs per
     * word, and EndListFormatted must pass the same level to undo it.
     */
    public boolean StartListFormatted(int level)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mTabs += level;
            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndListFormatted(int level)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // If pairs do not match and the count goes negative, RenderWord's tab loop writes
            // nothing.
            mTabs -= level;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * Levels 1 to 3 choose disc, circle and square bullets. Any other level gives a plain <ul>.
     */
    public boolean StartListUnformatted(int level)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("\n<ul\0".toCharArray());
            switch (level)
            {
                case 1:
                    mText.Append(" style=\"list-style-type:disc\"\0".toCharArray());
                    break;
                case 2:
                    mText.Append(" style=\"list-style-type:circle\"\0".toCharArray());
                    break;
                case 3:
                    mText.Append(" style=\"list-style-type:square\"\0".toCharArray());
                    break;
                default: break;
            }
            mText.Append(">\n\0".toCharArray());
            mStartList = true;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndListUnformatted(int level)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("\n</ul>\n\0".toCharArray());
            mStartList = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * The first item after a list start writes "<li>". Each later item closes the one before it
     * first. The list-type arguments are not used.
     */
    public boolean ListElementTag(int ListOrderedType, int CurrentLevel, int ListElementCount, int ListType)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            if (mStartList)
            {
                mText.Append("<li>\0".toCharArray());
                mStartList = false;
            }
            else
            {
                mText.Append("</li>\n<li>\0".toCharArray());
            }

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * The link target is the word-table entry for wordId. The type argument is not used.
     */
    public boolean StartHyperlinkURLTag(int type, int wordId)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            char[] wptr = mTextEngine.GetDatabase().GetWord(wordId, false);
            mText.Append("<a href=\"\0".toCharArray());
            mText.Append(wptr);
            mText.Append("\">\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndHyperlinkURLTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</a>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean ParagraphTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("\n<p>\0".toCharArray());
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * The class name is the word-table entry for classID, looked up in the engine's database.
     */
    public boolean ParagraphTag(int classID)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            char[] wptr = mTextEngine.GetDatabase().GetWord(classID, false);
            mText.Append("\n<p class=\"\0".toCharArray());
            mText.Append(wptr);
            mText.Append("\">\0".toCharArray());
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndParagraphTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</p>\n\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean BrTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<br />\n\0".toCharArray());
            mAddSpace = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * Always writes a plain rule. The height and width are ignored.
     */
    public boolean HrTag(int height, int width)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<hr />\n\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * Writes a punctuation or symbol character with spacing rules. Terminators never get a space
     * before them and always set one after. Quotes are paired by counting.
     */
    public boolean Literal(char lit)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            if (lit == '\'') mSingleQuoteCount++;
            if (lit == '\"') mDoubleQuoteCount++;

            // Example: the first '"' makes the count 1, so it may take a leading space but clears
            // mAddSpace afterwards, and the next word sticks to it. The second '"' makes the count
            // 2, so it gets no leading space, sets mAddSpace, and the count goes back to 0.
            boolean end_quote = ((mSingleQuoteCount == 2) || (mDoubleQuoteCount == 2));

            boolean terminator = ((lit == '-') || (lit == '.') ||
                    (lit == '?') || (lit == '!') ||
                    (lit == ',') || (lit == ';') ||
                    (lit == ':') || (lit == ']') ||
                    (lit == ')'));

            if (mAddSpace && (!terminator) && (!end_quote)) mText.Append(' ');

            mText.Append(lit);

            // A dash or full stop, for example, gives no space before it and one space before the
            // next word.
            mAddSpace = (terminator || ((mSingleQuoteCount == 2) || (mDoubleQuoteCount == 2)));

            if (mSingleQuoteCount == 2) mSingleQuoteCount = 0;
            if (mDoubleQuoteCount == 2) mDoubleQuoteCount = 0;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * Writes a word with the current list indentation and a leading space unless spacing was
     * cleared. The word must have at least one character, because word[0] is read. The fromLiteral
     * argument is not used.
     */
    public boolean RenderWord (char[] word, boolean fromLiteral)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            if (!mEgnoreWord)
            {
                int i = 0;
                // Tabs go before every word, not only at the start of a line, so words in a
                // formatted list carry mTabs tabs each.
                for (; i < mTabs; ++i) mText.Append('\t');

                // A word that starts with a right double quotation mark (U+201D) is attached to
                // the text before it.
                if (mAddSpace && (word[0] != '\u201D')) mText.Append(' ');

                mAddSpace = true;

                mText.Append(word);
            }

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * Called at each verse boundary. It recomputes the verse-mode range flag from book, chapter
     * and verse, and it does not check InRange first. It returns false except on the marker after
     * the end verse, where it sets mAtEnd and returns true.
     */
    public boolean VerseLocationMarker (int book, int chapter, int verse)
    {
        if (mStopAtNextVerse)
        {
            mAtEnd = true;
            return true;
        }
        else
        {
            // The flag is cleared first, so a marker outside the range turns output off until a
            // later marker turns it back on.
            mInRange = false;
            boolean BookVal = ((book >= mStartLocation.GetBook()) &&
                    (book <= mEndLocation.GetBook()));

            if (BookVal)
            {
                if (mStartLocation.GetBook() == mEndLocation.GetBook())
                {
                    // Same-book case. Example: start 1:2:5 and end 1:4:3. Marker 2:4 is out
                    // (before verse 5), 3:10 is in (a middle chapter), 4:3 is in, and 4:4 is out.
                    boolean ChapterVal = ((chapter >= mStartLocation.GetChapter()) && (chapter <= mEndLocation.GetChapter()));

                    if (ChapterVal)
                    {
                        if ((chapter == mStartLocation.GetChapter()) && (chapter == mEndLocation.GetChapter()))
                        {
                            if((verse >= mStartLocation.GetVerse()) && (verse <= mEndLocation.GetVerse()))
                                mInRange = true;
                        }
                        else
                        {
                            if((chapter == mStartLocation.GetChapter() ) && (verse >= mStartLocation.GetVerse()))
                                mInRange = true;
                            if((chapter > mStartLocation.GetChapter()) && (chapter < mEndLocation.GetChapter()))
                                mInRange = true;
                            if((chapter == mEndLocation.GetChapter()) && (verse <= mEndLocation.GetVerse()))
                                mInRange = true;
                        }
                    }
                }
                else
                {
                    // Multi-book case. Example: start 1:50:1 and end 3:2:5. Any chapter of book 2
                    // is in, book 1 counts from 50:1 on, and book 3 counts up to 2:5.
                    if((book == mStartLocation.GetBook()) && ((chapter > mStartLocation.GetChapter()) || ((chapter == mStartLocation.GetChapter()) && (verse >= mStartLocation.GetVerse()))))
                        mInRange = true;
                    if((book == mEndLocation.GetBook()) && ((chapter < mEndLocation.GetChapter()) || ((chapter == mEndLocation.GetChapter()) && (verse <= mEndLocation.GetVerse()))))
                        mInRange = true;
                    if((book > mStartLocation.GetBook()) && (book < mEndLocation.GetBook()))
                        mInRange = true;
                }
            }

            // Matching the exact end verse only arms the stop. Output carries on through that
            // verse's text, and the next marker ends it.
            if ((book == mEndLocation.GetBook()) && (chapter == mEndLocation.GetChapter()) && (verse == mEndLocation.GetVerse()))
            {
                mStopAtNextVerse = true; // we go one past so var has info needed next time
            }
            else
            {
                mStopAtNextVerse = false;
            }

        }
        return false;
    }
    /**
     * This hyperlink and anchor family writes no markup. Each returns AtEnd inside the range and
     * true outside it.
     */
    public boolean StartHyperlinkRecOffsetTag (int rec, int off, int type, long DocId, int tagID)
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
            return AtEnd();

        return true;
    }
    public boolean EndHyperlinkRecOffsetTag (int tagID)
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
            return AtEnd();

        return true;
    }
    public boolean StartHyperlinkAnchorWithDocId (int wordId, long docId, int type)
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
            return AtEnd();

        return true;
    }
    public boolean StartHyperlinkAnchorWithDocId (otString word, long docId, int type)
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
            return AtEnd();

        return true;
    }
    public boolean StartHyperlinkAnchorToPubNote (int wordId, int type)
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
            return AtEnd();

        return true;
    }
    /**
     * Writes only the digits, with no spacing and no change to mAddSpace. The wrapping markup
     * comes from StartVerseNumberTag and EndVerseNumberTag.
     */
    public boolean LiteralVerseNumber (int verseNumber)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.AppendInt(verseNumber);

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * Opens a workbook input. Type 1 is a check mark whose state comes from the workbook. Types 10
     * and 4 are text inputs whose stored answer is loaded. Types 6 and 8 open a group form that
     * holds several check marks.
     */
    public boolean StartInputTag(int type, int index)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // Clears any answer left over so that an input without one does not show an earlier
            // value.
            mAnswer = null;
            switch(type)
            {
                case 1:
                    mInCheckMarkTag = true;
                    mIsChecked = mTextEngine.GetWorkBook().IsCheckBoxChecked(index);
                    break;
                case 10:
                    mInFillinTag = true;
                    mAnswer = new otString(mTextEngine.GetWorkBook().GetFillInAnswer(index));
                    break;
                case 6:
                    mInCheckMulti = true;
                    mText.Append("<form action=\"form_action.php\" method=\"get\">\0".toCharArray());
                    break;
                case 8:
                    mInCheckOne = true;
                    mText.Append("<form action=\"form_action.php\" method=\"get\">\0".toCharArray());
                    break;
                case 4:
                    mInQuestionTag = true;
                    mAnswer = new otString(mTextEngine.GetWorkBook().GetAnswer(index));
                    break;
                default:
                    break;
            }
            // Opens a form for each standalone input. Inside an open group no new form is opened:
            // types 6 and 8 opened theirs in the switch, and check marks inside the group share
            // it.
            if ((!mInCheckOne) && (!mInCheckMulti))
                mText.Append("<form action=\"form_action.php\" method=\"get\">\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * Closes the input opened last. Text inputs get their pre-filled value and a submit button. A
     * check mark is written as a radio button inside a single-choice group and as a checkbox
     * otherwise. A group's form is closed only by an end call with no check mark open.
     */
    public boolean EndInputTag()
    {
        boolean endOfRange = !InRange();
        if(!endOfRange)
        {
            if((mInQuestionTag) || (mInFillinTag))
            {
                mText.Append("<input type=\"\0".toCharArray());
                mText.Append("text\" name=\"test\"\0".toCharArray());
                if(mAnswer != null)
                {
                    mText.Append(" value=\"\0".toCharArray());
                    mText.Append(mAnswer);
                    mText.Append("\"\0".toCharArray());
                    mAnswer = null;
                    mAnswer = null;
                }
                if(mInQuestionTag)
                    mInQuestionTag = false;
                if(mInFillinTag)
                    mInFillinTag = false;
                // Question and fill-in inputs always close their own form, since StartInputTag
                // opened one for them.
                mText.Append(" /><input type=\"submit\" value=\"Submit\" /></form>\0".toCharArray());
            }
            if(mInCheckMarkTag)
            {
                mText.Append("<input type=\"\0".toCharArray());
                if (mInCheckOne)
                    mText.Append("radio\" name=\"test_radio\" value=\"radio\"\0".toCharArray());
                else
                    mText.Append("checkbox\" name=\"test_cb\" value=\"chkbx\"\0".toCharArray());
                if(mIsChecked)
                    mText.Append(" checked=\"checked\"\0".toCharArray());
                mText.Append(" />\0".toCharArray());
                // A standalone check mark closes its own form. Inside a group the form is left
                // open for the later check marks.
                if((!mInCheckOne) && (!mInCheckMulti))
                {
                    mText.Append("<input type=\"submit\" value=\"Submit\" /></form>\0".toCharArray());
                }
            }
            mIsChecked = false;
            // Example for Start(8), Start(1), End, Start(1), End, End: the first two End calls
            // each write a radio button and clear only the check-mark flag. The last one finds no
            // check mark open, writes the submit button and </form>, and clears mInCheckOne.
            if(((mInCheckOne) || (mInCheckMulti)) && (!mInCheckMarkTag))
            {
                mText.Append("<input type=\"submit\" value=\"Submit\" /></form>\0".toCharArray());
            }
            if((mInCheckMulti)  && (!mInCheckMarkTag))
            {
                mInCheckMulti = false;
            }
            if((mInCheckOne)  && (!mInCheckMarkTag))
            {
                mInCheckOne = false;
            }
            // Cleared last, so the group tests above still see that this call ended a check mark
            // and do not close the group.
            if(mInCheckMarkTag)
                mInCheckMarkTag = false;

            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * A wrap point writes no markup and does not check the range.
     */
    public boolean StartWordWrapPointTag()
    {
        return AtEnd();
    }
    public boolean StartBoldTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<b>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndBoldTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</b>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean StartItalicTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<i>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndItalicTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</i>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * Verse numbers are superscript spans. LiteralVerseNumber supplies the digits between this
     * call and EndVerseNumberTag.
     */
    public boolean StartVerseNumberTag()
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            mText.Append("<sup><span class=\"verse_number\">\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndVerseNumberTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</span></sup>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * The class comes from the word table. The fontColor argument is ignored.
     */
    public boolean StartSpanTag(otColor fontColor, int classID)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            char[] wptr = mTextEngine.GetDatabase().GetWord(classID, false);

            mText.Append("\n<span class=\"\0".toCharArray());
            mText.Append(wptr);
            mText.Append("\">\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndSpanTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</span>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean StartJesusWordsTag()
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            // Wraps the text in a span with class "woj", so styling is left to the stylesheets.
            mText.Append("<span class=\"woj\">\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndJesusWordsTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</span>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean StartCenterTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<center>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndCenterTag()
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("</center>\0".toCharArray());

            endOfRange = AtEnd();
        }
        return endOfRange;
    }


    /**
     * A value of -1 or lower leaves out the border, width or cellpadding attribute. Width is
     * written as a percentage. Example: border 1, width 100, cellpadding -1 gives "<table
     * border=\"1\" width=\"100%\">".
     */
    public boolean StartTableTag(int border, int width, int cellpadding, int align)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            // align is not written out
            mText.Append("\n<table\0".toCharArray());

            if (border > -1)
            {
                mText.Append(" border=\"\0".toCharArray());
                mText.AppendInt(border);
                mText.Append("\"\0".toCharArray());
            }

            if (width > -1)
            {
                mText.Append(" width=\"\0".toCharArray());
                mText.AppendInt(width);
                mText.Append("%\"\0".toCharArray());
            }

            if (cellpadding > -1)
            {
                mText.Append(" cellpadding=\"\0".toCharArray());
                mText.AppendInt(cellpadding);
                mText.Append("\"\0".toCharArray());
            }
            mText.Append(">\n\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean EndTableTag()
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
          mText.Append("\n</table>\n\0".toCharArray());
          endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean StartTableRowTag(int classID)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("\n<tr\0".toCharArray());
            // A classID of -1 or lower leaves out the class attribute. Otherwise the name is
            // looked up in the word table.
            if (classID > -1)
            {
                char[] wptr = mTextEngine.GetDatabase().GetWord(classID, false);
                mText.Append(" class=\"\0".toCharArray());
                mText.Append(wptr);
                mText.Append("\"\0".toCharArray());
            }
            mText.Append(">\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean EndTableRowTag()
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            mText.Append("</tr>\n\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean StartTableDataTag(int classID, int width)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            mText.Append("<td\0".toCharArray());
            if (classID > -1)
            {
                char[] wptr = mTextEngine.GetDatabase().GetWord(classID, false);
                mText.Append(" class=\"\0".toCharArray());
                mText.Append(wptr);
                mText.Append("\"\0".toCharArray());
            }
            // Unlike the table width, here a width of 0 is also left out. Only positive widths are
            // written as a percentage.
            if (width > 0)
            {
                mText.Append(" width=\"\0".toCharArray());
                mText.AppendInt(width);
                mText.Append("%\"\0".toCharArray());
            }

            mText.Append(">\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    public boolean EndTableDataTag()
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            mText.Append("</td>\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * Writes an empty named anchor. The name is the word-table entry for ID, followed by the verse
     * range text when the range is valid, with ":" between the two only when ID is above 0.
     */
    public boolean StartContentTag(int classID, int ID, int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            otBCV first = new otBCV();
            otBCV last = new otBCV();
            first.SetBook(startBook);
            first.SetChapter(startChapter);
            first.SetVerse(startVerse);
            last.SetBook(endBook);
            last.SetChapter(endChapter);
            last.SetVerse(endVerse);
            otVerseRange verse_range = new otVerseRange(first, last);

            mText.Append("<a\0".toCharArray());
            if (classID > -1)
            {
                char[] wptr = mTextEngine.GetDatabase().GetWord(classID, false);
                mText.Append(" class=\"\0".toCharArray());
                mText.Append(wptr);
                mText.Append("\"\0".toCharArray());
            }

            mText.Append(" name=\"\0".toCharArray());
            // The name lookup runs for every ID, including 0 and negative values.
            char[] wptr = mTextEngine.GetDatabase().GetWord(ID, false);
            mText.Append(wptr);

            if(verse_range.IsValid())
            {
                if(ID > 0) mText.Append(":\0".toCharArray());
                mText.Append(verse_range.AsString());
            }
            mText.Append("\"></a>\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * Content end writes nothing, because the anchor from StartContentTag is already closed.
     */
    public boolean EndContentTag()
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            endOfRange = AtEnd();
        }
        return endOfRange;
    }

    /**
     * Interlinear tags write no markup, but they do check the range and end state.
     */
    public boolean StartInterlinearTag (int GlossID, int StrongsID)
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndInterlinearTag ()
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    /**
     * The link target is the word-table entry for strongsWordId. A value of -1 or lower gives an
     * <a> with no href. The type argument is not used.
     */
    public boolean StartStrongsTag (int strongsType, int strongsWordId)
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            mText.Append("<a\0".toCharArray());
            if (strongsWordId > -1)
            {
                char[] wptr = mTextEngine.GetDatabase().GetWord(strongsWordId, false);
                mText.Append(" href=\"\0".toCharArray());
                mText.Append(wptr);
                mText.Append("\"\0".toCharArray());
            }

            mText.Append(">\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;
    }
    public boolean EndStrongsTag (int strongsType, int strongsWordId)
    {
        boolean endOfRange = !InRange();
        if (!endOfRange)
        {
            mText.Append("</a>\0".toCharArray());
            endOfRange = AtEnd();
        }
        return endOfRange;

    }

    /**
     * Handles only imageType 0, which it extracts to a media file beside the output file and links
     * with an <img>. Any other type writes nothing and returns AtEnd.
     */
    public boolean ImageTag(int thumbnailRecordId, int thumbnailNumRecords, int fullImageRecordId, int fullImageNumRecords, int imageType)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            if(imageType == 0)
            {
                Database11 pDB = mTextEngine.GetDatabase();
                otIDataSource pDataSource = pDB.GetDataSource();

                int pngDataLen = 0;
                // if there is a full image record then
                // use it, otherwise, use thumbnail image record

                int RecordId = fullImageRecordId;
                int NumRecords =  fullImageNumRecords;
                // A full image record id of 0 switches to the thumbnail records.
                if(RecordId == 0)
                {
                    RecordId = thumbnailRecordId;
                    NumRecords = thumbnailNumRecords;
                }

                int i = 0;
                // The image is stored across consecutive records. Example: RecordId 100 with 3
                // records of sizes 4000, 4000 and 1200 gives a buffer of 9200 bytes.
                for (i = 0; i < NumRecords; i++)
                {
                    int sz = pDataSource.GetRecordSize(RecordId + i);
                    pngDataLen += sz;
                }

                byte[] PngData = new byte[pngDataLen];
                if (null == PngData)
                {
                    endOfRange = AtEnd();
                }
                else
                {
                    int pngDataIndex = 0;
                    for (i = 0; i < NumRecords; i++)
                    {
                        // Each record is copied in where the previous one ended, at offsets 0,
                        // 4000 and 8000 in the example above.
                        pDataSource.ReadRecord(RecordId + i, PngData, pngDataIndex);
                        int sz = pDataSource.GetRecordSize(RecordId + i);
                        pngDataIndex += sz;
                    }

                    boolean isPNG = false;
                    // Data of four bytes or less is not checked and gets the .jpg extension.
                    // Longer data is named .png only when its first four bytes match the values
                    // tested here.
                    if(pngDataLen > 4)
                    {
                        if((PngData[0] == -119) && (PngData[1] == 80) &&
                                (PngData[2] == 78) && (PngData[3] == 71))
                        {
                            // it is a png file!
                            isPNG = true;
                        }
                        else
                            isPNG = false;
                    }

                    otURL url = new otURL();
                    url.Strcpy(mFilename);

                    otString tempfn = new otString();
                    // The file name is the document id, a dash and the thumbnail record id. This
                    // holds even when the full image was used.
                    tempfn.AppendInt64(mTextEngine.GetDocId());
                    tempfn.Append("-\0".toCharArray());
                    tempfn.AppendInt(thumbnailRecordId);
                    if(isPNG)
                        tempfn.Append(".png\0".toCharArray());
                    else
                        tempfn.Append(".jpg\0".toCharArray());

                    url.SetFileName(tempfn);
                    otFileIO fio = otFileIO.CreateInstance();
                    // The file is written only if it does not already exist, so later renders of
                    // the same image reuse it. The open uses mode 4.
                    if(!fio.FileExists(url.GetPathAndFileName()))
                    {
                        fio.Open(url.GetPathAndFileName(), 4);
                        fio.otWrite(PngData, pngDataLen);
                        fio.Close();
                    }
                    mText.Append("<img src=\"\0".toCharArray());
                    // The src is the full path and file name, not a path relative to the page.
                    mText.Append(url.GetPathAndFileName());
                    mText.Append("\"/>\0".toCharArray());

                    endOfRange = AtEnd();
                }
            }
            else
            {
                endOfRange = AtEnd();
            }
        }
        return endOfRange;

    }

    /**
     * Extracts the video's thumbnail image the same way ImageTag does, using only the thumbnail
     * records, and wraps the <img> in a link.
     */
    public boolean VideoTag(int wordId, int thumbnailRecordId, int thumbnailNumRecords)
    {
        boolean endOfRange = !InRange();

        if (!endOfRange)
        {
            Database11 pDB = mTextEngine.GetDatabase();
            otIDataSource pDataSource = pDB.GetDataSource();

            int pngDataLen = 0;

            int RecordId = thumbnailRecordId;
            int NumRecords =  thumbnailNumRecords;

            int i = 0;
            for (i = 0; i < NumRecords; i++)
            {
                int sz = pDataSource.GetRecordSize(RecordId + i);
                pngDataLen += sz;
            }

            byte[] PngData = new byte[pngDataLen];
            if (null == PngData)
            {
                endOfRange = AtEnd();
            }
            else
            {
                int pngDataIndex = 0;
                for (i = 0; i < NumRecords; i++)
                {
                    pDataSource.ReadRecord(RecordId + i, PngData, pngDataIndex);
                    int sz = pDataSource.GetRecordSize(RecordId + i);
                    pngDataIndex += sz;
                }

                boolean isPNG = false;
                if(pngDataLen > 4)
                {
                    if((PngData[0] == -119) && (PngData[1] == 80) &&
                            (PngData[2] == 78) && (PngData[3] == 71))
                    {
                        // it is a png file!
                        isPNG = true;
                    }
                    else
                        isPNG = false;
                }

                otURL url = new otURL();
                url.Strcpy(mFilename);

                otString tempfn = new otString();
                tempfn.AppendInt64(mTextEngine.GetDocId());
                tempfn.Append("-\0".toCharArray());
                tempfn.AppendInt(thumbnailRecordId);
                if(isPNG)
                    tempfn.Append(".png\0".toCharArray());
                else
                    tempfn.Append(".jpg\0".toCharArray());

                url.SetFileName(tempfn);
                otFileIO fio = otFileIO.CreateInstance();
                if(!fio.FileExists(url.GetPathAndFileName()))
                {
                    fio.Open(url.GetPathAndFileName(), 4);
                    fio.otWrite(PngData, pngDataLen);
                    fio.Close();
                }

                mText.Append("<a\0".toCharArray());
                // A wordId of -1 or lower gives a link with no href. Otherwise the target comes
                // from the word table.
                if (wordId > -1)
                {
                    char[] wptr = mTextEngine.GetDatabase().GetWord(wordId, false);
                    mText.Append(" href=\"\0".toCharArray());
                    mText.Append(wptr);
                    mText.Append("\"\0".toCharArray());
                }

                mText.Append(">\0".toCharArray());

                mText.Append("<img src=\"\0".toCharArray());
                mText.Append(url.GetPathAndFileName());
                mText.Append("\"/>\0".toCharArray());

                mText.Append("</a>\0".toCharArray());

                endOfRange = AtEnd();
            }
        }
        return endOfRange;
    }

    /**
     * Always reports the end, with no check of the range.
     */
    public boolean EndOfDocument()
    {
        // signal end of document
        return true;
    }
    /**
     * Clears spacing so the next word or literal attaches directly. It does this even outside the
     * range.
     */
    public boolean NoSpaceAfterWord()
    {
        mAddSpace = false;
        return AtEnd();
    }
    /**
     * Record changes are ignored. Position tracking relies on the parser's own record and offset.
     */
    public void NewRecord(int record)
    {}


    /**
     * Font and morphological tags write no markup and only return AtEnd, with no range check.
     */
    public boolean StartFontTag(int fontId)
    {
        return AtEnd();
    }
    public boolean EndFontTag()
    {
        return AtEnd();
    }

    public boolean StartMorphologicalTag(int[] morphs, int numMorphs, int morphLemmaType, int[] lemmas, int numLemmas, int[] lemmaGlyphs, int[] lemmaOffsets, int lemmaBitFlag)
    {
        return AtEnd();
    }
    public boolean EndMorphologicalTag()
    {
         return AtEnd();
    }

}
