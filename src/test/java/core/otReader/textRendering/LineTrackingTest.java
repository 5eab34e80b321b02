/*
 * Tests pieces of the text engine in isolation. TextEngine is subclassed to stub out line
 * breaking, drawing or lookup, so each test runs the method under test against fields it sets
 * directly. Several tests push a style, change its alignment and check the value after a tag pair
 * or pop. Others build LineInfo entries by hand for partial-line checks and for moving to the next
 * verse.
 */
package core.otReader.textRendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.otBook.bookDatabase.Database11;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;

/**
 * What the text engine keeps for each rendered word and line: word contexts from the pool, the
 * tag stack stored with a line, the style it restores when a tag closes, and the places it goes to
 * from its lines and its dictionary.
 */
@RunWith(RobolectricTestRunner.class)
public class LineTrackingTest {
    @Test
    public void twoWordsInARowGetTheirOwnContexts() {
        WordContext first = WordContext.CreateFromPool();
        first.mWord.Strcpy("In");
        WordContext second = WordContext.CreateFromPool();

        // A second pool request while the first context is still held must give a different
        // object.
        assertNotSame(first, second);
        // The first context's word survives the second request, so the two do not share a buffer.
        assertEquals("In", first.mWord.toString());
    }

    @Test
    public void aFullTagStackIsKeptWithItsLine() {
        // Eight pushes fill a stack of capacity eight.
        TagStack stack = new TagStack(8);
        for (int tag = 1; tag <= 8; tag++)
            stack.PushTag(tag, 0, tag * 10);
        LineInfo line = new LineInfo();
        // Stores the stack in the line; a fresh stack is rebuilt from that line below.
        stack.CopyTagStack(line);

        TagStack back = new TagStack(8);
        back.CopyFrom(line);
        // All eight entries survive the copy out and back.
        assertEquals(8, back.GetLength());
        // The top style 8 matches the last push's first argument, not its third (80).
        assertEquals(8, back.TopStyle());
    }

    @Test
    public void onlyTheLineCutOffByTheRenderedHeightIsPartial() {
        TEOffscreenBuffer buffer = new TEOffscreenBuffer();
        // Three lines, 20 high each, span 0-20, 20-40 and 40-60.
        for (int top = 0; top < 60; top += 20) {
            LineInfo line = new LineInfo();
            line.yOffsetToTopOfLine_RelativeToRenderBuffer = top;
            line.yOffsetToBottomOfLine_RelativeToRenderBuffer = top + 20;
            buffer.mLineInfoArray.Append(line);
        }
        // A rendered height of 50 cuts the third line (40-60) partway and leaves the first two
        // whole.
        buffer.mRenderedHeight = 50;

        assertFalse(buffer.IsPartialRenderedLine(0));
        assertTrue(buffer.IsPartialRenderedLine(2));
    }

    /** An engine whose line breaks and drawing are left out, so only its style handling runs. */
    private static TextEngine styleOnlyEngine() {
        // NewLine always returns 4 here, and SetStyle and MarkPositionOkForLineBreak do nothing.
        // This way pushing and popping styles touches only mCurrentStyle and its saved copies.
        TextEngine engine = new TextEngine() {
            @Override
            public void SetStyle(otStyle rs, boolean InInitalization, boolean setFont) {}
            @Override
            public int NewLine(boolean SoftLineBreak, boolean atEndOfPageTag) { return 4; }
            @Override
            public void MarkPositionOkForLineBreak(boolean fromText) {}
        };
        engine.mpParser = new TextEngineDataParser();
        engine.mDoingTagStackInitialization = true;
        engine.mCurrentStyle = otStyle.CreateFromPool();
        return engine;
    }

    @Test
    public void closingATagRestoresTheStyleBeforeIt() {
        TextEngine engine = styleOnlyEngine();
        // Alignment 2 is the value that must come back after the pop.
        engine.mCurrentStyle.GetParagraphStyle().SetAlign(2);

        engine.PushCurrentStyle();
        engine.mCurrentStyle.GetParagraphStyle().SetAlign(1);
        // Popping must bring back the value saved at the push, undoing the change to 1.
        engine.PopCurrentStyle();

        assertEquals(2, engine.mCurrentStyle.GetParagraphStyle().Align());
    }

