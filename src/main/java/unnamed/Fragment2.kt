package unnamed

import android.text.TextUtils

import core.otBook.library.otLibrary
import core.otReader.webTextView.otWebTextView

/**
 * The parsing of a tapped word shown as a page of a product: one entry per data-parse item (an
 * ObjectHashMap with lemma, strongs, parse, gk and lemma-id, each one text or a list of texts).
 * sourceLocation is where the word was tapped. History stores getJsonData() and fromJson reads it
 * back.
 */
class Fragment2(
    productId: Long,
    @JvmField val entries: List<ObjectHashMap>?,
    @JvmField val sourceLocation: BookLocation?
) : ProductSource() {

    init {
        this.productId = productId
    }

    fun getDocument(): DocumentProduct? = otLibrary.getInstance().getDocument(productId)

    override fun getJsonData(): JsonObjectWrapper {
        val json = JsonObjectWrapper()
        json.PutLong(productId, "productId")
        val array = JsonArrayValue()
        entries?.forEach { array.addValue(it.ToJsonValue()) }
        json.PutArray("entries", array)
        if (sourceLocation != null) {
            json.PutValue("sourceLocation", sourceLocation.ToJsonValue())
        }
        return json
    }

    /** Shows the entries in view as a page of this fragment's document, one block per entry. */
    fun loadIntoView(view: otWebTextView) {
        val html = StringBuilder("<div class=\"parsing\">")
        entries?.forEach { entry ->
            html.append("<div class=\"parsing-entry\">")
            for (key in PARTS) {
                val text = textOf(entry.getByString(key))
                if (text.isNotEmpty()) {
                    html.append("<p class=\"parsing-").append(key).append("\">")
                        .append(TextUtils.htmlEncode(text)).append("</p>")
                }
            }
            html.append("</div>")
        }
        html.append("</div>")
        view.LoadHTMLFromDocument(getDocument(), TextString(html.toString()))
    }

    companion object {
        private val PARTS = arrayOf("lemma", "strongs", "parse", "gk")

        private fun textOf(value: OTBaseObject?): String = when (value) {
            is OTTextSequence -> value.toJavaString()
            is QueryResult2 -> value.items.mapNotNull { (it as? OTTextSequence)?.toJavaString() }.joinToString(", ")
            else -> ""
        }

        /** The entries of a data-parse node: an array of objects, or one object alone. */
        @JvmStatic
        fun parseEntries(node: OTBaseObject?): QueryResult2 {
            val entries = QueryResult2()
            when (node) {
                is QueryResult2 -> node.items.filterIsInstance<ObjectHashMap>().forEach { entries.items.add(it) }
                is ObjectHashMap -> entries.items.add(node)
            }
            return entries
        }

        @JvmStatic
        fun fromJson(array: JsonArrayValue?): QueryResult2 = parseEntries(array?.getNode())

        /** A fragment from the JSON that getJsonData() gave; null for no JSON. */
        @JvmStatic
        fun fromJson(json: JsonObjectWrapper?): Fragment2? {
            if (json == null) {
                return null
            }
            val entries = parseEntries(json.GetValue("entries")?.getNode()).items.filterIsInstance<ObjectHashMap>()
            return Fragment2(json.GetLong("productId"), entries, BookLocation.parseLocation(json.GetObject("sourceLocation")))
        }

        /** The data-parse entries a parsing hyperlink carries. */
        @JvmStatic
        fun parsingInfoOf(link: Hyperlink): List<ObjectHashMap> {
            val data = link.data as? JsonObjectWrapper
            return parseEntries(data?.GetValue("data-parse")?.getNode()).items.filterIsInstance<ObjectHashMap>()
        }
    }
}
