/*
 * Shows a splash layout that closes itself after a delay or when all screens are told to close.
 * onCreate attaches an Observer for KILL events to the application handler, then sends a KillEvent
 * SPLASHSCREEN to its own handler with a 4000 delay. On either SPLASHSCREEN or ALL, the handler
 * detaches the observer and finishes the activity.
 */
package quabevio.melvovio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.KillEvent;
import quabevio.melvovio.events.Observer;
import quabevio.melvovio.events.Subject;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;

/**
 * Splash screen that closes itself after a short delay.
 *
 */
public class SplashActivity extends Activity 
{
    protected long mUID = 0l;
    /**
     * Lets the anonymous handler finish this activity; assigned in onCreate before any event is
     * sent.
     */
    private SplashActivity splashActivity = null;

    @Override
    public void onCreate(Bundle icicle)
    {
        // Requires the activity held by ActivityManager to exist, since the application is read
        // from it.
        QuabeVioApplication main = (QuabeVioApplication)ActivityManager.Instance().GetAsQuabeVioActivity().getApplication();

        // setTheme must come before super.onCreate so the fullscreen theme applies when the window
        // is created.
        if (main.isHoneycomb())
            setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);

        super.onCreate(icicle);

        DisplayMapping.Instance().handleOrientationLock(this);

        splashActivity = this;
        mUID = this.getIntent().getExtras().getLong("UID");
        setContentView(R.layout.splash);

        /*
         *  Attach Observer
         */
        Subject subject = new Subject(((QuabeVioApplication)getApplication()).mHandler);
        // handler is a field initializer, so it is already set when onCreate runs even though it
        // is declared below.
        Observer observer = new Observer(mUID, handler);
        subject.Attach(observer, Events.Event.KILL);

        /*
         * Notify delayed
         */
        subject = new Subject(handler);
        KillEvent event = new KillEvent(Events.Kill.SPLASHSCREEN, toString());
        // The delayed SPLASHSCREEN event arrives at handler below, which closes the splash.
        subject.NotifyDelayed(event, 4000);
    }

    private Handler handler = new Handler() 
    {
        public void handleMessage(Message msg) 
        {
            if ( (msg.obj instanceof KillEvent ))
            {
                KillEvent event = (KillEvent)msg.obj;
                if ((event.getWhat() == Events.Kill.SPLASHSCREEN))
                {
                    Subject subject = new Subject(((QuabeVioApplication)getApplication()).mHandler);
                    Observer observer = new Observer(mUID, handler); 
                    // Detaching from all events before finishing stops further messages to this
                    // observer.
                    subject.Detach(observer, Events.Event.ALL);
                    splashActivity.finish();
                }
                if ( ((KillEvent)msg.obj).getWhat() == Events.Kill.ALL )
                {
                    Subject subject = new Subject(((QuabeVioApplication)getApplication()).mHandler);
                    Observer observer = new Observer(mUID, handler); 
                    subject.Detach(observer, Events.Event.ALL);
                    splashActivity.finish();
                }   
            }
            // Every message, handled or not, is also passed to the base Handler.
            super.handleMessage(msg);
        }
    };
}
