/*
 * Routes one Android callback value, together with the captured manager, to a static
 * FragmentManager method. Type 0 expects a Configuration, 1 an Integer, 2 a
 * MultiWindowModeChangedInfo, and any other value a PictureInPictureModeChangedInfo.
 */
package unnamed;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentManagerConsumer implements Consumer {
    public final FragmentManager fragmentManager;
    public final int type;

    /**
     * accept casts the value according to type, so an instance must receive only the kind of value
     * its code names. Any other class throws ClassCastException.
     */
    public FragmentManagerConsumer(FragmentManager fragmentManager, int i) {
        this.type = i;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        switch (type) {
            case 0:
                FragmentManager.f(this.fragmentManager, (Configuration) obj);
                return;
            case 1:
                FragmentManager.a(this.fragmentManager, (Integer) obj);
                return;
            case 2:
                FragmentManager.e(this.fragmentManager, (MultiWindowModeChangedInfo) obj);
                return;
            default:
                FragmentManager.d(this.fragmentManager, (PictureInPictureModeChangedInfo) obj);
                return;
        }
    }
}
