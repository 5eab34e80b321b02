package quabevio.melvovio.audio.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.DefaultTimeBar
import quabevio.melvovio.audio.events.EventBusAudio

/**
 * The player's time bar (id exo_progress). Each position update is also posted on EventBusAudio
 * as PositionChanged, so screens without the bar can show the progress.
 */
@OptIn(UnstableApi::class)
class CustomTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr, attrs) {

    class PositionChanged(val position: Long, val duration: Long)

    private var lastDuration: Long = 0L

    override fun setDuration(duration: Long) {
        super.setDuration(duration)
        lastDuration = duration
    }

    override fun setPosition(position: Long) {
        super.setPosition(position)
        EventBusAudio.getDefault().post(PositionChanged(position, lastDuration))
    }
}
