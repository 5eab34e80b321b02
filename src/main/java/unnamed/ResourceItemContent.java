/*
 * Acts as Compose content that draws one resource or product row, using one of three library audio
 * layouts or a product-list entry. The two constructors fill the same fields with different types.
 * The Resource2 constructor stores four extra callbacks in the Object fields detail, extras, label
 * and subtitle. The BookSetVolume constructor stores a ProductListItem, a Map and two Strings in
 * those same fields. invoke unboxes the int from Compose and casts these fields back to whatever
 * the chosen renderer expects. Each instance is therefore only valid for the branch that matches
 * its constructor.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryTabletGridResourceAudioKt;
import quabevio.melvovio.store.data.BookSetVolume;
import quabevio.melvovio.store.data.ProductListItem;
import quabevio.melvovio.store.views.common.ProductListItemKt;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ResourceItemContent implements Function2 {

    /**
     * Values 0, 1 and 2 pick the list, phone grid and tablet grid layouts for a Resource2. Any
     * other value takes the product branch, which casts item to BookSetVolume.
     */
    public final int mode;

    // Resource2 in the library modes, BookSetVolume in the product mode
    public final Object item;
    public final boolean isEnabled;
    public final Function0 onOpen;
    public final Function0 onDownload;
    public final Function0 onShare;
    public final Function0 onDelete;
    public final Function0 onRename;
    public final int widthFlags;
    public final int heightFlags;
    public final Object extras;
    public final Object subtitle;
    public final Object label;
    public final Object detail;

    /**
     * Callers must pass 0, 1 or 2 as the last argument. Any other value sends the Resource2 to the
     * product branch, where the BookSetVolume cast throws.
     */
    public ResourceItemContent(Resource2 resource, boolean z, Function0 function, Function0 function0, Function0 function1, Function0 function2, Function0 function3, Function0 function4, Function0 function5, Function0 function6, Function0 function7, int i, int i2, int i3) {
        this.mode = i3;
        this.item = resource;
        this.isEnabled = z;
        this.onOpen = function;
        this.onDownload = function0;
        this.onShare = function1;
        this.onDelete = function2;
        this.onRename = function3;
        // function4 through function7 go into detail, extras, label and subtitle, in that order.
        // The library branches cast them back to Function0 and pass them in the same order, so
        // these assignments and the renderer arguments must change together.
        this.detail = function4;
        this.extras = function5;
        this.label = function6;
        this.subtitle = function7;
        this.widthFlags = i;
        this.heightFlags = i2;
    }

    /**
     * Always sets mode 3, so invoke takes the default branch. The product data is kept in the
     * shared Object fields that hold callbacks in the other constructor.
     */
    public ResourceItemContent(BookSetVolume bookSetVolume, ProductListItem productListItem, Map map, String str, boolean z, String str2, Function0 function, Function0 function2, Function0 function3, Function0 function4, Function0 function5, int i, int i2) {
        this.mode = 3;
        this.item = bookSetVolume;
        this.detail = productListItem;
        this.extras = map;
        this.label = str;
        this.isEnabled = z;
        this.subtitle = str2;
        this.onOpen = function;
        this.onDownload = function2;
        this.onShare = function3;
        this.onDelete = function4;
        this.onRename = function5;
        this.widthFlags = i;
        this.heightFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // All branches read the same fields. Only the renderer and the casts differ, and a null
        // obj2 fails on unboxing in every branch.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LibraryListResourceAudioKt.renderLibraryListResourceAudio((Resource2) this.item, this.isEnabled, this.onOpen, this.onDownload, this.onShare, this.onDelete, this.onRename, (Function0) this.detail, (Function0) this.extras, (Function0) this.label, (Function0) this.subtitle, this.widthFlags, this.heightFlags, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return LibraryPhoneGridResourceAudioKt.updateAudioResourceGrid((Resource2) this.item, this.isEnabled, this.onOpen, this.onDownload, this.onShare, this.onDelete, this.onRename, (Function0) this.detail, (Function0) this.extras, (Function0) this.label, (Function0) this.subtitle, this.widthFlags, this.heightFlags, composer2, intValue2);
            case 2:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return LibraryTabletGridResourceAudioKt.renderLibraryTabletGridResourceAudio((Resource2) this.item, this.isEnabled, this.onOpen, this.onDownload, this.onShare, this.onDelete, this.onRename, (Function0) this.detail, (Function0) this.extras, (Function0) this.label, (Function0) this.subtitle, this.widthFlags, this.heightFlags, composer3, intValue3);
            // detail, extras, label and subtitle are cast to ProductListItem, Map, String and
            // String. This holds only for instances built by the BookSetVolume constructor, and a
            // null in those fields passes the casts unchanged.
            default:
                Composer composer4 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                return ProductListItemKt.invokeWhatsIncludedItemLambda((BookSetVolume) this.item, (ProductListItem) this.detail, (Map) this.extras, (String) this.label, this.isEnabled, (String) this.subtitle, this.onOpen, this.onDownload, this.onShare, this.onDelete, this.onRename, this.widthFlags, this.heightFlags, composer4, intValue4);
        }
    }
}
