/*
 * Stand-in for the BottomBar library (com.roughike:bottom-bar, not served by Maven Central): told the id of
 * the tab the user selects. Written from the app's callers only.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
