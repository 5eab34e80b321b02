/*
 * Shared base for the verse chooser, which comes in grid and list forms. A static entry point
 * picks the form from the "verseChooserStyle" preference and from whether the document has a
 * current location. It then shows the chooser as a popup or a pushed fragment on tablets, and as
 * its own activity on phones. Both the options menu and a toolbar popup menu switch the form by
 * replacing this fragment in its container and saving the choice to the preference; the list
 * entries also set setting 1244. The window id travels to each screen in the "WindowID" argument.
 */
package quabevio.melvovio.fragments.verseChooser;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout.Location;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout.Type;
import quabevio.melvovio.fragments.layout.LayoutItem;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.overlay.PopupWindowOverlay;

import com.belmenia.sdk.Carnival;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;

import unnamed.SettingsManager;
import unnamed.DocumentProduct;
import unnamed.Navigator;

public abstract class BaseVerseChooserFragment extends OTFragment 
{
  protected DocumentProduct mDoc = null;
  PopupMenu mPopupMenu;
  
   /**
    * Width is 400 dp in both orientations; height is the full height when horizontal and about two
    * thirds when vertical.
    */
   public static FragmentPerferredLayout getPerferredLayout()
   {
     FragmentPerferredLayout ret = new FragmentPerferredLayout();
     LayoutItem abs400 = new LayoutItem(Type.ABSOLUTE, UIUtils.convertDpToPixels(400.0f));
     ret.setItem(Location.HORZ_WIDTH, abs400);
     ret.setItem(Location.VERT_WIDTH, abs400);    
     ret.setItem(Location.HORZ_HEIGHT, new LayoutItem(Type.PERCENT, 100.0f));
     ret.setItem(Location.VERT_HEIGHT, new LayoutItem(Type.PERCENT, 66.66f));     
     return ret;     
   }  
   
