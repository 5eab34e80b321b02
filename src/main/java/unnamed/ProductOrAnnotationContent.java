/*
 * Restart holder for two composables: an annotation group in the annotation overview (kind 0) and
 * a product row on the store home view (kind 1). Each constructor packs its own arguments into the
 * same generic fields, so a field's type and meaning depend on kind. invoke casts each field back
 * to the type its constructor stored. It then passes them on with the captured changedFlags plus
 * the Composer and changed value it receives.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.store.data.ProductListItem;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import java.util.Map;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ProductOrAnnotationContent implements Function2 {
    public final int changedFlags;
    /**
     * Kind 0 stores the aggregate Map here; kind 1 stores the ProductListItem.
     */
    public final Object data;
    public final boolean enabled;
    public final Object groupId;
    public final int kind;
    public final int modifierFlags;
    public final Function onFirstAction;
    public final Function onSecondAction;
    public final Function onThirdAction;
    public final int position;
    public final boolean selectable;
    /**
     * Holds a Function1 for kind 0 and the duplicate-text String for kind 1, while title holds a
     * Function1 or the subtitle String.
     */
    public final Object subtitle;
    public final Object title;
    /**
     * Holds the ContainingWindowEnum for kind 0 but the upgradeText Function0 for kind 1. groupId
     * likewise holds a Long or the collapsedIcon Function0.
     */
    public final Object window;

    /**
     * collapsed, isInEditGroupMode and bgColor land in selectable, enabled and modifierFlags, and
     * invoke passes them back in the same positions to annotationGroupRestart.
     */
    public ProductOrAnnotationContent(Map aggregate, Function1 firstText, ContainingWindowEnum currContainingWindow, Long currGroupId, int position, Function1 offsetString, Function1 onDuplicateClick, Function1 onPin, boolean collapsed, boolean isInEditGroupMode, Function1 collapseClick, int bgColor, int changed) {
        this.kind = 0;
        this.data = aggregate;
        this.title = firstText;
        this.window = currContainingWindow;
        this.groupId = currGroupId;
        this.position = position;
        this.subtitle = offsetString;
        this.onFirstAction = onDuplicateClick;
        this.onSecondAction = onPin;
        this.selectable = collapsed;
        this.enabled = isInEditGroupMode;
        this.onThirdAction = collapseClick;
        this.modifierFlags = bgColor;
        this.changedFlags = changed;
    }

    /**
     * moveToText, upgradeText and collapsedIcon are stored as Function0 values in onThirdAction,
     * window and groupId. invoke passes them in that order right after the two click callbacks.
     */
    public ProductOrAnnotationContent(ProductListItem item, boolean isInGroupEditMode, boolean isDeleteState, int resId, String subtitle, String duplicateText, Function0 onDuplicateClick, Function0 onMoveToClick, Function0 moveToText, Function0 upgradeText, Function0 collapsedIcon, int modifier, int $changed) {
        this.kind = 1;
        this.data = item;
        this.selectable = isInGroupEditMode;
        this.enabled = isDeleteState;
        this.position = resId;
        this.title = subtitle;
        this.subtitle = duplicateText;
        this.onFirstAction = onDuplicateClick;
        this.onSecondAction = onMoveToClick;
        this.onThirdAction = moveToText;
        this.window = upgradeText;
        this.groupId = collapsedIcon;
        this.modifierFlags = modifier;
        this.changedFlags = $changed;
    }

    @Override
    public final Object invoke(Object value$iv, Object p1) {
        Composer composer$iv = (Composer) value$iv;
        int changed$iv = ((Integer) p1).intValue();
        // Only the two constructors set kind, to 0 or 1, so the default branch is the product row.
        switch (this.kind) {
            case 0:
                return AnnotationOverviewKt.annotationGroupRestart((Map) this.data, (Function1) this.title, (ContainingWindowEnum) this.window, (Long) this.groupId, this.position, (Function1) this.subtitle, (Function1) this.onFirstAction, (Function1) this.onSecondAction, this.selectable, this.enabled, (Function1) this.onThirdAction, this.modifierFlags, this.changedFlags, composer$iv, changed$iv);
            default:
                return StoreHomeViewKt.productRowRestart((ProductListItem) this.data, this.selectable, this.enabled, this.position, (String) this.title, (String) this.subtitle, (Function0) this.onFirstAction, (Function0) this.onSecondAction, (Function0) this.onThirdAction, (Function0) this.window, (Function0) this.groupId, this.modifierFlags, this.changedFlags, composer$iv, changed$iv);
        }
    }
}
