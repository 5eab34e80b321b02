/*
 * Stand-in for the BottomBar library (com.roughike:bottom-bar, not served by Maven Central): a row of tabs
 * read from an xml resource (<tabs><tab id="@+id/.." title=".." icon="@drawable/.."/></tabs>), one tab
 * selected at a time. The layout may name the first tab set with app:bb_tabXmlResource. Written from the
 * app's callers only.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    private int mSelectedPosition = -1;
    private OnTabSelectListener mSelectListener;
    private OnTabReselectListener mReselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int tabsRes = attrs == null ? 0 : attrs.getAttributeResourceValue(APP_NS, "bb_tabXmlResource", 0);
        if (tabsRes != 0) {
            setItems(tabsRes);
        }
    }

    /** Replaces the tabs with those of the xml resource and selects the first. */
    public void setItems(int xmlRes) {
        removeAllViews();
        mTabs.clear();
        mSelectedPosition = -1;
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                BottomBarTab tab = new BottomBarTab(getContext());
                tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
                int titleRes = parser.getAttributeResourceValue(null, "title", 0);
                tab.setTitle(titleRes != 0 ? getResources().getText(titleRes) : parser.getAttributeValue(null, "title"));
                int iconRes = parser.getAttributeResourceValue(null, "icon", 0);
                if (iconRes != 0) {
                    tab.setIcon(getResources().getDrawable(iconRes, getContext().getTheme()));
                }
                final int position = mTabs.size();
                tab.setOnClickListener(v -> selectTabAtPosition(position));
                mTabs.add(tab);
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad tab xml resource " + xmlRes, e);
        }
        if (!mTabs.isEmpty()) {
            mSelectedPosition = 0;
            mTabs.get(0).setSelected(true);
        }
    }

    /** The tab at the position, or null when there is none. */
    public BottomBarTab getTabAtPosition(int position) {
        return position >= 0 && position < mTabs.size() ? mTabs.get(position) : null;
    }

    public BottomBarTab getTabWithId(int tabId) {
        for (BottomBarTab tab : mTabs) {
            if (tab.getId() == tabId) {
                return tab;
            }
        }
        return null;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        mReselectListener = listener;
    }

    public void selectTabWithId(int tabId) {
        BottomBarTab tab = getTabWithId(tabId);
        if (tab != null) {
            selectTabAtPosition(mTabs.indexOf(tab));
        }
    }

    /** Selects the tab and tells the select listener, or the reselect listener when it was selected. */
    public void selectTabAtPosition(int position) {
        BottomBarTab tab = getTabAtPosition(position);
        if (tab == null) {
            return;
        }
        if (position == mSelectedPosition) {
            if (mReselectListener != null) {
                mReselectListener.onTabReSelected(tab.getId());
            }
            return;
        }
        if (mSelectedPosition >= 0) {
            mTabs.get(mSelectedPosition).setSelected(false);
        }
        mSelectedPosition = position;
        tab.setSelected(true);
        if (mSelectListener != null) {
            mSelectListener.onTabSelected(tab.getId());
        }
    }
}
