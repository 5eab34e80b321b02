/*
 * Serves two roles picked by the constructor and the kind field. As a VoidAction it compresses,
 * encrypts and inserts one text block into a content loader's block cache table. As a ListenerSet
 * event it forwards an audio or video decoder-initialized notification to an analytics listener.
 * The fields are shared by both roles, so source, content and the two longs hold an event time and
 * decoder name in one case and a loader, block text and ids in the other. Each invoke needs the
 * fields set by its matching constructor; otherwise a cast fails.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

import core.otBook.library.otLibrary;
import core.otFoundation.crypto.AesCrypto;
import core.otFoundation.logging.otLogger;

public final class BlockCacheWriter
        implements ListenerSet.Event, VoidAction {
    /**
     * In invoke(Object), 0 selects the audio forward and any other value the video forward; the
     * cache constructor stores 2.
     */
    public final int kind;

    public final Object source;

    public final CharSequence content;

    public final long productId;

    public final long blockId;

    /**
     * firstValue lands in productId and secondValue in blockId, and both are handed on in that
     * order.
     */
    public BlockCacheWriter(AnalyticsListener.EventTime eventTime, String name, long firstValue, long secondValue, int kind) {
        this.kind = kind;
        this.source = eventTime;
        this.content = name;
        this.productId = firstValue;
        this.blockId = secondValue;
    }

    /**
     * invoke() casts source to ContentLoader and content to TextString, so only objects built here
     * can run the cache write.
     */
    public BlockCacheWriter(ContentLoader contentLoader, long productId, long blockId, TextString otstring) {
        this.kind = 2;
        this.source = contentLoader;
        this.productId = productId;
        this.blockId = blockId;
        this.content = otstring;
    }

    @Override
    public final void invoke() {
        ContentLoader contentLoader = (ContentLoader) this.source;
        long productId = this.productId;
        long blockId = this.blockId;
        TextString otstring = (TextString) this.content;
        LazyValue lazyValue = ContentLoader.lazyInstance;
        // Nothing is written when the loader is disabled or closed, the product is not in the
        // library, or it has no content.
        if (contentLoader.IsEnabled()) {
            if (true == contentLoader.closed) {
                return;
            } else {
                DocumentProduct document = otLibrary.getInstance().getDocument(productId);
                ProductContext book = document == null ? null : document.getContent();
                if (book != null) {
                    MetadataStore metaData = book.getProductInfo();
                    // Goes on only when metadata exists and its block-cache disable flag is false;
                    // null metadata skips the write.
                    if (!(metaData != null ? !metaData.isDisableBlockCache() : false)) {
                        return;
                    } else {
                        ByteBuffer2 byteBuffer;
                        // A document flagged with a DRM violation uses the book's own decryption
                        // key; otherwise a fixed key is built from the literal. A null key skips
                        // the write.
                        if (document.hasDrmViolation()) {
                            byteBuffer = book.getDecryptionKey();
                        } else {
                            MutableOTString string = new MutableOTString("abcdefghijklmnopqrstuvwxyzabcdef");
                            byteBuffer = new ByteBuffer2(string);
                        }

                        if (byteBuffer != null) {
                            AesCrypto defaultCrypto = new AesCrypto(byteBuffer, true);

                            ByteBuffer2 outkey;
                            try {
                                // The text is turned into UTF-8 bytes and deflated before
                                // encryption; Dispose sits in finally so the cipher is released
                                // even when encryption throws.
                                outkey = defaultCrypto.encryptData(new ByteBuffer2(otstring).compress());
                            } finally {
                                defaultCrypto.Dispose();
                            }

                            ValueDictionary objData = new ValueDictionary();
                            objData.putLong(productId, "product_id");
                            objData.putLong(blockId, "block_id");
                            objData.putByteBuffer("content", outkey);
                            // The existence check and the insert share the loader lock, so two
                            // writers for the same product and block cannot both insert; an
                            // already cached block is left as it is.
                            synchronized (contentLoader.lock) {
                                if (contentLoader.ensureDatabase() && !contentLoader.hasBlock(productId, blockId)) {
                                    Database sqlDBInstance = contentLoader.database;
                                    // A non-positive result from Insert counts as a failed write
                                    // and is only logged.
                                    if (sqlDBInstance.Insert("blocks", objData) <= 0L) {
                                        otLogger.Instance().LogWarning(
                                                String.format("Block cache failed to write file for product %1$d block %2$d", productId, blockId));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public void invoke(Object obj) {
        AnalyticsListener analyticsListener;
        // Kind 0 goes to the audio decoder handler; every other kind, 2 included, goes to the
        // video handler with the same argument order.
        switch (this.kind) {
            case 0:
                AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.source;
                String word = (String) this.content;
                long longValue = this.blockId;
                analyticsListener = (AnalyticsListener) obj;
                LibraryLambdaCallsKt.callLibraryLambda("com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector", "lambda$onAudioDecoderInitialized$4", eventTime, word, this.productId, longValue, analyticsListener);
                return;
            default:
                AnalyticsListener.EventTime eventTime2 = (AnalyticsListener.EventTime) this.source;
                String word2 = (String) this.content;
                long longValue2 = this.blockId;
                AnalyticsListener analyticsListener2 = (AnalyticsListener) obj;
                LibraryLambdaCallsKt.callLibraryLambda("com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector", "lambda$onVideoDecoderInitialized$14", eventTime2, word2, this.productId, longValue2, analyticsListener2);
                return;
        }
    }
}
