package unnamed;

/**
 * How the list verse chooser splits a Bible's books into sections: introduction and end matter
 * (the section numbers of 200 and above), the Old Testament (1-39) and the New Testament (40-66),
 * the same split the grid chooser makes.
 */
public final class Books {
    private Books() {
    }

    private static int testamentOf(int book) {
        if (BookNameFormatter.isSpecialNumber(book)) {
            return 0;
        }
        return book >= 40 && book <= 66 ? 2 : 1;
    }

    /** True when book starts another section than the one groupNumber's books are in. */
    public static boolean isNewGroup(int groupNumber, int book) {
        return testamentOf(groupNumber) != testamentOf(book);
    }

    /**
     * The number whose name titles the section enclosing this one. The book-name table holds no
     * entries for sections, so this is always -1: the section is named by its first book.
     */
    public static int groupOf(int groupNumber) {
        return -1;
    }
}
