package quabevio.melvovio.UXControl.audio;

import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleViewTest {

    @Test
    public void aScaleSetBeforeLayoutDrawsOnceLaidOut() throws Exception {
        ScaleView view = new ScaleView(RuntimeEnvironment.getApplication());
        view.drawScale();
        view.layout(0, 0, 1200, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1200, 100, Bitmap.Config.ARGB_8888));
        Thread draw = new Thread(() -> view.draw(canvas));
        draw.setDaemon(true);
        draw.start();
        draw.join(10000);
        assertFalse("drawing the scale never ends", draw.isAlive());
    }
}
