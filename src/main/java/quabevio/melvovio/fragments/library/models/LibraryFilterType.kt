package quabevio.melvovio.fragments.library.models

enum class LibraryFilterType
{
    // getEnumFromOrdinal maps by position, so reordering these constants changes which type an
    // ordinal means.
    FilterTypeCategory,
    FilterTypeSubscription,
    FilterTypeAllBooks,
    FilterTypeFavorites,
    FilterTypeEditFavorites,
    FilterTypeAudio,
    // Section headers of the filter menu (publication types, topics); they select nothing.
    FilterTypePubTypeHeader,
    FilterTypeTopicHeader;

     companion object {
         val allFilterTypes: Array<LibraryFilterType> = LibraryFilterType.values()

         /**
          * Ordinal must be 0 to 7; anything else throws ArrayIndexOutOfBoundsException.
          */
         fun getEnumFromOrdinal(ordinal: Int): LibraryFilterType
         {
             return allFilterTypes[ordinal]
         }

         fun isFavoritesFilterType(filterType: LibraryFilterType) : Boolean
         {
             return (filterType == FilterTypeFavorites || filterType == FilterTypeEditFavorites)
         }
     }
}
