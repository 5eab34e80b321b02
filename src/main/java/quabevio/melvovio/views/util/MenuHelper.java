/*
 * Caches one text engine menu per orientation for each of two panes numbered 1 and 2, in four
 * static fields, and keeps one shared visibility flag. getMenu lazily creates a pane's menu for
 * the parent activity's current orientation and reuses it afterwards. getMore and setBCV forward
 * to the cached menu of the current orientation and do nothing when that menu is absent. Hide,
 * show and toggle act on the cached menus of both orientations, while removeMenu and the reset
 * overloads drop references so that the next getMenu builds a fresh menu.
 */
package quabevio.melvovio.views.util;

import android.content.res.Configuration;
import android.view.View;

import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.views.textEngine.TextEngineMenu;

public class MenuHelper {

    /**
     * The orientation checks below store portrait menus in the Vert fields and landscape menus in
     * the Horz fields; the numeric suffix is the pane number.
     */
    private static TextEngineMenu fmMenuVertTe1 = null;
    private static TextEngineMenu fmMenuVertTe2 = null;

    private static TextEngineMenu fmMenuHorzTe1 = null;
    private static TextEngineMenu fmMenuHorzTe2 = null;

    /**
     * Shared by all menus: it starts true, becomes true after showMenues and false after
     * hideMenues.
     */
    private static boolean visable = true;

    private static MenuHelper singletonObject;

    /**
     * Synchronized so that concurrent first calls get the same object; because the menu fields are
     * static, every caller shares one cache in any case.
     */
    public synchronized static MenuHelper Instance() {
        if (singletonObject == null)
            singletonObject = new MenuHelper();

        return singletonObject;
    }

    private MenuHelper() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Compares by reference and clears only the first matching slot; a menu that is not cached
     * leaves every slot unchanged.
     */
    public void removeMenu(TextEngineMenu curState) {
        if (curState == fmMenuVertTe1)
            fmMenuVertTe1 = null;
        else if (curState == fmMenuVertTe2)
            fmMenuVertTe2 = null;
        else if (curState == fmMenuHorzTe1)
            fmMenuHorzTe1 = null;
        else if (curState == fmMenuHorzTe2)
            fmMenuHorzTe2 = null;
    }

    public boolean getState() {
        return visable;
    }


    /**
     * Maps the flag to INVISIBLE rather than GONE, so hidden menus keep their layout space.
     */
    public int getMenuVisibility() {
        int result;

        if (visable == true) {
            result = View.VISIBLE;
        } else
            result = View.INVISIBLE;

        return result;
    }


    /**
     * Example: pane 2 in landscape returns getMore of the landscape pane-2 menu, or null if that
     * menu was never built. Any other state, or an orientation that is neither landscape nor
     * portrait, also gives null.
     */
    public View getMore(int state) {
        View result = null;

        if (ActivityManager.Instance().GetParent().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (state == 1) {
                if (fmMenuHorzTe1 != null)
                    result = fmMenuHorzTe1.getMore();
            } else if (state == 2) {
                if (fmMenuHorzTe2 != null)
                    result = fmMenuHorzTe2.getMore();
            }

        } else if (ActivityManager.Instance().GetParent().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (state == 1) {
                if (fmMenuVertTe1 != null)
                    result = fmMenuVertTe1.getMore();
            } else if (state == 2) {
                if (fmMenuVertTe2 != null)
                    result = fmMenuVertTe2.getMore();
            }
        }
        return result;
    }

