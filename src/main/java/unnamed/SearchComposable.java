/*
 * Captures a label, a Modifier and two ints so that one of five composables can be re-run later as
 * a Compose two-argument function given a Composer and an int. Kinds 0 and 1 go to the settings
 * label and footer templates, 2 to the video search screen and 3 to the search view header. Any
 * other value goes to the search view no-content text. Each target receives the stored values in
 * the same order, then the Composer and the unboxed int.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.library.views.common.SearchViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoSearchScreenKt;
import quabevio.melvovio.settings.views.common.CommonSettingsTemplatesKt;

import kotlin.jvm.functions.Function2;

public final class SearchComposable implements Function2 {
    public final int kind;

    public final String label;
    public final Modifier modifier;

    public final int flags;
    public final int changed;

    /**
     * kind comes last, after flags and changed, which are stored as given and passed on untouched
     * in every branch.
     */
    public SearchComposable(final String searchKeyString,
                            final Modifier myMod,
                            final int flags,
                            final int changed,
                            final int kind){
        this.kind = kind;

        this.label=searchKeyString;
        this.modifier=myMod;
        this.flags=flags;
        this.changed=changed;
    }

    @Override
    public final Object invoke(final Object p0, final Object p1){

        // p1 must be a non-null Integer in every branch, or unboxing throws.
        switch (this.kind){
            case 0:
                return CommonSettingsTemplatesKt.updateSettingLabel(this.label,
                        this.modifier, this.flags, this.changed,
                        (Composer) p0, ((Integer) p1).intValue());
            case 1:
                return CommonSettingsTemplatesKt.updateSettingFooter(this.label,
                        this.modifier, this.flags, this.changed,
                        (Composer) p0, ((Integer) p1).intValue());

            case 2:
                return LibraryVideoSearchScreenKt.invokeNoContentText(this.label,
                        this.modifier, this.flags, this.changed, (Composer) p0, ((Integer) p1).intValue());
            case 3:

                return SearchViewKt.contentTextHeaderRecompose(this.label, this.modifier,
                        this.flags, this.changed, (Composer) p0, ((Integer) p1).intValue());
            default:
                return SearchViewKt.noContentTextRecompose(this.label,
                        this.modifier, this.flags,
                        this.changed, (Composer) p0, ((Integer) p1).intValue());


        }
    }

}
