package quabevio.melvovio.views.overlay;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quabevio.melvovio.util.DisplayMapping;

/**
 * The split window's splitter: dragged to the far edge, it stays there when the window's size
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplitterControlOverlayTest {

    private final int savedPosition = DisplayMapping.Instance().getScrollPosition();

    @After
    public void restorePosition() {
        DisplayMapping.Instance().setScrollPosition(savedPosition);
    }

    @Test
    public void aSplitterAtTheBottomEdgeFollowsTheEdgeWhenTheWindowGrows() {
        Context context = RuntimeEnvironment.getApplication();
        SplitterControlOverlay overlay = new SplitterControlOverlay(context, new SplitterDisplayOverlay(context));

        // Portrait: the splitter dragged down to the bottom of a 640 px tall window.
        DisplayMapping.Instance().setScrollPosition(640);
        overlay.onLayout(false, 0, 0, 480, 640);
        // The window grows to 800 px: the splitter is pinned to the new bottom.
        overlay.onLayout(true, 0, 0, 480, 800);

        assertEquals(800, DisplayMapping.Instance().getScrollPosition());
    }
}
