/*
 * Binds an RCNotesQuerySection to a no-argument callback. Its invoke_2 loads entity annotations
 * for type 0 or word annotations for any other type, through static methods on the section class,
 * and returns the result unchanged.
 */
package unnamed;

import core.otRelatedContent.results.RCNotesQuerySection;

public final class NotesQuerySectionSupplier implements CallbackB {
    /**
     * Passed as the only argument to both loaders.
     */
    public final RCNotesQuerySection $section;

    public final int type;

    public NotesQuerySectionSupplier(RCNotesQuerySection rCNotesQuerySection, int type) {
        this.type = type;
        this.$section = rCNotesQuerySection;
    }

    @Override // unnamed.ObjectAction
    public final Object invoke_2() {
        switch (this.type) {
            case 0:
                return RCNotesQuerySection.loadEntityAnnotations(this.$section);
            default:
                return RCNotesQuerySection.loadWordAnnotations(this.$section);
        }
    }
}
