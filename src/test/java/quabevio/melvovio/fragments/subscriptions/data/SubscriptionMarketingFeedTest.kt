/*
 * Each test parses inline JSON through one Gson that has the marketing-feed and
 * available-subscriptions deserializers registered, then checks the objects that come back. The
 * first test reads a whole feed: its sections, its sets and its locations. The second reads
 * product and base-plan ids that are given sometimes as numbers and sometimes as strings.
 */
package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The marketing feed is read the way SubscriptionFeedParser reads it: subscriptions with their
 * typed page sections, the flavor sets, and the offer places found by location.
 */
class SubscriptionMarketingFeedTest {
    /**
     * Gson applies each adapter only to the exact class it was registered for, so the two
     * top-level types parsed below each need their own registration.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(SubscriptionMarketingFeedGson::class.java, SubscriptionMarketingFeedDeserializer())
        .registerTypeAdapter(SubscriptionsAvailableGson::class.java, SubscriptionsAvailableFeedDeserializer())
        .create()

    @Test
    fun feedIsReadWithSectionsSetsAndLocations() {
        // Three sections are given, one of them of type "confetti". The set key is written
        // "Study", while the store_home location names the set "study".
        val json = """{"allowSubscriptionPurchase":true,
            "subscriptions":[{"subscriptionIdWithPrefix":"sub_7","subscriptionId":7,"flavor":"Premium",
              "sections":[{"type":"header","heading":{"text":"Go deeper"}},{"type":"divider"},{"type":"confetti"}]}],
            "subscriptionSets":{"Study":{"order":["Premium"]}},
            "locations":{"store_home":{"flavor":"Premium","subscriptionSet":"study","title":{"text":"Try it"}},
                         "resource_guide":{"id":42,"flavor":"Premium"}}}"""
        val feed = gson.fromJson(json, SubscriptionMarketingFeedGson::class.java)

        assertEquals(true, feed.allowSubscriptionPurchase)
        assertEquals(listOf("sub_7"), feed.subscriptionIdsWithPrefix)
        val sections = feed.subscriptions.single().sections!!
        // Three sections go in and two come out: the "confetti" entry is dropped, and the header
        // and divider keep their order.
        assertEquals(2, sections.size)
        assertTrue(sections[0] is HeaderSection)
        assertEquals("Go deeper", (sections[0] as HeaderSection).heading?.text)
        assertTrue(sections[1] is DividerSection)
        // The set is stored under "Study" and still found by "STUDY", so key lookup ignores case.
        assertEquals(listOf("Premium"), feed.subscriptionSets?.getSubscriptionSetForKey("STUDY")?.order)

        val storeHome = feed.locations?.getLocationFromEnum(SubscriptionLocationsEnum.STORE_HOME) as StoreHomeLocation
        assertEquals("Try it", storeHome.title?.text)
        // The location keeps its set name exactly as written, lower case included.
        assertEquals("study", storeHome.subscriptionSet)
        assertEquals(42L, (feed.locations?.getLocationFromEnum(SubscriptionLocationsEnum.RESOURCE_GUIDE) as ResourceGuideLocation).id)
        // main_menu is absent from the JSON, so its lookup gives null.
        assertNull(feed.locations?.getLocationFromEnum(SubscriptionLocationsEnum.MAIN_MENU))
    }

    @Test
    fun availableSubscriptionsReadIdsGivenAsNumbersOrStrings() {
        // The ids mix the string "12", a number, a numeric string and the non-numeric "x"; the
        // second entry has no product id.
        val json = """{"subscriptions":[{"subscriptionProductId":"12","basePlanIds":[3,"4","x"]},{"basePlanIds":[]}]}"""
        val available = gson.fromJson(json, SubscriptionsAvailableGson::class.java)

        assertEquals(12L, available.subscriptions[0].subscriptionProductId)
        // [3,"4","x"] becomes [3, 4]: the numeric string is converted and "x" is left out.
        assertEquals(listOf(3L, 4L), available.subscriptions[0].basePlanIds)
        // A missing product id reads as null, and an empty basePlanIds list is accepted.
        assertNull(available.subscriptions[1].subscriptionProductId)
    }
}
