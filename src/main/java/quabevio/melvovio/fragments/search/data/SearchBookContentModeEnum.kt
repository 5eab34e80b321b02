package quabevio.melvovio.fragments.search.data

/** What the search screen shows under the search bar: suggestions while typing, or results. */
enum class SearchBookContentModeEnum
{
    SUGGESTIONS,
    RESULTS
}
