package core.otFoundation.xml.sax2;

import core.otFoundation.xml.sax2.java.otJavaSaxReader;

import unnamed.ByteStream2;
import unnamed.OTBaseObject;

/**
 * Event-based XML reading: StartParsing reads the stream and calls the delegate for the document,
 * each start and end tag, text, CDATA and comments; parse errors go to ParserError. A delegate may
 * call CancelParsing to stop early. Documents that use XHTML's named entities start with
 * XHtmlEntityDTD (after the XML declaration).
 */
public class otCoreSaxReader extends OTBaseObject {

    private static final String[] LATIN1 = {
        "nbsp", "iexcl", "cent", "pound", "curren", "yen", "brvbar", "sect", "uml", "copy", "ordf", "laquo", "not", "shy",
        "reg", "macr", "deg", "plusmn", "sup2", "sup3", "acute", "micro", "para", "middot", "cedil", "sup1", "ordm",
        "raquo", "frac14", "frac12", "frac34", "iquest", "Agrave", "Aacute", "Acirc", "Atilde", "Auml", "Aring", "AElig",
        "Ccedil", "Egrave", "Eacute", "Ecirc", "Euml", "Igrave", "Iacute", "Icirc", "Iuml", "ETH", "Ntilde", "Ograve",
        "Oacute", "Ocirc", "Otilde", "Ouml", "times", "Oslash", "Ugrave", "Uacute", "Ucirc", "Uuml", "Yacute", "THORN",
        "szlig", "agrave", "aacute", "acirc", "atilde", "auml", "aring", "aelig", "ccedil", "egrave", "eacute", "ecirc",
        "euml", "igrave", "iacute", "icirc", "iuml", "eth", "ntilde", "ograve", "oacute", "ocirc", "otilde", "ouml",
        "divide", "oslash", "ugrave", "uacute", "ucirc", "uuml", "yacute", "thorn", "yuml" };

    private static final Object[][] SPECIAL = {
        {"OElig", 338}, {"oelig", 339}, {"Scaron", 352}, {"scaron", 353}, {"Yuml", 376}, {"fnof", 402}, {"circ", 710},
        {"tilde", 732}, {"ensp", 8194}, {"emsp", 8195}, {"thinsp", 8201}, {"zwnj", 8204}, {"zwj", 8205}, {"lrm", 8206},
        {"rlm", 8207}, {"ndash", 8211}, {"mdash", 8212}, {"lsquo", 8216}, {"rsquo", 8217}, {"sbquo", 8218},
        {"ldquo", 8220}, {"rdquo", 8221}, {"bdquo", 8222}, {"dagger", 8224}, {"Dagger", 8225}, {"bull", 8226},
        {"hellip", 8230}, {"permil", 8240}, {"prime", 8242}, {"Prime", 8243}, {"lsaquo", 8249}, {"rsaquo", 8250},
        {"oline", 8254}, {"frasl", 8260}, {"euro", 8364}, {"trade", 8482}, {"larr", 8592}, {"uarr", 8593},
        {"rarr", 8594}, {"darr", 8595}, {"harr", 8596} };

    /** A document type declaring the XHTML character entities (Latin-1 and the special and punctuation sets). */
    public static final String XHtmlEntityDTD = BuildEntityDTD();

    private final int mOptions;
    private ISaxReader mReader;

    public otCoreSaxReader() {
        this(0);
    }

    /** No option changes how this reader parses; they are kept for the caller. */
    public otCoreSaxReader(int options) {
        mOptions = options;
    }

    public int GetOptions() {
        return mOptions;
    }

    public void StartParsing(ByteStream2 stream, ISaxReaderDelegate delegate) {
        mReader = new otJavaSaxReader();
        mReader.StartParsing(this, stream, delegate);
    }

    public void CancelParsing() {
        if (mReader != null)
            mReader.CancelParsing();
    }

    private static String BuildEntityDTD() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html [\n");
        for (int i = 0; i < LATIN1.length; i++)
            sb.append("<!ENTITY ").append(LATIN1[i]).append(" \"&#").append(160 + i).append(";\">\n");
        for (Object[] e : SPECIAL)
            sb.append("<!ENTITY ").append(e[0]).append(" \"&#").append(e[1]).append(";\">\n");
        return sb.append("]>").toString();
    }
}
