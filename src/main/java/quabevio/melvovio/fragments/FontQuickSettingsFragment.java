/*
 * Lists every font family known to the app's font manager, shows each row in its own typeface, and
 * marks the face currently chosen for one font setting. The window ID taken from the arguments
 * picks the setting: 159 for window 2, otherwise 110. The current face is read from default
 * SharedPreferences under "font-face-<id>", falling back to the SettingsManager font. A tap writes
 * the new face to both stores, re-reads it and redraws the rows. getMeasuredSize reports the
 * natural size of the quick-settings dialog layout.
 */
package quabevio.melvovio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.bridge.font.AndroidFontManager;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otFoundation.font.otFontManager;

import unnamed.SettingsManager;
import unnamed.TextFont;

public class FontQuickSettingsFragment extends OTFragment implements OnItemClickListener
{
   private FontAdapter mAdapter;
   private int mWindowID;
   public Dialog mDialog = null;
   private ListView mList = null;
   /**
    * Static, so it is shared by all instances; the anchor from the latest newInstance call wins.
    */
   public static View mAnchor;
   
   public static FontQuickSettingsFragment newInstance(int windowid, View anchor )
   {
      FontQuickSettingsFragment f = new FontQuickSettingsFragment();
      Bundle data = new Bundle();
      data.putInt( "WindowID", windowid );

      f.setArguments(data);
      mAnchor = anchor;
      return f;
   }
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView( LayoutInflater inflater, ViewGroup container, 
         Bundle savedInstanceState )
   {
      ViewGroup view = null;
      Bundle arguments = getArguments();
      // The bundle from newInstance holds "WindowID"; if it is absent this yields 1 and font set 110
      // applies. Only a value of 2 selects 159.
      if( arguments != null )
      {
         // If arguments are null, mWindowID keeps its default of 0, which also selects font set
         // 110.
         mWindowID = arguments.getInt( "WindowID", 1 );
      }
      
      view = (ViewGroup)inflater.inflate( R.layout.list_fragment, container, false );

      mAdapter = new FontAdapter();
      // mWindowID is set before the adapter is created, so the adapter constructor and this call
      // read the same window ID and font setting.
      mAdapter.updateCurFontName();
     
      mList = (ListView)view.findViewById(android.R.id.list);
      mList.setAdapter(mAdapter);
      mList.setOnItemClickListener(this);

      wrapper = new otFragmentViewWrapper( getActivity(), this );
      wrapper.addView( view );
      return wrapper;
   }
   
   @Override
   public void onBackPressed()
   {
      getContainer().pop( this );
   }

   public class FontAdapter implements ListAdapter
   {
      AndroidFontManager mFM = null;
      LayoutInflater mInflater = null;
      String mCurFontName;
      Typeface[] mTypefaceList = null;
     
      public FontAdapter()
      {
         mFM = (AndroidFontManager)otFontManager.Instance();
         mInflater = (LayoutInflater)ActivityManager.Instance().GetParent().getSystemService(
               Context.LAYOUT_INFLATER_SERVICE);
         
         mTypefaceList = new Typeface[mFM.GetNumberFontFamilies()];
         updateCurFontName();
         
      }

      @Override
      public boolean areAllItemsEnabled()
      {
         return true;
      }

      @Override
      public boolean isEnabled(int position)
      {
         return true;
      }

      @Override
      public void registerDataSetObserver(DataSetObserver observer)
      {
        // ignore
      }

      @Override
      public void unregisterDataSetObserver(DataSetObserver observer)
      {
         // ignore
      }

      @Override
      public int getCount()
      {
         // The count is asked of the font manager on each call rather than cached.
         return mFM.GetNumberFontFamilies();
      }

      @Override
      public Object getItem(int position)
      {
         return mFM.GetFontFamilyAtIndex( position );
      }

      @Override
      public long getItemId(int position)
      {
         // Every row reports ID 0, which matches hasStableIds returning false.
         return 0;
      }

