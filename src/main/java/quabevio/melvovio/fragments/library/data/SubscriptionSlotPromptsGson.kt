package quabevio.melvovio.fragments.library.data

import com.google.gson.Gson

/**
 * The volume-selection prompts already shown, one per subscription, kept as JSON in the data store.
 */
data class SubscriptionSlotPromptsGson(
    var slotPrompts: List<SubscriptionSlotPromptGson>
) {
    fun getSubscriptionSlotPromptForId(basePlanId: Long): SubscriptionSlotPromptGson? =
        slotPrompts.firstOrNull { it.basePlanId == basePlanId }

    /** Replaces the subscription's earlier prompt with this one. */
    fun updateSlotPrompt(slotPrompt: SubscriptionSlotPromptGson) {
        slotPrompts = slotPrompts.filter { it.basePlanId != slotPrompt.basePlanId } + slotPrompt
    }

    fun toJsonString(): String = Gson().toJson(this)

    companion object {
        fun fromJsonString(json: String): SubscriptionSlotPromptsGson? =
            Gson().fromJson(json, SubscriptionSlotPromptsGson::class.java)
    }
}
