package core.otEPubBuilder.builder;

import unnamed.MutableOTString;

/**
 * Told by the EPub builder's workers of their progress: otPubSearchIndexBuilder calls it back
 * with each word it has added to a search index (in the form stored there).
 */
public interface otEPubBuilderDelegate {
    void DidAddWordToSearchIndex(MutableOTString word);
}
