package quabevio.melvovio.fragments.updatedfirstrun

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import example.plain.PlainServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.R
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration

/**
 * The consent update opens on its privacy policy page: a second after the first layout the page animates its
 * handshake icon from the middle to the top and fades its texts in (the icon's layout params are the
 * ConstraintLayout's whose vertical bias the animation sets).
 */
@RunWith(RobolectricTestRunner::class)
class ConsentUpdateActivityTest {
    @Test
    fun opensOnThePrivacyPolicyPage() {
        // the trust-region lookup the activity starts goes to the plain stand-in on this machine
        val port = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        val server = PlainServer(port)
        System.setProperty("consent.server", "http://127.0.0.1:$port")
        try {
            val controller = Robolectric.buildActivity(ConsentUpdateActivity::class.java).setup()
            val activity = controller.get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

            val heading = activity.findViewById<TextView>(R.id.updated_policy)
            assertEquals(View.VISIBLE, heading.visibility)
            assertEquals(activity.getString(R.string.app_consent_updated_privacy_policy), heading.text.toString())
            assertEquals(1f, heading.alpha)
            val handshake = activity.findViewById<View>(R.id.handshake)
            assertEquals(0f, (handshake.layoutParams as ConstraintLayout.LayoutParams).verticalBias)
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        } finally {
            System.clearProperty("consent.server")
            server.stop()
        }
    }
}
