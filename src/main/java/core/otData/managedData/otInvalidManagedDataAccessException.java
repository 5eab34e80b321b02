package core.otData.managedData;

import core.otFoundation.exception.otException;

/**
 * Thrown when a managed row is written or changed without a data context to hold it.
 */
public class otInvalidManagedDataAccessException extends otException {
    public otInvalidManagedDataAccessException() {
        super();
    }
}
