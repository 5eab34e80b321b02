/*
 * Hands video and image links to handlers on the main activity, and sends nothing when the current
 * activity is not a QuabeVio activity.
 */
package core.otReader.util.android;

import android.os.Message;

import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.util.ActivityManager;

import core.otFoundation.image.otImage;
import core.otFoundation.util.otString;
import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;
import core.otReader.util.otFileHandler;

public class AndroidFileHandler extends otFileHandler
{
	@Override
	public void OpenURL(otString doc)
	{
		
	}
	
	@Override
	public void OpenVideo(otString url, HyperlinkContext urlHyperlink, TextEngine engine)	
	{
	    if ( ActivityManager.Instance().isQuabeVioActivity() )
	    {
	    	QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();	    	
	    	Message msg = Message.obtain();
			msg.obj = url.toString();
			// The engine's long id is narrowed to int to fit msg.arg1, so the video handler
			// receives which engine the link came from.
			int engineId = (int) TextEngineManager.Instance().GetIdForTextEngine(engine);
			msg.arg1 = engineId;
			activity.getHyperLinkVideoHandler().sendMessage(msg);
	    }
	}
	
	@Override
	public void ShowImage(otImage img, HyperlinkContext sourceHyperlinkContext, TextEngine sourceEngine)
	{
	    if ( ActivityManager.Instance().isQuabeVioActivity() )
	    {
	    	QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();	    	
	    	Message msg = Message.obtain();
			// Only the image object goes in obj; the hyperlink context and source engine are not
			// put in the message.
			msg.obj = img;
			activity.getHyperLinkImageHandler().sendMessage(msg);
	    }
	}
}
