/*
 * Packs the arguments of one of four composable calls into a Function2, so the call can run later
 * once Compose supplies a Composer and an Integer. Each constructor sets type, and invoke switches
 * on it to pick the call. The fields are shared by all four variants. $currentScreen holds the
 * object argument: an annotation, parent category, dialog content or list. $clearErrorText holds
 * the function argument. The casts in invoke therefore only succeed when type matches the
 * constructor that stored the fields.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonCustomPopupsKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.ParentCategory;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen.CategoryEditParentCategoryScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationChooseHighlightScreenKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

public final class ComposedLambda implements Function2 {

    /**
     * The four constructors set this to 0, 1, 2 or 3, each fixed by its parameter list. Any other
     * value would fall into the default branch, but no constructor sets one.
     */
    public final int type;
    public final long $menuBackgroundColor;
    /**
     * Holds Annotation2 for type 0, ParentCategory for 1, Function3 for 2 and List for 3.
     */
    public final Object $currentScreen;
    /**
     * Holds Function0 for types 0 to 2 and Function4 for type 3, which is why it is declared as
     * the common Function type.
     */
    public final Function $clearErrorText;
    /**
     * Passed to the target unchanged as its own argument, before the Composer and separate from
     * the int that invoke receives.
     */
    public final int $changedFlags;

    /**
     * Each constructor takes its arguments in the order the matching target call in invoke expects
     * them, apart from the trailing composer values.
     */
    public ComposedLambda(Annotation2 annotation, Function0 clearErrorText, long menuBackgroundColor, int changedFlags) {
        this.type = 0;
        this.$currentScreen = annotation;
        this.$clearErrorText = clearErrorText;
        this.$menuBackgroundColor = menuBackgroundColor;
        this.$changedFlags = changedFlags;
    }

    /**
     * The parameter order differs from type 0 (colour before function), so the overloads are told
     * apart by parameter types, not by count.
     */
    public ComposedLambda(ParentCategory parentCategory, long menuBackgroundColor, Function0 clearErrorText, int changedFlags) {
        this.type = 1;
        this.$currentScreen = parentCategory;
        this.$menuBackgroundColor = menuBackgroundColor;
        this.$clearErrorText = clearErrorText;
        this.$changedFlags = changedFlags;
    }

    public ComposedLambda(Function0 clearErrorText, long menuBackgroundColor, Function3 content, int changedFlags) {
        this.type = 2;
        this.$clearErrorText = clearErrorText;
        this.$menuBackgroundColor = menuBackgroundColor;
        this.$currentScreen = content;
        this.$changedFlags = changedFlags;
    }

    /**
     * For type 3 the list goes into $currentScreen and the Function4 into $clearErrorText,
     * matching the casts in the default branch.
     */
    public ComposedLambda(long menuBackgroundColor, List list, Function4 onItemClick, int changedFlags) {
        this.type = 3;
        this.$menuBackgroundColor = menuBackgroundColor;
        this.$currentScreen = list;
        this.$clearErrorText = onItemClick;
        this.$changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.type) {
            case 0: {
                Composer composer = (Composer) first;
                int intValue = ((Integer) second).intValue();
                return AnnotationChooseHighlightScreenKt.HighlightItemRestart((Annotation2) this.$currentScreen, (Function0) this.$clearErrorText, this.$menuBackgroundColor, this.$changedFlags, composer, intValue);
            }
            case 1: {
                Composer composer = (Composer) first;
                int intValue = ((Integer) second).intValue();
                return CategoryEditParentCategoryScreenKt.updateParentCategoryItem((ParentCategory) this.$currentScreen, this.$menuBackgroundColor, (Function0) this.$clearErrorText, this.$changedFlags, composer, intValue);
            }
            case 2: {
                Composer composer = (Composer) first;
                int intValue = ((Integer) second).intValue();
                return CommonCustomPopupsKt.invokeCustomDialogLambda((Function0) this.$clearErrorText, this.$menuBackgroundColor, (Function3) this.$currentScreen, this.$changedFlags, composer, intValue);
            }
            // Reached for type 3, the only other value a constructor sets.
            default: {
                Composer composer = (Composer) first;
                int intValue = ((Integer) second).intValue();
                return ProductDetailsViewKt.recommendedResourcesContent(this.$menuBackgroundColor, (List) this.$currentScreen, (Function4) this.$clearErrorText, this.$changedFlags, composer, intValue);
            }
        }
    }
}
