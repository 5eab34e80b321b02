/*
 * Stand-in for the BottomBar library (com.roughike:bottom-bar, not served by Maven Central): one tab, an
 * icon over a title, with a count badge. Written from the app's callers only.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBarTab extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mBadge;

    public BottomBarTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout iconFrame = new FrameLayout(context);
        mIcon = new ImageView(context);
        iconFrame.addView(mIcon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mBadge = new TextView(context);
        mBadge.setTextColor(Color.WHITE);
        mBadge.setBackgroundColor(Color.RED);
        mBadge.setTextSize(10);
        mBadge.setVisibility(View.GONE);
        iconFrame.addView(mBadge, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(iconFrame);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle);
    }

    void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /** Shows the count on the tab; a count of zero or less hides the badge. */
    public void setBadgeCount(int count) {
        if (count <= 0) {
            removeBadge();
            return;
        }
        mBadge.setText(String.valueOf(count));
        mBadge.setVisibility(View.VISIBLE);
    }

    public void removeBadge() {
        mBadge.setText("");
        mBadge.setVisibility(View.GONE);
    }
}
