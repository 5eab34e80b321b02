/*
 * Shows a simulated incoming call screen built from a message. The caller name, an optional status
 * text and a video URI arrive as intent extras; the device ringtone plays, and the message is
 * queued to be marked read once the screen is created. Accepting stops the ringtone and starts the
 * video, declining stops it and closes the screen, and the screen also closes when the video
 * finishes. Two flags, isVideoPrepared and hasAcceptedCall, let the accept tap and the video's
 * prepared callback arrive in either order and still end in the connected state.
 */
package com.belmenia.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import quabevio.melvovio.R;

final public class FakePhoneCallActivity extends Activity {
    private static final String TAG = FakePhoneCallActivity.class.getSimpleName();

    /**
     * Set by playRingtone in onCreate and stopped from the decline, accept, pause and video
     * completion paths, so each of those expects onCreate to have run first.
     */
    private Ringtone ringtone;
    /**
     * These keys are written by buildBundle and read back in onCreate; a key changed in one place
     * but not the other makes getString return null for that field.
     */
    protected static final String EXTRA_MESSAGE_ID = "com.belmenia.sdk.fpc.MESSAGE_ID";
    protected static final String EXTRA_CALLER_NAME = "com.belmenia.sdk.fpc.CALLER_NAME";
    protected static final String EXTRA_INCOMING_TEXT = "com.belmenia.sdk.fpc.INCOMING_TEXT";
    protected static final String EXTRA_VIDEO = "com.belmenia.sdk.fpc.VIDEOURI";

    private VideoView videoView;
    /**
     * Set only by the prepared listener; callAccepted reads it to choose between the connecting
     * and the connected status.
     */
    private boolean isVideoPrepared = false;
    /**
     * Set only by callAccepted; the prepared listener reads it so that a video which finishes
     * preparing after the tap still switches the screen to connected.
     */
    private boolean hasAcceptedCall = false;
    private ImageButton callAcceptButton;
    private ImageView gradientImageView;
    private TextView callStatusTextView;

