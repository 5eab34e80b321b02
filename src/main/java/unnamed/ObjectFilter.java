/*
 * Predicate over DocumentProduct values that returns TRUE only for the first sighting of each
 * object id that passes its checks. The id is added to the shared JsonSet before any check, so a
 * product rejected once stays rejected on later calls that use the same set. Type 2 documents need
 * includeHidden and must open as Bible products; other documents must be available Bibles without
 * DRM.
 */
package unnamed;

import core.otBook.library.otLibrary;

public final class ObjectFilter implements Transform {
    public final JsonSet store;
    public final boolean includeHidden;
    public final otLibrary library;
    public final boolean requireParent;
    public final boolean requireDefault;

    public ObjectFilter(JsonSet jsonSet, boolean z, otLibrary otlibrary, boolean z2, boolean z3) {
        this.store = jsonSet;
        this.includeHidden = z;
        this.library = otlibrary;
        this.requireParent = z2;
        this.requireDefault = z3;
    }

    @Override // unnamed.Transform
    public final Object invoke(Object obj) {
        DocumentProduct documentProduct = (DocumentProduct) obj;
        String str = DailyReadingManager.dailyReadingTitle;
        boolean z = false;
        if (documentProduct == null) {
            return Boolean.FALSE;
        }
        Long objectId = documentProduct.GetObjectId();
        JsonSet jsonSet = this.store;
        // An id already in the set is rejected, so duplicates in the input yield TRUE at most once
        // per set.
        if (jsonSet.items.contains(objectId)) {
            return Boolean.FALSE;
        }
        jsonSet.add(documentProduct.GetObjectId());
        BookNameFormatter bookNameFormatter = null;
        if (documentProduct.getDocumentType() == 2) {
            if (!this.includeHidden) {
                return Boolean.FALSE;
            }
            ProductModel openAudioFile = this.library.openAudioFile(documentProduct.GetObjectId());
            ProductModel asBibleProduct = openAudioFile == null ? null : openAudioFile.asBibleProduct();
            boolean z2 = asBibleProduct != null;
            if (asBibleProduct != null) {
                bookNameFormatter = (BookNameFormatter) asBibleProduct.verseChooserLazy.getValue();
            }
            // requireParent demands hasOldTestament and requireDefault demands hasNewTestament,
            // and a missing formatter fails whichever one is required. For example, with only
            // requireParent set and a formatter that lacks an Old Testament, the result is FALSE.
            z2 = z2 & (!this.requireParent || (bookNameFormatter != null && bookNameFormatter.hasOldTestament()));
            return Boolean.valueOf(z2 & (!this.requireDefault || (bookNameFormatter != null && bookNameFormatter.hasNewTestament())));
        }
        boolean z3 = documentProduct.isBible() && documentProduct.isAvailable() && !documentProduct.isDrmProtected();
        ProductContext content = documentProduct.getContent();
        if (content != null) {
            // The formatter comes from the content's "main" verse info; without content it stays
            // null.
            bookNameFormatter = content.createVerseInfo("main");
        }
        if (!this.requireParent || (bookNameFormatter != null && bookNameFormatter.hasOldTestament())) {
            z = true;
        }
        if (!z || (this.requireDefault && (bookNameFormatter == null || !bookNameFormatter.hasNewTestament()))) {
            return Boolean.FALSE;
        }
        return Boolean.valueOf(z3);
    }
}
