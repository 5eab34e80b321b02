/*
 * Wraps one TextStringSimpleNode as a one-argument function that returns a boolean. Kind 0 passes
 * a List to TextStringSimpleNode.e, and kind 1 passes an AnnotatedString to d. Any other kind
 * unboxes a Boolean and passes it to c.
 */
package unnamed;

import androidx.compose.foundation.text.modifiers.TextStringSimpleNode;
import androidx.compose.ui.text.AnnotatedString;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TextNodeChangeHandler implements Function1 {
	public final int kind;
	public final TextStringSimpleNode node;

	public TextNodeChangeHandler(TextStringSimpleNode textStringSimpleNode, int kind) {
		this.kind = kind;
		this.node = textStringSimpleNode;
	}

	@Override
	public final Object invoke(Object object) {
		boolean result;
		switch (this.kind) {
			case 0: {
				result = TextStringSimpleNode.e(this.node, (List)object);
				break;
			}
			case 1: {
				result = TextStringSimpleNode.d(this.node, (AnnotatedString)object);
				break;
			}
			default: {
				boolean booleanValue = (Boolean)object;
				result = TextStringSimpleNode.c(this.node, booleanValue);
				break;
			}
		}
		// The primitive result is boxed to a Boolean when it is returned as an Object.
		return result;
	}
}
