package quabevio.melvovio.store.data

import java.net.URI

/** One slide of a store carousel row: its image and the address a tap opens. */
data class CarouselItem(val imageUrl: String, val target: URI)
