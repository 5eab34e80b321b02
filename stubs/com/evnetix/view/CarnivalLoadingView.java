// Stand-in for the messaging vendor's stream UI library (com.evnetix), not served by any registry:
// the message stream's loading panel, a spinner that stop() replaces with a feedback text.
package com.evnetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CarnivalLoadingView extends FrameLayout {
    private final ProgressBar progressBar;
    private final TextView feedbackText;

    public CarnivalLoadingView(Context context) {
        this(context, null);
    }

    public CarnivalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        feedbackText = new TextView(context);
        feedbackText.setGravity(Gravity.CENTER);
        feedbackText.setVisibility(View.GONE);
        addView(feedbackText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The text shown once loading stops (for example "no messages"). */
    public void setFeedbackText(CharSequence text) {
        feedbackText.setText(text);
    }

    /** Ends the loading state: the spinner goes and the feedback text shows. */
    public void stop() {
        progressBar.setVisibility(View.GONE);
        feedbackText.setVisibility(View.VISIBLE);
    }
}
