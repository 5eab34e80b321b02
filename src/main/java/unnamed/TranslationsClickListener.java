/*
 * Click listener bound to a ReadingPlanPreferredTranslations instance. On each click it passes
 * that instance and the clicked view to the static D0 when kind is 0, and to E0 for any other
 * kind.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.ReadingPlanPreferredTranslations;

public final class TranslationsClickListener implements View.OnClickListener {
    public final int kind;
    public final ReadingPlanPreferredTranslations translations;

    public TranslationsClickListener(ReadingPlanPreferredTranslations readingPlanPreferredTranslations, int i) {
        this.kind = i;
        this.translations = readingPlanPreferredTranslations;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ReadingPlanPreferredTranslations translations = this.translations;
        switch (i) {
            case 0:
                ReadingPlanPreferredTranslations.D0(translations, view);
                return;
            default:
                ReadingPlanPreferredTranslations.E0(translations, view);
                return;
        }
    }
}
