/*
 * Callback that computes one value of an AnnotationReference on request: selector 0 returns its
 * label, and any other selector returns its primary location record.
 */
package core.otRelatedContent.results;

import unnamed.CallbackB;

public final class AnnotationReferenceAccessor implements CallbackB {

	public final int selector;
	public final RCNotesQuerySection.AnnotationReference reference;

	public AnnotationReferenceAccessor(RCNotesQuerySection.AnnotationReference reference, int selector) {
		this.selector = selector;
		this.reference = reference;
	}

	@Override
	public final Object invoke_2() {
		switch (this.selector) {
		case 0:
			return RCNotesQuerySection.AnnotationReference.getLabel(this.reference);
		default:
			return RCNotesQuerySection.AnnotationReference.getLocation(this.reference);
		}
	}
}
