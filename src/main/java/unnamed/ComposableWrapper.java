/*
 * Packs the arguments of one composable call into a two-argument function that Compose can run
 * later with a Composer and an int. The kind field decides at invoke time which target is called:
 * an annotation overview item, an expanded drawer item, or one of two lazy list helpers. The first
 * two constructors fix the kind themselves. The constructors store values in shared untyped fields
 * and invoke casts them back, so each field's real type depends on the kind.
 */
package unnamed;

import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.LazyDslKt;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum;
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2;
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemExpandedKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper implements Function2 {
    /**
     * What each slot holds depends on the constructor; the matching cast in invoke shows its real
     * type.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object callback;
    public final boolean flag;
    public final Object tertiary;
    public final Object extra;
    public final Object content;
    public final Object trailing;
    public final int number;
    public final int flags;

    /**
     * Always kind 0. The four Function0 arguments go into callback, trailing, extra and content in
     * that order, and invoke reads them back in the same order, so changing any slot would reorder
     * the callbacks the overview item receives.
     */
    public ComposableWrapper(AnnotationTypeEnum annotationTypeEnum, Category2 category2, ContainingWindowEnum containingWindowEnum, int i, Function0 function0, Function0 function02, Function0 function03, Function0 function04, boolean z, int i2) {
        this.kind = 0;
        this.primary = annotationTypeEnum;
        this.secondary = category2;
        this.tertiary = containingWindowEnum;
        this.number = i;
        this.callback = function0;
        this.trailing = function02;
        this.extra = function03;
        this.content = function04;
        this.flag = z;
        this.flags = i2;
    }

    /**
     * Always kind 1. Here trailing holds the second Function0, and tertiary, extra and content
     * hold the three extra strings, matching the parameter order the drawer item gets in invoke.
     */
    public ComposableWrapper(int i, String str, Function2 function2, Function0 function0, boolean z, String str2, String str3, String str4, Function0 function02, int i2) {
        this.kind = 1;
        this.number = i;
        this.primary = str;
        this.secondary = function2;
        this.callback = function0;
        this.flag = z;
        this.tertiary = str2;
        this.extra = str3;
        this.content = str4;
        this.trailing = function02;
        this.flags = i2;
    }

    /**
     * Kind comes from the last argument and must be 2 or a value other than 0 and 1. With 0 or 1,
     * invoke would cast the Modifier in primary to an enum or a String and fail. The untyped obj
     * and obj2 become the arrangement and alignment casts in invoke.
     */
    public ComposableWrapper(Modifier modifier, LazyListState lazyListState, PaddingValues paddingValues, boolean z, Object obj, Object obj2, FlingBehavior flingBehavior, Function1 function1, int i, int i2, int i3) {
        this.kind = i3;
        this.primary = modifier;
        this.secondary = lazyListState;
        this.tertiary = paddingValues;
        this.flag = z;
        this.callback = obj;
        this.trailing = obj2;
        this.extra = flingBehavior;
        this.content = function1;
        this.number = i;
        this.flags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the Composer and obj2 a non-null Integer; a null obj2 throws
        // NullPointerException when it is unboxed.
        switch (this.kind) {
            case 0:
                return AnnotationOverviewKt.annotationOverviewItem((AnnotationTypeEnum) this.primary, (Category2) this.secondary, (ContainingWindowEnum) this.tertiary, this.number, (Function0) this.callback, (Function0) this.trailing, (Function0) this.extra, (Function0) this.content, this.flag, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return BasicDrawerItemExpandedKt.expandedDrawerItem(this.number, (String) this.primary, (Function2) this.secondary, (Function0) this.callback, this.flag, (String) this.tertiary, (String) this.extra, (String) this.content, (Function0) this.trailing, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return LazyDslKt.a((Modifier) this.primary, (LazyListState) this.secondary, (PaddingValues) this.tertiary, this.flag, (Arrangement.Vertical) this.callback, (Alignment.Horizontal) this.trailing, (FlingBehavior) this.extra, (Function1) this.content, this.number, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // Any kind other than 0, 1 and 2 lands here, so callback must then hold a
                // horizontal arrangement and trailing a vertical alignment, the reverse of case 2.
                return LazyDslKt.e((Modifier) this.primary, (LazyListState) this.secondary, (PaddingValues) this.tertiary, this.flag, (Arrangement.Horizontal) this.callback, (Alignment.Vertical) this.trailing, (FlingBehavior) this.extra, (Function1) this.content, this.number, this.flags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
