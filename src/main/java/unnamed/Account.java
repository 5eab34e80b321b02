package unnamed;

import core.otBook.library.otLibrary;

/**
 * The signed-in user's holdings as the library screen asks for them: how many documents the
 * library holds for the account.
 */
public final class Account {
    private static final Account INSTANCE = new Account();

    private Account() {
    }

    public static Account getInstance() {
        return INSTANCE;
    }

    /** Number of the library's documents; with includeUnavailable false only those available to open. */
    public int getCount(final boolean includeUnavailable) {
        return otLibrary.getInstance().getAllDocuments(includeUnavailable).Length();
    }
}
