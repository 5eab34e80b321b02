package core.otFoundation.util;

import core.otFoundation.exception.otException;

import unnamed.MutableOTString;

/**
 * An exception that gets thrown when an object that is incomparable is compared.
 */
public class otIncomparableException extends otException {

    public final String firstType;
    public final String secondType;
    public final String comparableClass;
    public final String attributeName;

    /**
     * @param firstType The first class being compared.
     * @param secondType The second class being compared.
     * @param comparableClass The comparable class the comparison was made against.
     * @param attributeName The attribute the comparison was made on.
     */
    public otIncomparableException(
        String firstType,
        String secondType,
        String comparableClass,
        String attributeName
    ) {
        this.firstType = firstType;
        this.secondType = secondType;
        this.comparableClass = comparableClass;
        this.attributeName = attributeName;
    }

    @Override
    public final String GetErrorMessage() {
        // Built once and cached. The inputs are final, so the cached text cannot go stale.
        if (mErrorMessage == null) {
            MutableOTString errorMsg = new MutableOTString(256);

            // If either type is null, only the generic message is produced, even when the
            // attribute or class name is set.
            if (firstType != null && secondType != null) {
                errorMsg.appendString("Tried to compare an object of type \"");

                errorMsg.appendString(firstType);
                errorMsg.appendString("\" to an object of type \"");
                errorMsg.appendString(secondType);

                // Each optional part first closes the previous quoted value, and the final quote
                // closes the last. For example, A, B and attribute x give: Tried to compare an
                // object of type "A" to an object of type "B" on attribute "x".
                if (attributeName != null) {
                    errorMsg.appendString("\" on attribute \"");
                    errorMsg.appendString(attributeName);
                }

                if (comparableClass != null) {
                    errorMsg.appendString("\" against comparable class \"");
                    errorMsg.appendString(comparableClass);
                }

                errorMsg.appendChar('"');
            } else {
                errorMsg.appendString("Tried to compare NULL object(s)!");
            }

            mErrorMessage = errorMsg.buffer.toString();
        }

        return mErrorMessage;
    }
}