    /**
     * Helper to build the bundle used to launch the fake call activity
     * @param message a Message object
     *
     * @return Bundle with the required elements
     * */
    protected static Bundle buildBundle(Message message) {
        // The keys must match those read in onCreate: the message title becomes the caller name
        // and its media URL becomes the video source.
        Bundle bundle = new Bundle();
        bundle.putCharSequence(FakePhoneCallActivity.EXTRA_MESSAGE_ID, message.getMessageID());
        bundle.putCharSequence(FakePhoneCallActivity.EXTRA_CALLER_NAME, message.getTitle());
        bundle.putCharSequence(FakePhoneCallActivity.EXTRA_VIDEO, message.getMediaURL());
        bundle.putCharSequence(FakePhoneCallActivity.EXTRA_INCOMING_TEXT, message.getText());

        return bundle;
    }

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.carnival_activity_phone_call);

        setupActionBar();
        Bundle extras = getIntent().getExtras();
        // These defaults apply only when the intent has no extras at all. A single missing key
        // still yields null from getString, which TextUtils.isEmpty below treats as empty.
        String callerName = "";
        String videoUri = "";
        String incomingText = "";
        // Stays null without extras, so markAsRead sends no request.
        String messageID = null;

        if (extras != null) {
            callerName = extras.getString(FakePhoneCallActivity.EXTRA_CALLER_NAME);
            videoUri = extras.getString(FakePhoneCallActivity.EXTRA_VIDEO);
            messageID = extras.getString(FakePhoneCallActivity.EXTRA_MESSAGE_ID);
            incomingText = extras.getString(FakePhoneCallActivity.EXTRA_INCOMING_TEXT);
        }

        TextView callerNameTextView = (TextView) this.findViewById(R.id.callerNameTextView);
        ImageButton callDeclineButton = (ImageButton) this.findViewById(R.id.callDeclineButton);
        callStatusTextView = (TextView) this.findViewById(R.id.callStatusTextView);
        callAcceptButton = (ImageButton) this.findViewById(R.id.callAcceptButton);
        // Gradient image view
        gradientImageView = (ImageView) this.findViewById(R.id.gradientImageView);

        videoView = (VideoView) this.findViewById(R.id.videoView);

        // Keeps the layout's own status text when no incoming text was sent.
        if (!TextUtils.isEmpty(incomingText)) {
            callStatusTextView.setText(incomingText);
        }

        // The listeners are attached before the URI is set below, so they are in place when
        // preparation starts.
        this.videoView.setOnPreparedListener(new CallOnPreparedListener());
        this.videoView.setOnCompletionListener(new CallOnCompletionListener());

        // Declining never starts the video; it only silences the ringtone and closes the screen.
        callDeclineButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopRingtone();
                finish();
            }
        });

        callAcceptButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callAccepted();
            }
        });

        callerNameTextView.setText(callerName);

        // With no URI the VideoView gets no source, so accepting the call has nothing to play.
        if (!TextUtils.isEmpty(videoUri)) {
            Uri uri = Uri.parse(videoUri);
            videoView.setVideoURI(uri);
        }

        // Set screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        playRingtone();
        markAsRead(messageID);
    }

    /**
     * Marks a message as read
     */
    private void markAsRead(String messageID) {
        // The request is handed to the shared executor queue and runs off this method; nothing
        // here waits for its result.
        if(messageID != null) {
            RequestRunnable.PostMessageMarkAsReadRunnable runnable = new RequestRunnable.PostMessageMarkAsReadRunnable(messageID);
            Carnival.getInstance().getExecutorQueue().submit(runnable);
        }
    }

    /**
     * Hides the actionBar
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar(){
        // Hide the action bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (this.getActionBar() != null)
                this.getActionBar().hide();
        }
    }

    /**
     * Starts the ringtone
     */
    private void playRingtone() {
        // Looks up the device's default ringtone and replaces any Ringtone reference held before.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(this, notification);
        ringtone.play();
    }

    /**
     * Stops the ringtone
     */
    final void stopRingtone(){
        ringtone.stop();
    }

    /**
     * User accepted the call
     */
    final void callAccepted() {
        // Recorded before the branch so that a prepared callback arriving later sees the
        // acceptance.
        this.hasAcceptedCall = true;

        // Example: a tap before preparation shows connecting and keeps the gradient, and
        // onPrepared later sets connected and hides it. A tap after preparation does both here.
        if (!this.isVideoPrepared) {
            this.callStatusTextView.setText(this.getResources().getString(R.string.carnival_call_status_connecting));
            this.callAcceptButton.setVisibility(View.GONE);
        } else {
            this.callStatusTextView.setText(this.getResources().getString(R.string.carnival_call_status_connected));
            this.callAcceptButton.setVisibility(View.GONE);
            this.gradientImageView.setVisibility(View.GONE);
        }
        stopRingtone();

        // Called in both branches, so playback is requested even before the video has prepared.
        videoView.start();
    }

    /**
     * Stops the ringtone when the activity is paused
     */
    @Override
    final protected void onPause(){
        super.onPause();
        // Silences the ringtone while another screen covers this one; the activity itself is not
        // finished.
        stopRingtone();
    }

    @Override
    final public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Overwritten to avoid a menu being built
     * @return false
     */
    @Override
    final public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Overwritten to avoid the default behaviour
     * @return false
     */
    @Override
    final public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Listens when the VideoView is ready to play
     */
    class CallOnPreparedListener implements MediaPlayer.OnPreparedListener {
        private CallOnPreparedListener() {
        }

        public void onPrepared(MediaPlayer mediaPlayer) {
            // Readiness is marked first so that a later callAccepted takes its connected branch.
            FakePhoneCallActivity.this.isVideoPrepared = true;

            if (FakePhoneCallActivity.this.hasAcceptedCall) {
                FakePhoneCallActivity.this.callStatusTextView.setText(FakePhoneCallActivity.this.getResources().getString(R.string.carnival_call_status_connected));
                FakePhoneCallActivity.this.gradientImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listens for when the VideoView has completed the video
     */
    class CallOnCompletionListener implements MediaPlayer.OnCompletionListener {
        private CallOnCompletionListener() {
        }

        public void onCompletion(MediaPlayer mediaPlayer) {
            // Closes the screen once playback completes. The ringtone is stopped here again,
            // although callAccepted already stopped it when the video was started from the accept
            // button.
            stopRingtone();
            finish();
        }
    }
}
