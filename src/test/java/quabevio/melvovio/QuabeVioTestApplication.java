package quabevio.melvovio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The manifest's Application for the tests (robolectric.properties names it), with one step after each test: Robolectric
 * calls afterTest inside the test's sandbox, after the test's own @After and before it resets the loopers, which drops
 * what is still queued on the main looper. Compose's main dispatcher (AndroidUiDispatcher, one for the sandbox) posts one
 * message there, and one Choreographer frame, and posts no other while they are pending: dropped, they leave it never
 * running a task again, and no later Compose screen of the sandbox recomposes. So what the test left posted runs now, and
 * the frame it asked for (with Robolectric's Choreographer paused, a frame comes one frame delay later).
 */
public class QuabeVioTestApplication extends QuabeVioApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }
}
