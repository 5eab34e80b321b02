package core.otReader.textRendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

/**
 * What the text engine keeps for each rendered word and line: word contexts from the pool and the
 * tag stack stored with a line.
 */
public class LineTrackingTest {
    @Test
    public void twoWordsInARowGetTheirOwnContexts() {
        WordContext first = WordContext.CreateFromPool();
        first.mWord.Strcpy("In");
        WordContext second = WordContext.CreateFromPool();

        assertNotSame(first, second);
        assertEquals("In", first.mWord.toString());
    }

    @Test
    public void aFullTagStackIsKeptWithItsLine() {
        TagStack stack = new TagStack(8);
        for (int tag = 1; tag <= 8; tag++)
            stack.PushTag(tag, 0, tag * 10);
        LineInfo line = new LineInfo();
        stack.CopyTagStack(line);

        TagStack back = new TagStack(8);
        back.CopyFrom(line);
        assertEquals(8, back.GetLength());
        assertEquals(8, back.TopStyle());
    }
}
