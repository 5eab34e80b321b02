/*
 * Provides DASH playback helpers. One is a media DRM provider that sets the framework DRM to
 * security level L3. The other maps a text product to its audio product by scanning the library's
 * documents.
 */
package quabevio.melvovio.audio.dash.util;

import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;

import core.otBook.library.otLibrary;

import java.util.Iterator;
import java.util.UUID;

import unnamed.ProductModel;
import unnamed.JsonArray;
import unnamed.ManagedObject;
import unnamed.DocumentProduct;

public class DashPlayUtil {
    private static final ExoMediaDrm.Provider mediaCryptoProviderL3 = DashPlayUtil::createL3Drm;


    /**
     * Gets the default framework DRM for the given scheme UUID and sets its "securityLevel"
     * property to "L3" before returning it.
     */
    private static ExoMediaDrm createL3Drm(UUID uuid) {
        ExoMediaDrm mediaDrm = FrameworkMediaDrm.DEFAULT_PROVIDER.acquireExoMediaDrm(uuid);
        mediaDrm.setPropertyString("securityLevel", "L3");
        return mediaDrm;
    }

    /**
     * Opens each library document as an audio product and returns the id of the first whose text
     * product list contains textProduct. It returns -1 when none match or the library has no
     * documents.
     */
    public static long getEquivalentAudioProduct( long textProduct ){
        otLibrary library = otLibrary.getInstance();
        JsonArray allAudioProducts = library.getAllDocuments();
        if ( allAudioProducts.items.size() >= 1 ) {
            for ( Object key : allAudioProducts.items ) {
                // Each item must be a DocumentProduct, or the cast throws ClassCastException.
                ManagedObject theDocument = (DocumentProduct) key;
                ProductModel currentAudioProduct = library.openAudioFile(theDocument.GetObjectId());
                if ( currentAudioProduct != null ) {
                    Iterator<Long> textProductIdList = currentAudioProduct.getTextProductIdList().iterator();
                    while ( textProductIdList.hasNext() ) {
                        // The Long from the list is unboxed, so this compares values rather than
                        // object identity.
                        if ( textProduct == (textProductIdList.next()) ) return currentAudioProduct.GetProductId();
                    }
                }
            }
        }
        return -1;
    }
}