    /**
     * A cached menu is returned as it is; only an empty slot gets a new TextEngineMenu built on
     * the parent activity. A state other than 1 or 2, or an undefined orientation, returns null
     * and caches nothing.
     */
    public TextEngineMenu getMenu(int state) {
        TextEngineMenu result = null;


        if (ActivityManager.Instance().GetParent().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (state == 1)
                if (fmMenuHorzTe1 == null) {
                    result = new TextEngineMenu(ActivityManager.Instance().GetParent(), state);
                    fmMenuHorzTe1 = result;
                } else {
                    result = fmMenuHorzTe1;
                }
            else if (state == 2)
                if (fmMenuHorzTe2 == null) {
                    result = new TextEngineMenu(ActivityManager.Instance().GetParent(), state);
                    fmMenuHorzTe2 = result;
                } else {
                    result = fmMenuHorzTe2;
                }
        } else if (ActivityManager.Instance().GetParent().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (state == 1)
                if (fmMenuVertTe1 == null) {
                    result = new TextEngineMenu(ActivityManager.Instance().GetParent(), state);
                    fmMenuVertTe1 = result;
                } else {
                    result = fmMenuVertTe1;
                }
            else if (state == 2)
                if (fmMenuVertTe2 == null) {
                    result = new TextEngineMenu(ActivityManager.Instance().GetParent(), state);
                    fmMenuVertTe2 = result;
                } else {
                    result = fmMenuVertTe2;
                }
        }

        return result;
    }

    /**
     * Each menu is shown only if FragmentStackManager reports its pane visible, yet the flag
     * becomes true even when nothing was shown.
     */
    private void showMenues() {
        if (fmMenuHorzTe1 != null && FragmentStackManager.Instance().getTextEngineVisablity(1) == true) {
            fmMenuHorzTe1.setVisibility(View.VISIBLE);
        }

        if (fmMenuHorzTe2 != null && FragmentStackManager.Instance().getTextEngineVisablity(2) == true) {
            fmMenuHorzTe2.setVisibility(View.VISIBLE);
        }

        if (fmMenuVertTe1 != null && FragmentStackManager.Instance().getTextEngineVisablity(1) == true) {
            fmMenuVertTe1.setVisibility(View.VISIBLE);
        }

        if (fmMenuVertTe2 != null && FragmentStackManager.Instance().getTextEngineVisablity(2) == true) {
            fmMenuVertTe2.setVisibility(View.VISIBLE);
        }

        visable = true;
    }

    /**
     * Hides the menus of both orientations, not only those of the current one.
     */
    public void hideMenues() {
        if (fmMenuHorzTe1 != null) {
            fmMenuHorzTe1.setVisibility(View.INVISIBLE);
        }

        if (fmMenuHorzTe2 != null) {
            fmMenuHorzTe2.setVisibility(View.INVISIBLE);

        }

        if (fmMenuVertTe1 != null) {
            fmMenuVertTe1.setVisibility(View.INVISIBLE);
        }

        if (fmMenuVertTe2 != null) {
            fmMenuVertTe2.setVisibility(View.INVISIBLE);
        }

        visable = false;
    }


    public void toggleMenues() {
        // Decides the direction from the shared flag rather than from any menu's own visibility.
        if (visable == true) {
            hideMenues();
        } else if (visable == false) {
            showMenues();
        }
    }

    /**
     * Updates only the current orientation's menu; the cached menu of the other orientation keeps
     * its old value until it is set again.
     */
    public void setBCV(long state, String bookChapter) {
        if (ActivityManager.Instance().GetParent().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (state == 1) {
                if (fmMenuHorzTe1 != null)
                    fmMenuHorzTe1.setBCV(bookChapter);
            } else if (state == 2) {
                if (fmMenuHorzTe2 != null)
                    fmMenuHorzTe2.setBCV(bookChapter);
            }

        } else if (ActivityManager.Instance().GetParent().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (state == 1) {
                if (fmMenuVertTe1 != null)
                    fmMenuVertTe1.setBCV(bookChapter);
            } else if (state == 2) {
                if (fmMenuVertTe2 != null)
                    fmMenuVertTe2.setBCV(bookChapter);
            }
        }
    }

    /**
     * Clears both orientations for one pane, so the next getMenu for that pane builds a new menu
     * whatever the orientation.
     */
    public void reset(long state) {
        if (state == 1) {
            fmMenuVertTe1 = null;
            fmMenuHorzTe1 = null;
        } else if (state == 2) {
            fmMenuVertTe2 = null;
            fmMenuHorzTe2 = null;
        }
    }

    /**
     * Clears every slot but leaves the visibility flag as it was.
     */
    public void reset() {
        fmMenuVertTe1 = null;
        fmMenuVertTe2 = null;
        fmMenuHorzTe1 = null;
        fmMenuHorzTe2 = null;
    }

}
