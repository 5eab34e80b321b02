package quabevio.melvovio.fragments.library.libraryRepo

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.dataStore.getQuabeVioDataStore
import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptGson
import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumePickerViewModel

/**
 * The subscription volume picker shared between its screens, and the prompt that asks the user to
 * choose the volumes of a subscription (once per subscription and renewal).
 */
object SubscriptionVolumesRepo {

    var subscriptionPickerViewModel: SubscriptionVolumePickerViewModel? = null

    @JvmName("setPickerViewModel")
    fun setSubscriptionPickerViewModel(viewModel: SubscriptionVolumePickerViewModel?) {
        subscriptionPickerViewModel = viewModel
    }

    /** The subscription to prompt for, or null; emits again whenever the saved prompts change. */
    fun shouldPromptForSubscriptionSelection(): Flow<SubscriptionSlotPromptGson?> = channelFlow {
        collectSubscriptionSlotPrompts()
    }

    /** Records that the prompt was shown for this subscription and renewal. */
    suspend fun onPromptedForSubscriptionSelection(slotPrompt: SubscriptionSlotPromptGson) {
        getQuabeVioDataStore(QuabeVioApplication.getInstance()).edit { preferences ->
            updateSlotPromptPreferences(preferences, slotPrompt)
        }
    }
}
