/*
 * DocumentFileRecord subtype that only forwards a record id and library to its parent.
 */
package unnamed;

import core.otBook.library.otLibrary;

public final class LibraryEntry extends DocumentFileRecord {
    public LibraryEntry(long recordId, otLibrary library) {
        super(recordId, library);
    }
}
