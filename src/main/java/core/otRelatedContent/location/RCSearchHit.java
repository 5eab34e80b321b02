/*
 * Wraps one EPUB search hit together with the RCSearchHitsInDocumentLink result set it came from,
 * and resolves the hit's word location and its document, the latter through otLibrary by the hit's
 * document id.
 */
package core.otRelatedContent.location;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otRelatedContent.displayable.RCSearchHitsInDocumentLink;

import unnamed.Bookmark;
import unnamed.EPubSearchHit;
import unnamed.DocumentProduct;

public class RCSearchHit extends RCContentLocation {
    private EPubSearchHit mEPubSearchHit;
    private RCSearchHitsInDocumentLink mResultSet;

    public RCSearchHit(EPubSearchHit mEPubSearchHit, RCSearchHitsInDocumentLink mResultSet) {
        this.mEPubSearchHit = mEPubSearchHit;
        this.mResultSet = mResultSet;
    }

    public EPubSearchHit GetSearchHit() {
        return this.mEPubSearchHit;
    }

    public otEPubWordLocation GetHitLocation() {
        Bookmark ePubHit = this.mEPubSearchHit.getHit();
        // A hit without a bookmark has no word location, so null is returned.
        if (ePubHit != null) {
            return ePubHit.getWordLocation();
        }
        return null;
    }

    public DocumentProduct GetDocument() {
        // Without a search hit there is no document id to look up, so null is returned.
        if (this.mEPubSearchHit != null) {
            long documentId = this.mEPubSearchHit.getHit().getDocumentId();
            return otLibrary.getInstance().getDocument(documentId);
        }
        return null;
    }

    public RCSearchHitsInDocumentLink GetResultSet() {
        return this.mResultSet;
    }
}
