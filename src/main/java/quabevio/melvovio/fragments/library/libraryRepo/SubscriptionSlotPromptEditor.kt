package quabevio.melvovio.fragments.library.libraryRepo

import androidx.datastore.preferences.core.MutablePreferences
import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptGson
import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptsGson

/**
 * A missing stored value starts from an empty prompt list. The whole list is re-serialised and
 * written back under the same key.
 */
internal fun updateSlotPromptPreferences(preferences: MutablePreferences, slotPrompt: SubscriptionSlotPromptGson) {

    // Get the current value of the SUBSCRIPTION_SLOT_PROMPTS_GSON, created it if needed
    val promptsObject = preferences[QuabeVioDataStore.SUBSCRIPTION_SLOT_PROMPTS_GSON]?.let {
        SubscriptionSlotPromptsGson.fromJsonString(it)
    } ?: SubscriptionSlotPromptsGson(emptyList())

    // update the object with the new slot prompt data
    promptsObject.updateSlotPrompt(slotPrompt)

    preferences[QuabeVioDataStore.SUBSCRIPTION_SLOT_PROMPTS_GSON] = promptsObject.toJsonString()

}
