package quabevio.melvovio.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import quabevio.melvovio.R

/**
 * The placeholder art tells a control's states apart and gives an icon-only button its word: the password eye's
 * two drawables differ under the one tint the login forms give them, and the audio player's close button says Close.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlaceholderArtTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun thePasswordEyesStatesLookApart() {
        assertFalse(drawn(R.drawable.baseline_visibility_24).sameAs(drawn(R.drawable.ic_remove_red_eye_grey_24dp)))
        assertFalse(drawn(R.drawable.baseline_visibility_24).sameAs(drawn(R.drawable.baseline_visibility_off_24)))
    }

    @Test
    fun theAudioPlayersCloseButtonCarriesItsWord() {
        val player = LayoutInflater.from(context).inflate(R.layout.nux_playback_fragment_phone, null)
        val close = player.findViewById<ImageView>(R.id.close_player)
        assertEquals("Close", close.contentDescription)
        assertFalse(drawn(R.drawable.arrow_down).sameAs(drawn(R.drawable.ic_back_arrow)))
    }

    /** The drawable at 24dp, tinted black as Compose's Icon tints it with the content colour. */
    private fun drawn(id: Int): Bitmap {
        val drawable = context.getDrawable(id)!!.mutate()
        drawable.setTint(Color.BLACK)
        val bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, 48, 48)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
