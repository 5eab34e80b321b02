package com.devspark.appmsg;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the AppMsg library (in-layout message bar, not on Maven Central): shows the text as
 * a short toast over the activity.
 */
public class AppMsg
{
	/** How a message looks; the stand-in shows every style the same way. */
	public static class Style
	{
		Style() { }
	}

	public static final Style STYLE_CONFIRM = new Style();

	private final Toast mToast;

	private AppMsg(Toast toast)
	{
		mToast = toast;
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style)
	{
		return new AppMsg(Toast.makeText(context, text, Toast.LENGTH_SHORT));
	}

	public void show()
	{
		mToast.show();
	}
}
