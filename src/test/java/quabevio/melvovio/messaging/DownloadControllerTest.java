package quabevio.melvovio.messaging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import quabevio.melvovio.relatedcontent.util.ObserverHub;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {
    @Test
    public void statusCheckDoesNotCloseTheScreenButKillDoes() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ObserverHub hub = new ObserverHub(screen);
        DownloadController controller = new DownloadController(new MessageBus());
        controller.Attach(new StatusObserver(7L, hub), MessageType.KILL);
        controller.Attach(new StatusObserver(7L, hub), MessageType.DOWNLOAD_DISPLAY_STATUS);

        ActionMessage check = new ActionMessage(ActionType.CHECK, hub, 7L, "test");
        controller.Notify(check);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());

        new StatusObserver(7L, hub).update(MessageType.KILL, check);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
