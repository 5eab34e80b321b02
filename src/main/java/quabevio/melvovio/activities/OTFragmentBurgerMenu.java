package quabevio.melvovio.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import quabevio.melvovio.UXControl.events.BurgerActivityClosed;
import quabevio.melvovio.UXControl.events.UXEventBus;

/**
 * An OTFragmentActivity opened from the drawer ("burger menu"): its window takes the given width
 * at the start edge, beside the widened drawer. It counts the ones open and posts
 * BurgerActivityClosed when one closes.
 */
public class OTFragmentBurgerMenu extends OTFragmentActivity {

    private static final String KEY_WIDTH = "burgerMenuWidth";

    /** Set by the screen that asks the drawer to close too once the last burger screen closes. */
    public static boolean closeDrawer = false;

    private static int sStackSize = 0;

    public static void launch(Context context, Class fragmentClass, Bundle args, int width) {
        context.startActivity(intentFor(context, OTFragmentBurgerMenu.class, fragmentClass, args)
                .putExtra(KEY_WIDTH, width));
    }

    /** How many burger screens are open. */
    public static int getStackSize() {
        return sStackSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sStackSize++;
        int width = getIntent().getIntExtra(KEY_WIDTH, 0);
        if (width > 0) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.START | Gravity.TOP;
            getWindow().setAttributes(params);
            getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sStackSize--;
        UXEventBus.getDefault().post(new BurgerActivityClosed());
    }
}
