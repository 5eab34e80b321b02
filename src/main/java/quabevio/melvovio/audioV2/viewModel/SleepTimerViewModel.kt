/*
 * Keeps the sleep timer choice for one product as a read-only StateFlow. At construction it reads
 * the stored mode and builds a state model that lists every selectable mode with its localized
 * label. Selecting a mode through the model's callback saves it, updates the flow and logs an
 * analytics event.
 */
package quabevio.melvovio.audioV2.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import quabevio.melvovio.R
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.audioV2.sleep.SleepTimerMode
import quabevio.melvovio.audioV2.sleep.SleepTimerPreferences
import quabevio.melvovio.audioV2.stateModels.SleepTimerOption
import quabevio.melvovio.audioV2.stateModels.SleepTimerStateModel
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import core.otFoundation.analytics.AnalyticsParam
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import unnamed.AudioBookProduct

class SleepTimerViewModel(application: Application, private val productId: Long) :
    AndroidViewModel(application) {

    /**
     * Built once, from the saved mode. The lambda inside buildStateModel reads _stateModel only
     * when a mode is later selected, after this property has been set.
     */
    private val _stateModel = MutableStateFlow(
        buildStateModel(SleepTimerPreferences.getMode(application))
    )
    val stateModel: StateFlow<SleepTimerStateModel> = _stateModel.asStateFlow()

    private fun buildStateModel(selectedMode: SleepTimerMode): SleepTimerStateModel {
        val application = getApplication<Application>()
        return SleepTimerStateModel(
            selectedMode = selectedMode,
            options = SleepTimerMode.selectableModes.map { mode ->
                SleepTimerOption(mode = mode, label = labelForMode(mode))
            },
            onSelectMode = { mode ->
                SleepTimerPreferences.setMode(application, mode)
                _stateModel.update { currentState ->
                    currentState.copy(selectedMode = mode)
                }
                logSelection(mode)
            },
        )
    }

    private fun labelForMode(mode: SleepTimerMode): String {
        val app = getApplication<Application>()
        // The when has no else branch, so it must cover every mode. For example, FIFTEEN_MINUTES
        // passes 15 into the minutes_formatted string.
        return when (mode) {
            SleepTimerMode.OFF -> app.getString(R.string.off)
            SleepTimerMode.END_OF_CHAPTER -> app.getString(R.string.end_of_chapter)
            SleepTimerMode.FIFTEEN_MINUTES -> app.getString(R.string.minutes_formatted, 15)
            SleepTimerMode.THIRTY_MINUTES -> app.getString(R.string.minutes_formatted, 30)
            SleepTimerMode.FORTY_FIVE_MINUTES -> app.getString(R.string.minutes_formatted, 45)
            SleepTimerMode.SIXTY_MINUTES -> app.getString(R.string.minutes_formatted, 60)
            SleepTimerMode.EIGHT_MINUTES -> app.getString(R.string.minutes_formatted, 8)
        }
    }

    private fun logSelection(mode: SleepTimerMode) {
        val audioProduct = AudioUtil.GetAudioBook(productId)
        // A null product counts as an audiobook. Any product that is found is cast to
        // AudioBookProduct to read isBible.
        val isBible = audioProduct != null && (audioProduct as AudioBookProduct).isBible
        val audioProductType = if (isBible) "bible" else "audiobook"
        AnalyticsDelegate.logEvent(
            "audio",
            "set_sleep_timer",
            AnalyticsParam("product_id", productId),
            AnalyticsParam("audio_product_type", audioProductType),
            AnalyticsParam("duration", mode.storedValue)
        )
    }
}
