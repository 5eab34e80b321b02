package quabevio.melvovio.common

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Query text for a route: each string becomes "name=value" (URL-encoded as UTF-8), joined by "&",
 * e.g. listOf("grace", "peace").toNavArgs("words") gives "words=grace&words=peace".
 */
fun List<String>.toNavArgs(name: String): String =
    joinToString("&") { "$name=${URLEncoder.encode(it, StandardCharsets.UTF_8.name())}" }
