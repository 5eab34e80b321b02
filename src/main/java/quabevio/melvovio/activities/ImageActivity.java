/*
 * Displays an image that another part of the app supplies, requesting it through the event Subject
 * and showing it in a WebView. onCreate reads the activity's UID, attaches an Observer for KILL
 * events to the application handler, and sends a MailEvent CHECK that carries this activity's
 * handler. When a MailEvent with an otImage reaches MessageHandler, displayImage writes the bitmap
 * to output.jpg, writes an HTML page that references it to output.html, and loads that page. A
 * KillEvent ALL detaches the observer and finishes the activity; onDestroy releases the image and
 * sends that event.
 */
package quabevio.melvovio.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.events.BaseEvent;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.KillEvent;
import quabevio.melvovio.events.MailEvent;
import quabevio.melvovio.events.Observer;
import quabevio.melvovio.events.Subject;
import quabevio.melvovio.util.DisplayMapping;

import core.otFoundation.image.android.AndroidImage;
import core.otFoundation.image.otImage;
import core.otFoundation.util.OT;
import core.otFoundation.util.otString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity that displays an image in a WebView.
 *
 */
public class ImageActivity extends Activity 
{
    /**
     * Identifies this activity's Observer; the intent must carry extras, and Bundle.getLong gives
     * 0 when the "UID" key is missing.
     */
    protected long mUID;
    /**
     * Created during construction on the main thread, so its messages run on the UI thread.
     */
    protected MessageHandler mHandler = new MessageHandler();
    protected otImage display_image = null;
    protected WebView webview = null;

    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);

        DisplayMapping.Instance().handleOrientationLock(this);

        /*
         * Retrieve UID, attach Observer and ask for the image
         */
        mUID = this.getIntent().getExtras().getLong("UID");
        Subject subject = new Subject(((QuabeVioApplication)getApplication()).mHandler);
        Observer observer = new Observer(mUID, mHandler);
        subject.Attach(observer, Events.Event.KILL);
        // The reply is expected as a MailEvent on mHandler; nothing is shown until it arrives.
        MailEvent event = new MailEvent(Events.Mail.CHECK, mHandler, mUID, toString());
        subject.Notify(event);

        webview = new WebView(this);
        webview.clearCache(true);
        WebSettings webSettings = webview.getSettings();
        // Only a local page with an image is shown, so scripts are off; zoom controls let the user
        // scale the image.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setBuiltInZoomControls(true);

        this.setContentView(webview);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() 
    {
        super.onStart();
    }

    @Override
    protected void onRestart() 
    {
        super.onRestart();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
        DisplayMapping.Instance().handleOrientationLock(this);
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();

        // Releases the image received in MessageHandler; it is still null if no image ever
        // arrived.
        OT.Release(display_image);

        Subject subject = new Subject(mHandler);
        KillEvent event = new KillEvent(Events.Kill.ALL, toString());
        // Sent through a Subject built on this activity's own handler.
        subject.Notify(event);
    }

    /*
     * A method responsible for displaying the current image
     */
    protected void displayImage()
    {
        // Assumes the otImage is an AndroidImage; any other subclass fails the cast.
        Bitmap image = ((AndroidImage)display_image).GetBitmap();

        /*
         * Output file
         */
        File filePath = getFilesDir();
        try {
            // MODE_PRIVATE overwrites the previous output.jpg, so each call shows only the latest
            // image.
            FileOutputStream fos = super.openFileOutput("output.jpg", Context.MODE_PRIVATE);
            // Quality 100 is the highest JPEG quality; the bitmap keeps its size.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) 
        {
            e.printStackTrace();
            // Without the JPEG the page would have nothing to show, so the HTML is not written or
            // loaded.
            return;
        }


        try {
            /*
             * Output HTML
             */
            FileOutputStream fos = super.openFileOutput("output.html", Context.MODE_PRIVATE);
            otString html = new otString();
            html.Append("<http><head</head>");
            html.Append("<body>");
            html.Append("<table width=\"100%\" height=\"100%\" valign=\"middle\">");
            html.Append("<tr>");
            html.Append("<td>");
            html.Append("<center>");
            // Uses an absolute path into the files directory, the same location openFileOutput
            // wrote output.jpg to.
            html.Append("<img src=\""+ filePath.getAbsolutePath() + "/output.jpg\"/>");
            html.Append("</center>");
            html.Append("</td>");
            html.Append("</tr>");
            html.Append("</table>");
            html.Append("</body>");
            html.Append("</http>");

            int len = html.Length();
            byte byBuff[] = new byte[len + 2];
            html.GetRawBytes(byBuff, len + 2);   
            // Of the buffer, two bytes longer than the text, only the first len + 1 bytes are
            // written.
            fos.write(byBuff, 0, len + 1);
            fos.flush();
            fos.close();            
        }
        catch (FileNotFoundException e) 
        {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cache is cleared because output.html and output.jpg keep the same names on every call.
        webview.clearCache(true);
        webview.loadUrl("file:///" + filePath.getAbsolutePath() + "/output.html");

    }

    protected class MessageHandler extends Handler
    {
        public MessageHandler() 
        {
            super();
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Each event type is tested separately, so one message could trigger both branches;
            // non-events go to the base Handler.
            if ( (msg.obj instanceof BaseEvent ))
            {
                if ( (msg.obj instanceof MailEvent ) )
                {
                    MailEvent event = (MailEvent)msg.obj;

                    if ( (event.getData() instanceof otImage ) )
                    {
                        display_image = (otImage)event.getData();

                        // A new MailEvent with an image replaces display_image and redraws; the
                        // earlier image is not released here.
                        displayImage();
                    }
                }

                if ( (msg.obj instanceof KillEvent ))
                {
                    if ( ( ((KillEvent)msg.obj).getWhat() == Events.Kill.ALL ) )
                    {
                        Subject subject = new Subject(((QuabeVioApplication)getApplication()).mHandler);
                        Observer observer = new Observer(mUID, mHandler); 
                        // Detaches the observer from all events so the application handler stops
                        // sending to this finishing activity.
                        subject.Detach(observer, Events.Event.ALL);
                        ImageActivity.this.finish();
                    }
                }
            } 
            else
            {
                super.handleMessage(msg);
            }
        }
    }
}
