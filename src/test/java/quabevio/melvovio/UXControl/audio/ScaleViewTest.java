/*
 * Tests ScaleView under Robolectric. One test checks that drawing a scale requested before layout
 * finishes within ten seconds. The other lays the view out at 1200 by 100 inside a FrameLayout and
 * draws it with native graphics so pixels can be read back.
 */
package quabevio.melvovio.UXControl.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ScaleViewTest {

    @Test
    public void aScaleSetBeforeLayoutDrawsOnceLaidOut() throws Exception {
        ScaleView view = new ScaleView(RuntimeEnvironment.getApplication());
        // The scale is set while the view still has no size, since layout has not happened yet.
        view.drawScale();
        view.layout(0, 0, 1200, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1200, 100, Bitmap.Config.ARGB_8888));
        // Drawing runs on a daemon thread, so a draw that never returns fails the assertion after
        // the ten-second join instead of hanging the test run.
        Thread draw = new Thread(() -> view.draw(canvas));
        draw.setDaemon(true);
        draw.start();
        draw.join(10000);
        assertFalse("drawing the scale never ends", draw.isAlive());
    }

    /**
     * A scale with no background, drawn by its layout as a screen draws it, shows its first major
     * tick (half-transparent black) at x 0.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLaidOutScaleDrawsItsRuler() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ScaleView view = new ScaleView(RuntimeEnvironment.getApplication());
        parent.addView(view, 1200, 100);
        // The parent is measured exactly at 1200 by 100 before layout, as a screen's layout pass
        // does.
        parent.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 1200, 100);
        view.drawScale();
        Bitmap bitmap = Bitmap.createBitmap(1200, 100, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        assertEquals(0x80, Color.alpha(bitmap.getPixel(1, 50)));
    }
}
