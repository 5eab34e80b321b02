/*
 * Shows a long wait toast on the main activity while a background loop polls
 * ScanLibrary.filescan_complete once per second. Each poll publishes progress, and the UI thread
 * shows the toast again so it stays up. When the flag turns true, the main activity is told that
 * initialization is complete and the toast is cancelled. customExecute starts the task on the
 * platform executor.
 */
package quabevio.melvovio.util;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.R;

import java.util.concurrent.Executor;

public class InitalizeMainScreen extends AsyncTask <String, String, String>
{
	private Toast toast;

	public static void customExecute()
	{
		PlatformTaskExecutor.Instance();
		Executor exec = PlatformTaskExecutor.get();
		// The single null argument is ignored by doInBackground.
		new InitalizeMainScreen().executeOnExecutor (exec, new String[1]);
	}

	@Override
	protected void onPreExecute()
	{
		LayoutInflater inflater = ActivityManager.Instance().GetAsQuabeVioMainActivity().getLayoutInflater();
		View layout = inflater.inflate (R.layout.custom_toast_wait_scan_library, (ViewGroup) ActivityManager.Instance().GetAsQuabeVioMainActivity().findViewById (R.id.toast_layout_root));
		toast = new Toast (ActivityManager.Instance().GetAsQuabeVioMainActivity());
		toast.setGravity (Gravity.CENTER, 0, 0);
		toast.setDuration (Toast.LENGTH_LONG);
		toast.setView (layout);
		toast.show();
	}

	@Override
	protected String doInBackground (String... path)
	{
		Thread bkTask = Thread.currentThread();
		String threadName = bkTask.getName();
		// The worker thread is renamed with the class name and thread id so it can be told apart
		// while it runs.
		bkTask.setName (this.getClass().getName() + " id=" + Thread.currentThread().getId());

		// keep the toast visible until the library scan has finished
		while (ScanLibrary.filescan_complete == false)
		{
			try
			{
				// publishProgress makes onProgressUpdate run on the UI thread, where the toast is
				// shown again.
				publishProgress ("");
				Thread.sleep (1000);
			}
			catch (Throwable e)
			{
				// An interrupt or other error is printed and the loop goes on, so only the flag
				// ends it.
				e.printStackTrace();
			}
		}

		return "";
	}

	@Override
	protected void onProgressUpdate (String... text)
	{
		toast.show();
	}

	@Override
	protected void onPostExecute (String success)
	{
		// onInitComplete runs before the toast is cancelled.
		ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioMainActivity().onInitComplete();
		toast.cancel();
	}
}
