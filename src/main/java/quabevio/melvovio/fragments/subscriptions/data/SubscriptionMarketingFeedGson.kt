package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The subscription marketing feed ("first_run_subscriptions"): whether subscriptions may be bought,
 * the subscriptions with their marketing pages, the sets of flavors offered together and the
 * places in the app that show an offer.
 */
class SubscriptionMarketingFeedGson(
    val allowSubscriptionPurchase: Boolean? = null,
    val subscriptions: List<Subscription> = listOf(),
    val subscriptionSets: SubscriptionSets? = null,
    val locations: SubscriptionAdLocations? = null,
) {
    /** The Play product ids (with the subscription prefix) of the feed's subscriptions. */
    val subscriptionIdsWithPrefix: List<String>
        get() = subscriptions.mapNotNull { it.subscriptionIdWithPrefix }
}

/**
 * Reads the marketing feed. Each subscription's "sections" are built by their "type" (header,
 * text, promotional image, product slider, divider; unknown types are skipped), and the sets map is
 * read into SubscriptionSets with lower-case keys, as SubscriptionSets looks them up.
 */
class SubscriptionMarketingFeedDeserializer : JsonDeserializer<SubscriptionMarketingFeedGson> {

    private val gson = Gson()

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SubscriptionMarketingFeedGson {
        val root = json.asJsonObject
        val allow = root.get("allowSubscriptionPurchase")?.takeIf { it.isJsonPrimitive }?.asBoolean
        val subscriptions = root.getAsJsonArray("subscriptions")?.mapNotNull { element ->
            if (!element.isJsonObject) return@mapNotNull null
            val subscriptionJson = element.asJsonObject.deepCopy()
            val sections = subscriptionJson.remove("sections")
            val subscription = gson.fromJson(subscriptionJson, Subscription::class.java)
            if (sections != null && sections.isJsonArray) {
                subscription.copy(sections = sections.asJsonArray.mapNotNull { readSection(it) })
            } else {
                subscription
            }
        } ?: listOf()
        val sets = root.getAsJsonObject("subscriptionSets")?.let { setsJson ->
            val setType = object : TypeToken<SubscriptionSet>() {}.type
            SubscriptionSets(setsJson.entrySet().associate { (key, value) ->
                key.lowercase() to gson.fromJson<SubscriptionSet>(value, setType)
            })
        }
        val locations = root.getAsJsonObject("locations")?.let { gson.fromJson(it, SubscriptionAdLocations::class.java) }
        return SubscriptionMarketingFeedGson(allow, subscriptions, sets, locations)
    }

    private fun readSection(element: JsonElement): PurchaseContentSection? {
        if (!element.isJsonObject) return null
        val section: JsonObject = element.asJsonObject
        val type = section.get("type")?.takeIf { it.isJsonPrimitive }?.asString
            ?.lowercase()?.replace("_", "")?.replace("-", "") ?: return null
        val sectionClass = when (type) {
            "header" -> HeaderSection::class.java
            "text" -> TextSection::class.java
            "promotionalimage" -> PromotionalImageSection::class.java
            "productslider" -> ProductSliderSection::class.java
            "divider" -> DividerSection::class.java
            else -> return null
        }
        return gson.fromJson(section, sectionClass)
    }
}

/** One entry of the "subscriptions_available" feed: a subscription product and its base plan ids. */
class AvailableSubscription(
    val subscriptionProductId: Long? = null,
    val basePlanIds: List<Long> = listOf(),
)

/** The "subscriptions_available" feed: the subscriptions the store offers to this install. */
class SubscriptionsAvailableGson(
    val subscriptions: List<AvailableSubscription> = listOf(),
)

/**
 * Reads the "subscriptions_available" feed. Ids may come as numbers or as strings; entries whose
 * ids can't be read are left out.
 */
class SubscriptionsAvailableFeedDeserializer : JsonDeserializer<SubscriptionsAvailableGson> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SubscriptionsAvailableGson {
        val subscriptions = json.asJsonObject.getAsJsonArray("subscriptions")?.mapNotNull { element ->
            if (!element.isJsonObject) return@mapNotNull null
            val entry = element.asJsonObject
            val productId = entry.get("subscriptionProductId")?.let { readLong(it) }
            val basePlanIds = entry.getAsJsonArray("basePlanIds")?.mapNotNull { readLong(it) } ?: listOf()
            AvailableSubscription(productId, basePlanIds)
        } ?: listOf()
        return SubscriptionsAvailableGson(subscriptions)
    }

    private fun readLong(element: JsonElement): Long? =
        if (element.isJsonPrimitive) element.asString.trim().toLongOrNull() else null
}
