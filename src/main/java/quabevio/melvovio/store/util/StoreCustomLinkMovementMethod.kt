/*
 * Intercepts taps on URL spans in a TextView and turns melvovio.com store links into in-app
 * navigation instead of the default link handling. onTouchEvent acts only on ACTION_UP. It maps
 * the touch point to a character offset, takes the first URLSpan there and hands its URL to parse.
 * parse splits the URL into scheme, host, path, suffix and query parameters inside a UrlBuilder,
 * matches product and home pages, and calls one of the two navigation callbacks given to the
 * constructor. When parse returns false the event falls through to LinkMovementMethod.
 */
package quabevio.melvovio.store.util

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import quabevio.melvovio.store.data.ProductFormEnum
import java.util.Locale
import unnamed.MutableOTString as MutableTextString
import unnamed.PathBuilderUtils
import unnamed.ServiceUrls
import unnamed.StringFormatUtils
import unnamed.TextString
import unnamed.UrlBuilder

/**
 * onNavigateToProductListPage receives a category page URL, and onNavigateToProductDetails
 * receives a product id, always with ProductFormEnum.UNKNOWN.
 */
class StoreCustomLinkMovementMethod(private val onNavigateToProductListPage: (String) -> Unit, private val onNavigateToProductDetails: (Long, ProductFormEnum) -> Unit) : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Down and move events go to the base class unchanged; only the release is checked for a
        // store link.
        if (event.action != MotionEvent.ACTION_UP)
            return super.onTouchEvent(widget, buffer, event)

        var x = event.x.toInt()
        var y = event.y.toInt()

        // Padding is removed and scroll added so the point is in layout coordinates; for example,
        // a tap at x 50 with left padding 16 and scrollX 0 lands at 34.
        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop

        x += widget.scrollX
        y += widget.scrollY

        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        // When several spans overlap the offset, only the first one found is used.
        val links = buffer.getSpans(off, off, URLSpan::class.java)
        if (links.isEmpty())
            return super.onTouchEvent(widget, buffer, event)

        val urlStr = links.get(0).url
        // The tap is consumed only when parse has already navigated; any other URL keeps the
        // default behaviour.
        if (!parse(urlStr))
            return super.onTouchEvent(widget, buffer, event)

        return true
    }

    private fun parse(urlStr: String): Boolean {

        // The host check is a default-locale lowercase substring test on the whole URL, so other
        // addresses are rejected before any parsing.
        if (!urlStr.lowercase(Locale.getDefault()).contains("www.melvovio.com"))
            return false

        val originalStr = TextString(urlStr)
        // The builder's scheme, host, path, suffix and parameters are emptied first, so each field
        // holds only values taken from urlStr.
        val urlEx = UrlBuilder(false)
        val src = urlEx.scheme

        src.Clear()

        val dst = urlEx.host
        dst.Clear()

        val dst2 = urlEx.path
        dst2.Clear()

        val dst3 = urlEx.suffix
        dst3.Clear()

        urlEx.parameters.clear()

        var str = MutableTextString(originalStr)

        // When "://" is found, the text before it becomes the scheme, and str keeps only what
        // follows the three separator characters.
        var i = StringFormatUtils.indexOfIgnoreCase(0, str.asString(), "://")
        if (i > -1) {
            src.setPrefixFrom(str, i)
            i += 3
            str.setSubstring(i, str.length - (i))
        }

        // A slash after index 0 ends the host; the host text is cut off, so str then starts at
        // that slash.
        i = str.indexOfChar('/', 0)
        if (i > -1) {
            if (i > 0) {
                dst.setPrefixFrom(str, i)
                str.setSubstring(i, str.length - (i))
            }

            // When the last slash sits after index 1, the text before it becomes the path and str
            // keeps only what follows it; a slash at index 0 is just trimmed away.
            i = str.lastIndexOfChar('/')
            if (i > 1) {
                dst2.setPrefixFrom(str, i)
                i++
                str.setSubstring(i, str.length - (i))

            } else if (i == 0) {
                str.trimLeadingChars("/")
            }
        }

        i = str.indexOfChar('?', 0)
        if (i > -1) {
            dst3.setPrefixFrom(str, i)

            // A suffix equal to do_download gets .php appended before the query is read.
            if (dst3.buffer.length > 0 && dst3.equalsText("do_download", true)) {
                dst3.appendString(".php")
            }

            str.setSubstring(i + 1, str.length - (i + 1))

            if (str.buffer.length > 0) {

                // Only key=value pairs that split into exactly two parts, with both sides
                // non-empty, are stored; a token without '=', such as flag, is skipped.
                val tokens = MutableTextString(str).splitByChar('&')

                if (tokens.items.size > 0) {

                    for (x in 0 until tokens.items.size)  {

                        val token = tokens.get(x.toLong()) as TextString

                        if (token.indexOfFrom('=', 0) > -1) {

                            val mtokens = token.splitBy('=')

                            if (mtokens.items.size == 2) {

                                val keyTS = (mtokens.get(0L) as TextString)
                                val valueTS = (mtokens.get(1L) as TextString)

                                if (keyTS.value.length > 0 && valueTS.value.length > 0) {
                                    urlEx.parameters.put(keyTS, valueTS)
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // With no query, the remaining text becomes the suffix.
            dst3.setFromBuffer(str)
        }

        // The page checks run on the lowercased original URL, not on the parsed path, so
        // product.php? anywhere in it selects the product branch.
        if (urlStr.lowercase(Locale.getDefault()).contains("product.php?")) {

            var productId = 0L
            // productid is tried first, and product_id only when it is absent; a missing,
            // non-numeric or non-positive id leaves productId at zero, so parse returns false.
            var p = urlEx.lookupParam("productid")
            if (p == null) {
                p = urlEx.lookupParam("product_id")
            }

            if (p?.value != null) {
                productId = p.value.toLongOrNull() ?: 0L
            }

            if (productId > 0L) {
                onNavigateToProductDetails(productId, ProductFormEnum.UNKNOWN)
                return true
            }
        } else if (urlStr.lowercase(Locale.getDefault()).contains("home.php?")) {

            var authorId = 0L
            var categoryId = 0L
            var publisherid = 0L

            var p = urlEx.lookupParam("authorid")
            if (p?.value != null) {
                authorId = p.value.toLongOrNull() ?: 0L
            }

            p = urlEx.lookupParam("cat")
            if (p?.value != null) {
                categoryId = p.value.toLongOrNull() ?: 0L
            }

            p = urlEx.lookupParam("pub")
            if (p?.value != null) {
                publisherid = p.value.toLongOrNull() ?: 0L
            }

            // Only the first positive id, in the order author, category, publisher, navigates; for
            // home.php?cat=5&pub=7 the category 5 page opens and pub is ignored.
            if (authorId > 0L) {
                // Author and publisher pages reuse the category URL for the fixed id 259 with an
                // author or pub query appended, for example ?author=12.
                val catUrlStr = MutableTextString(ServiceUrls.getCategoryUrl(259L))
                catUrlStr.appendFormat("?author=%d", authorId)
                val catUrl = catUrlStr.buffer.toString()
                onNavigateToProductListPage(catUrl)
                return true
            }

            if (categoryId > 0L) {
                val catUrl = ServiceUrls.getCategoryUrl(categoryId)
                onNavigateToProductListPage(catUrl)
                return true
            }

            if (publisherid > 0L) {
                val catUrlStr = MutableTextString(ServiceUrls.getCategoryUrl(259L))
                catUrlStr.appendFormat("?pub=%d", publisherid)
                val catUrl = catUrlStr.buffer.toString()
                onNavigateToProductListPage(catUrl)
                return true
            }


        }

        // Reached for home pages with no positive id and for any other melvovio.com URL.
        return false
    }
}
