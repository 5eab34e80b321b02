/*
 * Defines the resource guide's navigation destinations as route strings. Two of the destinations
 * also build complete routes by appending their arguments to the base route.
 */
package quabevio.melvovio.fragments.study.views.navigation

import quabevio.melvovio.common.toNavArgs
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

sealed class ResourceGuideRoutes(val route: String) {
    data object ChooseWordToLookup: ResourceGuideRoutes("choose_word_to_lookup") {
        const val words = "words"

        fun withArgs(wordsToChoose: List<String>): String {
            return buildString {
                append(route)
                append("?${wordsToChoose.toNavArgs(words)}")
            }
        }

    }
    data object RelatedContentImageScreen: ResourceGuideRoutes("related_content_image_screen")
    data object LookupScreen : ResourceGuideRoutes("lookup_screen")
    data object RelatedContentScreen : ResourceGuideRoutes("related_content_screen") {
        const val checkPassedQuery = "checkPassedQuery"
        const val topic = "topic"

        fun withArgs(checkPassedQuery: Boolean = false, topic: String? = null): String {
            // The topic is URL-encoded as UTF-8 form data, so withArgs(true, "grace and peace")
            // gives related_content_screen/true/grace+and+peace. A null topic is interpolated as
            // the literal segment null.
            val encodedTopic = topic?.let {
                URLEncoder.encode(it, StandardCharsets.UTF_8.name())
            }
            return buildString {
                append(route)
                append("/$checkPassedQuery")
                append("/$encodedTopic")
            }
        }
    }
}
