/*
 * Opens text engines for the Android reader. Both popup methods fetch or create the engine with id
 * 20, pack their arguments into a PopupData or MorphPopupData, post it to a handler on the main
 * activity and return the engine at once, before the handler runs. Id lookups create an engine
 * when none is found, and reset the manager first if the lookup throws. CleanEngines closes a
 * fixed set of engines and the last popup engine.
 */
package core.otReader.textRendering.android;

import android.os.Message;
import quabevio.melvovio.activities.QuabeVioMainActivity;

import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;

import core.otBook.annotations.otManagedAnnotation;
import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;

public class AndroidTextEngineManager extends TextEngineManager
{
	boolean mDirectoryOk = false;
	String mPath = null;
	TextEngine mPopoverTextEngine = null;
		
	@Override
	public TextEngine OpenPopupTextEngineForMorphHyerlinkFromBox(int x, int y, int width, int height, HyperlinkContext hyperlink, TextEngine sourceTextEngine, int indexIntoMultipleStrongsIds)
	{
		// Use the popup text engine (id 20)
		mPopoverTextEngine = TextEngineManager.Instance().GetTextEngineForId(20L);
		
		// When id 20 has no engine yet, a new one is created under the same id, and both popup
		// methods share it.
		if ( mPopoverTextEngine==null )
			mPopoverTextEngine = TextEngineManager.Instance().GetNewTextEngine(20L);
		
		MorphPopupData data = new MorphPopupData(x, y, width, height, hyperlink, sourceTextEngine, indexIntoMultipleStrongsIds);
		// Message.obtain reuses a pooled message, and the handler reads obj later on the handler's
		// thread.
		Message msg = Message.obtain();
		msg.obj = data;
		ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getHyperLinkPopupMorphHandler().sendMessage(msg);
		
		return mPopoverTextEngine;
	}
	
	@Override
	public TextEngine OpenPopupTextEngineFromBox(int x, int y, int width, int height, HyperlinkContext hyperlink, boolean includeNoteEditButtons, otManagedAnnotation noteToEdit, TextEngine sourceTextEngine)
	{
		// Use the popup text engine (id 20)
		mPopoverTextEngine = TextEngineManager.Instance().GetTextEngineForId(20L);
		
		if ( mPopoverTextEngine==null )
			mPopoverTextEngine = TextEngineManager.Instance().GetNewTextEngine(20L);
		
		PopupData data = new PopupData(x, y, width, height, hyperlink, includeNoteEditButtons, noteToEdit, sourceTextEngine);
		Message msg = Message.obtain();
		msg.obj = data;
		ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getHyperLinkPopupHandler().sendMessage(msg);

		return mPopoverTextEngine;
	}
	
	@Override
	public TextEngine OpenTextEngineForId(int engineId)
	{
		// Id 2 is shown in the secondary window, so that window is opened and its fragment stack
		// emptied before the engine is looked up.
		if ( engineId == 2)
		{
			DisplayMapping.Instance().openSecondaryWindow();
			
			FragmentStackManager.Instance().popAllInWin2();
		}
		
		return GetTextEngineForId(engineId);
	}
	
	@Override
	public TextEngine GetTextEngineForId(long identifier)
	{
		TextEngine toReturn = null;
		
		try 
		{
			// If the base lookup throws, the manager is reset and toReturn stays null, so a new
			// engine is created below.
			toReturn = super.GetTextEngineForId(identifier);
		}
		catch (Exception e)
		{
			reset();
		}
		
		if ( toReturn == null )
			toReturn = GetNewTextEngine(identifier);
		
		return toReturn;
	}
	
	public void reset()
	{
		// Clears the inherited mInstance field and then calls Instance(), whose return value is
		// not kept here.
		mInstance = null;
		Instance();
	}
	
	public void CleanEngines()
	{
		int engines[] = { 11, 16, 20 };
		
    	int len = mSharedTextEngines.Length();

    	for(int i=0; i<len; i++) 
    	{
    		TextEngine engine = (TextEngine) mSharedTextEngines.GetAt(i);
    	}
		
		// Now close the base engines
		for ( int i = 0; i < engines.length; i++)
		{
			// Because GetTextEngineForId creates an engine when none is found, an id with no
			// engine yet gets one here, which is then closed.
			TextEngine te = GetTextEngineForId(engines[i]);
			if ( te!=null )
				te.Close();
		}
		
		if ( mPopoverTextEngine!=null )
			mPopoverTextEngine.Close();
	}
	
	/**
	 * Carries the arguments of OpenPopupTextEngineFromBox to the popup handler in Message.obj. As
	 * a non-static inner class, each instance also references this manager.
	 */
	public class PopupData
	{
		public int x = 0;
		public int y = 0;
		public int width = 0;
		public int height = 0;
		public HyperlinkContext hyperlink = null;
		public boolean includeNoteEditButtons = false;
		public otManagedAnnotation noteToEdit = null;
		public TextEngine sourceTextEngine = null;
		
		public PopupData(int _x, int _y, int _width, int _height, HyperlinkContext _hyperlink, boolean _includeNoteEditButtons, otManagedAnnotation _noteToEdit, TextEngine _sourceTextEngine)
		{
			x = _x;
			y = _y;
			width = _width;
			height = _height;
			hyperlink = _hyperlink;
			includeNoteEditButtons = _includeNoteEditButtons;
			noteToEdit = _noteToEdit;
			sourceTextEngine = _sourceTextEngine;
		}
	};
	
	/**
	 * Plays the same role as PopupData for morph popups, with strongs_index taken from
	 * indexIntoMultipleStrongsIds instead of the note fields.
	 */
	public class MorphPopupData
	{
		public int x = 0;
		public int y = 0;
		public int width = 0;
		public int height = 0;
		public HyperlinkContext hyperlink = null;
		public TextEngine sourceTextEngine = null;
		public int strongs_index = 0;
		
		public MorphPopupData(int _x, int _y, int _width, int _height, HyperlinkContext _hyperlink, TextEngine _sourceTextEngine, int _strongs_index)
		{
			x = _x;
			y = _y;
			width = _width;
			height = _height;
			hyperlink = _hyperlink;
			sourceTextEngine = _sourceTextEngine;
			strongs_index = _strongs_index;
		}
	};
	
}
