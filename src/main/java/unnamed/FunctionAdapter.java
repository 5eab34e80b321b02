/*
 * Declares a class implementing the androidx window-extensions Function interface, with no members
 * of its own.
 */
package unnamed;

import androidx.window.extensions.core.util.function.Function;

public final class FunctionAdapter implements Function {}
