/*
 * Defines six bookmark sort orders, each pairing a string resource for its label with an integer
 * id, and maps stored ids back to orders.
 */
package quabevio.melvovio.audioV2.data

import androidx.annotation.StringRes
import quabevio.melvovio.R

enum class BookmarkAudioSortEnum(@StringRes val sortName: Int,
                                 val id: Int) {
    TitleAsc(R.string.sort_title_ascending, 1),
    TitleDesc(R.string.sort_title_descending, 2),
    DateAsc(R.string.sort_date_ascending, 3),
    DateDesc(R.string.sort_date_descending, 4),
    LocationAsc(R.string.sort_location_ascending, 5),
    LocationDesc(R.string.sort_location_descending, 6);

    companion object{
        /**
         * Any unknown id, including zero or negative, falls back to DateDesc; for example, 7
         * returns DateDesc while 5 returns LocationAsc.
         */
        fun getEnumFromId(id: Int): BookmarkAudioSortEnum {
            return when(id){
                TitleAsc.id -> TitleAsc
                TitleDesc.id -> TitleDesc
                DateAsc.id -> DateAsc
                DateDesc.id -> DateDesc
                LocationAsc.id -> LocationAsc
                LocationDesc.id -> LocationDesc
                else -> DateDesc
            }
        }

        /**
         * Returns a new list on each call, in declaration order from TitleAsc to LocationDesc.
         */
        fun getEnumList(): List<BookmarkAudioSortEnum>{
            return listOf(TitleAsc,
                TitleDesc,
                DateAsc,
                DateDesc,
                LocationAsc,
                LocationDesc)
        }
    }
}