    @Test
    public void closingACenteredBlockKeepsTheEnclosingStyle() {
        TextEngine engine = styleOnlyEngine();
        // The outer push gives the center tag's end a style below it to return to.
        engine.PushCurrentStyle();
        engine.mCurrentStyle.GetParagraphStyle().SetAlign(2);

        engine.StartCenterTag();
        engine.EndCenterTag();

        // The start and end center tags together must leave the alignment set before them, 2.
        assertEquals(2, engine.mCurrentStyle.GetParagraphStyle().Align());
    }

    /**
     * Builds a line in book 43, chapter 1, record 20, at the given verse and record offset.
     */
    private static LineInfo verseLine(int verse, int offset) {
        LineInfo line = new LineInfo();
        line.book = 43;
        line.chapter = 1;
        line.verse = verse;
        line.record = 20;
        line.offset = offset;
        return line;
    }

    @Test
    public void theNextVerseInTheRenderedLinesGoesToTheNextLocationAndLeavesTheStart() {
        TextEngine engine = new TextEngine();
        TEOffscreenBuffer lines = engine.mContinuesTextOffscreenBufferManager.mMainOffscreenBuffer;
        lines.mLineInfoArray.Append(verseLine(1, 100));
        lines.mLineInfoArray.Append(verseLine(2, 180));
        otBookLocation start = new otBookLocation();
        start.SetVerse(43, 1, 1);
        // The start lies at offset 106, 6 bytes past the first line's 100.
        start.SetAbsoluteRecordOffset(20, 106, 0);
        otBookLocation next = new otBookLocation();

        assertTrue(engine.GetNextLocationFromPrerenderedLocation(start, next));
        assertEquals(2, next.GetVerse());
        // The expected 186 is the next verse line's offset 180 plus that same 6.
        assertEquals(186, next.GetAbsoluteOffset());
        // The start location passed in is left at 106.
        assertEquals(106, start.GetAbsoluteOffset());
    }

    @Test
    public void aDictionaryEntryIsReachedFromTheStartOfTheTextSection() {
        // The lookup finds the entry at record 2 of the text section, which starts at record 3.
        int[] reached = new int[1];
        // The stubbed lookup always finds record 2, offset 40, and the stubbed jump only records
        // the record it was given.
        TextEngine engine = new TextEngine() {
            @Override
            public boolean FindLocationInDictOrToc(otString key, otDword recordOut, otDword offsetOut, boolean isCaseSensitive) {
                recordOut.SetValue(2);
                offsetOut.SetValue(40);
                return true;
            }
            @Override
            public void ChangeLocationAbsolute(int record, int offset, boolean validatedLocation) {
                reached[0] = record;
            }
        };
        engine.mpDoc = new otDocument();
        engine.mpDB = new Database11();
        engine.mpParser = new TextEngineDataParser() {
            @Override
            public int GetStartTextRecord() { return 3; }
        };

        assertTrue(engine.ChangeLocationToDictOrToc(new otString("light"), false));
        // 5 is the text start record 3 plus the looked-up record 2.
        assertEquals(5, reached[0]);
    }

    @Test
    public void closingAParseTagWithoutAStrongsNumberKeepsTheEnclosingStyle() {
        TextEngine engine = styleOnlyEngine();
        // Sets the line buffer's false-render flag for the parse tag calls.
        engine.mLineBufferInfo.mDoFalseRender = true;
        engine.PushCurrentStyle();
        engine.mCurrentStyle.GetParagraphStyle().SetAlign(2);

        // Every argument except the second (7) is 0, so the tag carries no Strong's number.
        engine.StartParseTag(0, 7, 0, 0, 0, 0, 0, 0, 0, 0);
        engine.EndParseTag(0, 7, 0, 0, 0, 0, 0, 0, 0, 0);

        // The tag pair must leave the alignment 2 set before it.
        assertEquals(2, engine.mCurrentStyle.GetParagraphStyle().Align());
    }

    @Test
    public void aDirtyEngineIsLaidOutForThePreviousPageWithoutADrawTarget() {
        TextEngine engine = new TextEngine();
        engine.SetDirtyFlag(true);

        // Passes null as the draw target.
        engine.DrawAreaForScrolling(null, 0, 0, 0, 320, 480, false, engine, false, true, true);

        // Laying out clears the dirty flag even though nothing was drawn.
        assertFalse(engine.GetDirtyFlag());
    }
}
