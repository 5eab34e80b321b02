package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

/** The images and videos the smart search service holds for one verse reference. */
data class VerseMedia(
    @SerializedName("images") val images: List<VerseMediaItem>?,
    @SerializedName("videos") val videos: List<VerseMediaItem>?,
)

/** One image or video: its title and address. */
data class VerseMediaItem(
    @SerializedName("title") val title: String?,
    @SerializedName("url") val url: String?,
)
