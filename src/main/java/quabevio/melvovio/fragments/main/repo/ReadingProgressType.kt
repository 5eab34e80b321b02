package quabevio.melvovio.fragments.main.repo

/**
 * What the toolbar's reading progress is measured against: a reading plan or an e-book.
 */
enum class ReadingProgressType {
    READING_PLAN,
    EBOOK
}
