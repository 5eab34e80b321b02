/*
 * A clickable span for one verse reference inside note text. A tap sends a message to the
 * annotation edit fragment's handler, while run moves straight to the verse through the activity.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;

import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.fragments.AnnotationEditFragment;

import core.otBook.library.LibraryData;
import core.otBook.util.otBookLocation;

public class NoteVerseClickableSpan extends ClickableSpan implements Runnable{
	
	private int book;
	private int chapter;
	private int verse;
	private Context mContext;
	
	
	public NoteVerseClickableSpan(Context context, int b, int c, int v)
	{
		super();
		book = b;
		chapter = c;
		verse = v;
		mContext = context;
	}
	
	@Override
	public void onClick(View widget) 
	{

      	Message message = Message.obtain();
    	// The message carries what=1, the tapped widget's left and top, and the location tagged
    	// with the default hyperlink Bible's document id.
    	message.arg1 = widget.getLeft();
    	message.arg2 = widget.getTop();    	
    	message.what = 1;
    	message.replyTo = null;

    	
        otBookLocation loc = new otBookLocation(book, chapter, verse);
        
        // Store the default hyperlink Bible's document id with the location
        loc.SetDocId(LibraryData.Instance().GetDefaultBibleForVerseHyperlinks().GetDocId());
		
        message.obj = loc;

        AnnotationEditFragment.getInstance().mHandler.sendMessage(message);
	}
	
	public void run() 
	{		
		// Builds the location without a document id and lets the activity return to its root
		// screen at that verse.
		otBookLocation loc = new otBookLocation(book, chapter, verse);
		QuabeVioActivity.popToRootAndChangeLocation(mContext, loc, null);
	}
}
