package quabevio.melvovio.fragments.library.views.common

/**
 * Status text with styling flags; only destructive has no default.
 */
data class LibraryAccessStatus(
    val text: String,
    /** Use destructive / error color. */
    val destructive: Boolean,
    /** Neutral secondary color. */
    val neutral: Boolean = false,
    val lowWeight: Boolean = false,
)
