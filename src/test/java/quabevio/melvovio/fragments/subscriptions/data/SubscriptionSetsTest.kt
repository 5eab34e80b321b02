/*
 * Plain Gson fills SubscriptionSets from the JSON, then both lookups are checked against the
 * parsed map, including misses and a null key.
 */
package quabevio.melvovio.fragments.subscriptions.data

import com.google.gson.Gson

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

/**
 * The subscription sets of the feed are read from JSON and found by flavor (any case) or by key.
 */
class SubscriptionSetsTest {
    @Test
    fun setsAreFoundByFlavorAndKey() {
        val json = """{"subscriptionSets":{
            "study":{"order":["Premium","Basic"],"chooseText":"Choose a pack"},
            "kids":{"order":["Family"]}}}"""
        val sets = Gson().fromJson(json, SubscriptionSets::class.java)

        // "premium" finds the study set, whose order lists "Premium", so the flavor search matches
        // order entries whatever their case.
        val study = sets.findSubscriptionSetForPreferredFlavorKey("premium")
        assertEquals("Choose a pack", study?.chooseText)
        assertEquals(listOf("Premium", "Basic"), study?.order)
        // The very instance held under "kids" is returned, not an equal copy.
        assertSame(sets.subscriptionSets["kids"], sets.findSubscriptionSetForPreferredFlavorKey("FAMILY"))
        assertNull(sets.findSubscriptionSetForPreferredFlavorKey("gold"))

        // Key lookup ignores case as well: "Study" finds the set stored as "study".
        assertSame(study, sets.getSubscriptionSetForKey("Study"))
        assertNull(sets.getSubscriptionSetForKey(null))
    }
}
