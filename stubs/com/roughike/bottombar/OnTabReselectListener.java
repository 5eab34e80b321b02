/*
 * Stand-in for the BottomBar library (com.roughike:bottom-bar, not served by Maven Central): told the id of
 * the tab the user taps again while it is selected. Written from the app's callers only.
 */
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
