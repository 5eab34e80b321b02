/*
 * Collects preview text from book content through the ProductLinkRewriter callbacks. It skips
 * elements whose class attribute contains the word no-preview and stops the parse once a hit limit
 * is reached. The static factories choose a parsing path from the location type, drive the parse
 * with a new collector as handler and return that collector. They return null when the product has
 * no purchase info or the location type is not recognised. fromHtml parses a raw string with no
 * limit.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.xml.sax2.nodes.otXmlElement;

public class PreviewCollector extends ProductLinkRewriter
{
    public PreviewCollector( int hitLimit ) {
        maxHits = hitLimit;
        stopped = false;
    }

    @Override
    public boolean shouldRewrite( otXmlElement elem ) {
        boolean result = false;

        String div = elem.GetAttr( "class" );
        if( div == null || ! RegexMatcher.containsMatch(div, "\\bno-preview\\b") ) {
            result = true;
        }
        return result;
    }

    @Override
    public void clearHighlight( HtmlFragmentParser parser )
    {
        if( maxHits > 0 ) {
            hitCount += 1;

            if( hitCount >= maxHits ) {
                output.append( "..." );
                parser.CancelParsing();
                stopped = true;
            }
        }
    }

    public int hitCount = 0;
    public final int maxHits;
    /**
     * True only after clearHighlight has cancelled the parse at the limit.
     */
    public boolean stopped;

    public static PreviewCollector fromLocation( BookLocation loc )
    {
        PreviewCollector result = null;

        // Location types are tried in order: verse, EPub word, then plain EPub. The first match
        // decides the path, and every path uses a limit of 30.
        otVerseLocation verseLoc = OTBaseObject.asType( loc, otVerseLocation.class );
        if( verseLoc != null ) {
            otLibrary lib = otLibrary.getInstance();
            ProductContext purchaseInfo = lib.getPurchaseInfo( verseLoc.productId );
            if( purchaseInfo != null ) {
                result = new PreviewCollector(30);
                VerseTextCollector vtc = new VerseTextCollector( verseLoc, null );

                HtmlFragmentParser parser = HtmlFragmentParser.createParser( purchaseInfo );
                vtc.collect(parser, result);
            }

        } else {
            otEPubWordLocation wordLoc = OTBaseObject.asType( loc, otEPubWordLocation.class );
            if( wordLoc != null ) {
                otLibrary lib = otLibrary.getInstance();
                ProductContext purchaseInfo = lib.getPurchaseInfo( wordLoc.productId );
                if( purchaseInfo != null ) {
                    result = new PreviewCollector(30);
                    ContentWordRange wordRange = new ContentWordRange( wordLoc, null );

                    HtmlFragmentParser parser = HtmlFragmentParser.createParser( purchaseInfo );
                    wordRange.start( parser, result );
                }

            } else {
                otEPubLocation epubLoc = OTBaseObject.asType( loc, otEPubLocation.class );
                if( epubLoc != null ) {
                    result = fromEpubLocation( epubLoc, 30 );
                }
            }
        }

        return result;
    }

    /**
     * Unlike fromLocation, this takes maxHits from the caller. The manifest item is looked up only
     * when the spine has a positive id under SpineItem.getDefaultName(). Otherwise item stays null
     * and is still passed to openContentStream.
     */
    public static PreviewCollector fromEpubLocation( otEPubLocation epubLoc, int maxHits )
    {
        PreviewCollector result = null;

        otLibrary lib = otLibrary.getInstance();
        ProductContext purchaseInfo = lib.getPurchaseInfo( epubLoc.productId );
        if( purchaseInfo != null ) {
            result = new PreviewCollector( maxHits );

            HandlerAdapter adapter = new HandlerAdapter(result);

            HtmlFragmentParser parser = HtmlFragmentParser.createParser( purchaseInfo );

            SpineItem spine = epubLoc.getBlockEntry().getSpineItem();
            ManifestItemRecord item = null;
            if( spine != null ) {
                long itemId = spine.GetInt64( SpineItem.getDefaultName() );
                if( itemId > 0 ) {
                    item = spine.source.getFrame( itemId );
                }
            }

            purchaseInfo.getBook();
            ByteStream2 text = purchaseInfo.openContentStream( item );

            // The stream is disposed in finally, so it is released even when the parse throws. A
            // null stream leaves the collector empty but still returned.
            try {
                if( text != null ) {
                    // Parsing starts at the location's offset within the spine item, cast to int.
                    text.Seek( (int) epubLoc.spineItemOffset, 0 );
                    parser.parseDocument( text, adapter, null, item );
                }
            } finally {
                if( text != null ) text.Dispose();
            }
        }

        return result;
    }

    /**
     * Never returns null. A limit of -1 makes the whole string be collected.
     */
    public static PreviewCollector fromHtml( String html )
    {
        PreviewCollector result = new PreviewCollector(-1);

        HandlerAdapter adapter = new HandlerAdapter(result);
        SaxXmlParser parser = new SaxXmlParser();

        // Wrapping in a div gives the SAX parser a single root element even when html holds
        // several top-level nodes or bare text.
        TextString wrappedHtml = TextString.format( "<div>%1$s</div>", html );
        parser.parse( wrappedHtml.value, adapter );

        return result;
    }
}