   /**
    * Any Throwable is caught and sent to the crash-reporting delegate, so a failure such as a
    * missing document leaves the chooser unshown instead of crashing.
    */
   public static void StartVerseChooser(int windowId, View anchorView)
   {
     Carnival.logEvent("MainToolbar - Opened Browse View");       

     try
     {     
       String defaultSelection = "grid";
   
       // Falls back to "grid" when the preference has never been set.
       SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());       
       String selectMode = settings.getString("verseChooserStyle", defaultSelection);       
       
       DocumentProduct doc = EPubWindowManager.Instance().getDocument(windowId);
       QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();       
       
       
       Class<?> cls = null;
       
       Bundle args = new Bundle();
       args.putInt("WindowID", windowId);
       // The navigator is refreshed before the location check so that the check sees its latest
       // state.
       doc.getNavigator().refresh();
       boolean validLocation = EPubWindowManager.Instance().getDocument(windowId).getNavigator().getCurrentLocation() != null;
       // Grid is used only when the preference is "grid" and a location exists; any other value,
       // such as "list", or a missing location gives the list.
       if (selectMode.equals("grid") && validLocation)
       {
         cls = VerseChooserGridFragment.class;    
       }
       else
       {
         cls = VerseChooserListFragment.class;
       }
       
       activity.getApplication();
       if(QuabeVioApplication.isTablet()){
         //Show as popup
         QuabeVioMainActivity ma = ActivityManager.Instance().GetAsQuabeVioActivity();
         PopupWindowOverlay po = ma.getPopupWindowOverlay();
         
         // On tablets a null anchor pushes the chooser onto the fragment stack; otherwise it
         // becomes a popup attached to the anchor, using the base class's default layout.
         if(anchorView == null){
           //Push this fragment onto the stack
           FragmentStackManager.Instance().push(cls, args, null);           
         }else{         
           po.attachPopupToView(ma, cls, FragmentPerferredLayout.getDefault(BaseVerseChooserFragment.class),
               args, anchorView, "Verse Chooser", true);
         }
       }else{
         //Show as activity on phones
         OTFragmentActivity.launch(activity, cls, args);         
       }
     }
     catch (Throwable ex)
     {
       CrashlyticsDelegate.Companion.logException(ex);
     }
   }
   
   protected void setupModeSwitch(){
     //Verse Chooser header does not have the mode switch.
   }
   
   /**
    * Requires mDoc to be set; returns true only when there is a current location and the navigator
    * supports verse navigation.
    */
   public boolean HasVerseNavigation()
   {
     Navigator nav = mDoc.getNavigator();
     return nav.getCurrentLocation() != null && nav.supportsVerseNavigation();
   }
  
   @Override
   public void onDestroy(){
     super.onDestroy();
     
     // The popup menu is created only when the toolbar button is clicked, so it may still be null
     // here.
     if(mPopupMenu != null){
       mPopupMenu.dismiss();
     }
   }
     
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    
    // Inflates only when menu_grid is absent, so preparing the menu again does not add duplicate
    // items.
    if(menu.findItem(R.id.menu_grid) == null){
      getActivity().getMenuInflater().inflate(R.menu.verse_chooser, menu);
    }    
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {    
    // Grid stores "grid". Both list entries store "list" and differ only in the value they write
    // to setting 1244: false for alist, true for clist.
    switch (item.getItemId()) {
        case R.id.menu_grid:    
            launchFragment(VerseChooserGridFragment.class, true);
            SharedPreferences editor = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());
            editor.edit().putString("verseChooserStyle", "grid").commit();
            break;          
        case R.id.menu_alist:
          SettingsManager.getInstance().setBoolean(1244, false, true);
          launchFragment(VerseChooserListFragment.class, true);
          editor = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());
          editor.edit().putString("verseChooserStyle", "list").commit();
          break;
        case R.id.menu_clist:
          SettingsManager.getInstance().setBoolean(1244, true, true);
          launchFragment(VerseChooserListFragment.class, true);
          editor = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());
          editor.edit().putString("verseChooserStyle", "list").commit();
          break;          
      }
      return super.onOptionsItemSelected(item);
  }
  
  /**
   * Replaces this fragment in its container with cls, passing the engine id and popup flag;
   * nothing happens when there is no container.
   */
  protected void launchFragment(Class cls, boolean addToStack)
  {       
    Bundle args = new Bundle();
    args.putInt("WindowID", mTextEngineId);
    args.putBoolean("popup",isPopup);    
    if(getContainer() != null){
      getContainer().replace(this, cls, args);
    }
  }  
  
  protected void addSettingsButton(){
    AddToolbarButton(getString(R.string.list),
        getResources().getDrawable(R.drawable.ic_more_vert_24dp),
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // A new popup is built on each click and kept in the field so that onDestroy can
              // dismiss it.
              mPopupMenu = new PopupMenu(getActivity(), v);                            
              mPopupMenu.inflate(R.menu.verse_chooser);
              
              Menu menu = mPopupMenu.getMenu();
              
              MenuItem grid = menu.findItem(R.id.menu_grid);
              grid.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                  launchFragment(VerseChooserGridFragment.class, true);
                  SharedPreferences editor = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());
                  editor.edit().putString("verseChooserStyle", "grid").commit();
                  // Returns false so the click is not reported as consumed.
                  return false;
                }
              });
              
              MenuItem alist = menu.findItem(R.id.menu_alist);
              alist.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                  SettingsManager.getInstance().setBoolean(1244, false, true);
                  launchFragment(VerseChooserListFragment.class, true);
                  SharedPreferences editor = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());
                  editor.edit().putString("verseChooserStyle", "list").commit();
                  return false;
                }
              });
              
              MenuItem clist = menu.findItem(R.id.menu_clist);
              clist.setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                  SettingsManager.getInstance().setBoolean(1244, true, true);
                  launchFragment(VerseChooserListFragment.class, true);
                  SharedPreferences editor = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());
                  editor.edit().putString("verseChooserStyle", "list").commit();
                  return false;
                }
              });              
              
              mPopupMenu.show();
            }
        }, true);
  }
  
  
  
}