      @Override
      public boolean hasStableIds()
      {
         return false;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         RelativeLayout v = null; 
         // A recycled view is reused only if it is a RelativeLayout; anything else triggers a
         // fresh inflation of list_item_check.
         if( convertView == null || !(convertView instanceof RelativeLayout))
         {
            v = (RelativeLayout)mInflater.inflate(R.layout.list_item_check, parent,false );
         }
         else
         {
            v = (RelativeLayout)convertView;
         }

         TextView tv = (TextView) v.findViewById(R.id.list_item_simple_text);
         
         final String fontName = this.getItem(position).toString();
         tv.setTypeface(mFM.getTypeFace( fontName, false, false ));
         tv.setText(fontName);
         View checkBox = v.findViewById( R.id.checkBox1 );
         // If neither preferences nor SettingsManager supplied a face, mCurFontName is "", and no
         // real family name matches it. For example, if "font-face-110" holds "Serif", only the
         // "Serif" row shows its check box.
         if( this.mCurFontName.equals( fontName))
         {
            checkBox.setVisibility( View.VISIBLE );
         }
         else
         {
            checkBox.setVisibility( View.INVISIBLE );
         }
         return v;
      }

      public void updateCurFontName()
      {
         // font set 159 for window 2, otherwise font set 110
         final int fontID =  (FontQuickSettingsFragment.this.mWindowID == 2 ? 159
               : 110);
         
         // Needs the fragment to be attached, since getActivity() supplies the preferences
         // context. For window 2 the key is "font-face-159".
         this.mCurFontName = PreferenceManager.getDefaultSharedPreferences( FontQuickSettingsFragment.this.getActivity() ).getString( "font-face-" + Integer.toString(fontID), "" );
         
         if(this.mCurFontName.equals( "" ) )
         {
            TextFont font = SettingsManager.getInstance().getFont(fontID);
            if(font != null)
            {
               mCurFontName = font.face; 
            }
         }
      }
      @Override
      public int getItemViewType(int position)
      {
         return 1;
      }

      @Override
      public int getViewTypeCount()
      {
         return 1;
      }

      @Override
      public boolean isEmpty()
      {
         return false;
      }
      
   }

   @Override
   public void onItemClick(AdapterView<?> arg0, View v, int pos, long id)
   {
      // The item returned by the font manager is cast to String for storage.
      String font = (String) mAdapter.getItem( pos );
      final int fontID = (this.mWindowID == 2 ? 159
            : 110);
      TextFont fts = SettingsManager.getInstance().getFont(fontID);
      // The order matters: preferences are written first, because updateCurFontName reads them
      // back to find the face to mark. The SettingsManager font is then updated. Finally
      // invalidateViews redraws the check marks.
      PreferenceManager.getDefaultSharedPreferences( getActivity() ).edit().putString( "font-face-" + Integer.toString(fontID), font ).commit();
      
      fts.setFace(font);
      SettingsManager.getInstance().setFont(fontID, fts);
      mAdapter.updateCurFontName();
      mList.invalidateViews();
   }
   
   private int getMeasuredWidth()
   {
      // Each call inflates a fresh copy of quick_settings_dialog, so getMeasuredSize inflates it
      // twice.
      RelativeLayout popupView = (RelativeLayout)((LayoutInflater)ActivityManager.Instance().GetAsQuabeVioMainActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quick_settings_dialog, null); 
      // unspecified measure specs
      popupView.measure( 0, 0 );
      return popupView.getMeasuredWidth();
   }
   
   private int getMeasuredHeight()
   {
      RelativeLayout popupView = (RelativeLayout)((LayoutInflater)ActivityManager.Instance().GetAsQuabeVioMainActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.quick_settings_dialog, null);
      popupView.measure( 0, 0 );
      return popupView.getMeasuredHeight();
   }
   
   @Override
   public Rect getMeasuredSize()
   {
      return new Rect(0,0,getMeasuredWidth(),getMeasuredHeight());
   }

@Override
public RelativeLayout getOverrideToolBar()
{
   return null;
}

@Override
public void reset()
{
   
}
}
