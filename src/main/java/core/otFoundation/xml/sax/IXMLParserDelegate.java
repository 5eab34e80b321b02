/*
 * Declares the callbacks an otSAXParser delegate receives: a parse error message, the start and
 * end of parsing, comments, start and end tags as otXMLElement, and text reported by kind together
 * with its otDocumentLocation.
 */
package core.otFoundation.xml.sax;

import core.otBook.navigation.otDocumentLocation;
import core.otFoundation.util.otString;

public interface IXMLParserDelegate
{
public void ParserError(otString errorMessage);
public void DidStartParsing(otSAXParser parser);
public void DidEndParsing(otSAXParser parser);
public void DidFindComments(otSAXParser parser, otString comment);
public void DidStartTag(otSAXParser parser, otXMLElement tag);
public void DidEndTag(otSAXParser parser, otXMLElement tag);
/**
 * The five text callbacks share one signature of parser, text and location, so an implementation
 * can route them all to one handler.
 */
public void DidFindTextAtLocation(otSAXParser parser, otString text, otDocumentLocation location);
public void DidFindWhitespaceAtLocation(otSAXParser parser, otString text, otDocumentLocation location);
public void DidFindPunctuationAtLocation(otSAXParser parser, otString text, otDocumentLocation location);
public void DidFindWordAtLocation(otSAXParser parser, otString text, otDocumentLocation location);
public void DidFindOtherTextAtLocation(otSAXParser parser, otString text, otDocumentLocation location);
}
