package core.otFoundation.xml.sax2;

import unnamed.ByteStream2;

/** The platform's XML reader behind otCoreSaxReader. */
public interface ISaxReader {
    /** Reads the stream from its current position to the end and reports it to delegate as reader's events. */
    void StartParsing(otCoreSaxReader reader, ByteStream2 stream, ISaxReaderDelegate delegate);

    /** Stops the parse in progress after the event being delivered. */
    void CancelParsing();
}
