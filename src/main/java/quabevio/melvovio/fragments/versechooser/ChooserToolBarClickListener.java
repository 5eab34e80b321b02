/*
 * Shows the verse chooser's options popup and reopens the chooser in the style picked. Each menu
 * action replaces the current fragment with a new ChooserFragment through launchFragment, then
 * stores the chosen style or shading in the default shared preferences; the alist and clist
 * actions first write setting 1244. onClick hides the items that do not fit the style stored in
 * preferences, so the menu offers only changes away from the current style.
 */
package quabevio.melvovio.fragments.versechooser;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.util.ActivityManager;

import unnamed.SettingsManager;

public class ChooserToolBarClickListener implements View.OnClickListener
{
    /**
     * The fragment the menu belongs to; its window ID, target container and container are reused
     * for the replacement chooser.
     */
    protected OTFragment mFragment;
    protected boolean isComplex;

    public ChooserToolBarClickListener(OTFragment fragment, boolean isComplex)
    {
        mFragment = fragment;
        this.isComplex = isComplex;
    }

    /**
     * Builds the arguments ChooserFragment reads, with this class's simple name as Source; nothing
     * happens if the fragment has no container.
     */
    protected void launchFragment(boolean isGrid, String type)
    {
        Bundle args = new Bundle();

        args.putInt("WindowID", mFragment.getTextEngineID());
        args.putString("Source", this.getClass().getSimpleName());
        args.putInt(FragmentTargetContainers.TargetKey, mFragment.getTargetContainer());
        args.putString("verseChooserStyle", type);

        if(mFragment.getContainer() != null)
        {
            mFragment.getContainer().replace(mFragment, ChooserFragment.class, args);
        }
    }

    /**
     * False for any fragment that is not a ChooserFragment.
     */
    boolean shaded() {
        return mFragment instanceof ChooserFragment ? ((ChooserFragment)mFragment).shaded() : false;
    }

    /**
     * Reads setting 1244, false by default; the alist and clist actions write false and true to
     * it.
     */
    boolean canonical() {
        return SettingsManager.getInstance().getBoolean(1244, false);
    }

    String chooserStyle() {
        return PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).getString("verseChooserStyle", "grid");
    }

    @Override
    public void onClick(View view)  {

        PopupMenu popupMenu = new PopupMenu(mFragment.getActivity(), view, Gravity.RIGHT);
        popupMenu.inflate(R.menu.verse_chooser);
        Menu menu = popupMenu.getMenu();

        MenuItem shade = menu.findItem(R.id.allow_shading);
        MenuItem grid = menu.findItem(R.id.menu_grid);
        MenuItem alist = menu.findItem(R.id.menu_alist);
        MenuItem clist = menu.findItem(R.id.menu_clist);
        MenuItem list = menu.findItem(R.id.menu_list);

        shade.setTitle( shaded() ? R.string.browse_disable_shading : R.string.browse_enable_shading );

        // The stored shading is the opposite of the current fragment's, and the chooser reopens as
        // a grid; returning false leaves the click unconsumed.
        shade.setOnMenuItemClickListener(menuItem -> {
            launchFragment(true, "grid");
            PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).edit().putBoolean("verseChooserShading", !shaded()).apply();
            return false;
        });

        grid.setOnMenuItemClickListener(menuItem -> {
            launchFragment(true, "grid");
            PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).edit().putString("verseChooserStyle", "grid").apply();
            return false;
        });

        // alist and clist differ only in the value written to setting 1244 before reopening as a
        // list.
        alist.setOnMenuItemClickListener(menuItem -> {
            SettingsManager.getInstance().setBoolean(1244, false, true);
            launchFragment(true, "list");
            PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).edit().putString("verseChooserStyle", "list").apply();
            return false;
        });

        clist.setOnMenuItemClickListener(menuItem -> {
            SettingsManager.getInstance().setBoolean(1244, true, true);
            launchFragment(true, "list");
            PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).edit().putString("verseChooserStyle", "list").apply();
            return false;
        });

        list.setOnMenuItemClickListener(menuItem -> {
            launchFragment(true, "list");
            PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).edit().putString("verseChooserStyle", "list").apply();
            return false;
        });

        //Disable items that do not apply to this chooser style
        if (chooserStyle().equals("grid")) {
            shade.setVisible(true);
            grid.setVisible(false);
            alist.setVisible(false);
            clist.setVisible(false);
            list.setVisible(true);
        } else if (chooserStyle().equals("list")) {
            shade.setVisible(false);
            grid.setVisible(true);
            list.setVisible(false);

            if(isComplex) {
                alist.setVisible(false);
                clist.setVisible(false);
            } else if( canonical() ) {
                alist.setVisible(true);
                clist.setVisible(false);
            } else {
                alist.setVisible(false);
                clist.setVisible(true);
            }
        }

        popupMenu.show();
    }

}
