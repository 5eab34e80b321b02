/*
 * Feeds small timeLimited XML manifests through otXmlParser into DRMDocumentTimer.Parse. A trial
 * whose expiry date has passed must report both trial and expired, and a rental that expires never
 * must report neither.
 */
package core.otBook.library.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.otFoundation.file.otByteArrayStream;
import core.otFoundation.types.otByteArray;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class DRMDocumentTimerTest {
    /**
     * Reads the first tag, which is timeLimited even when an XML declaration comes before it, and
     * passes the parser and tag to Parse to read the child elements.
     */
    private static DRMDocumentTimer parse(String manifest) {
        byte[] bytes = manifest.getBytes(StandardCharsets.UTF_8);
        otByteArray data = new otByteArray(bytes, bytes.length, false);
        // Marks every byte of the array as used so the stream reads the whole manifest.
        data.SetNumBytesUsed(bytes.length);
        otByteArrayStream stream = new otByteArrayStream(data);
        stream.setEncoding(1);
        otXmlParser parser = new otXmlParser();
        parser.SetInputStream(stream);
        otXmlTag tag = new otXmlTag();
        assertEquals(0, parser.GetNextTag(tag));     // <timeLimited>
        DRMDocumentTimer timer = new DRMDocumentTimer();
        timer.Parse(parser, tag);
        return timer;
    }

    @Test
    public void aManifestTrialThatRanOutIsExpiredAndOneThatNeverEndsIsNot() {
        DRMDocumentTimer ended = parse("<?xml version=\"1.0\"?><timeLimited><expires>2001-02-03T04:05:06Z</expires>"
                + "<type>trial</type></timeLimited>");
        assertTrue(ended.IsTrial());
        assertTrue(ended.IsExpired());

        DRMDocumentTimer open = parse("<timeLimited><expires>never</expires><type>rental</type></timeLimited>");
        assertFalse(open.IsTrial());
        assertFalse(open.IsExpired());
    }
}
