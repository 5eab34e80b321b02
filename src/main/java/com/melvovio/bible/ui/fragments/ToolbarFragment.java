package com.melvovio.bible.ui.fragments;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implemented by fragments that build their own toolbar view for a given parent container.
 */
public interface ToolbarFragment {
    /**
     * Provides a toolbar to a fragment
     *
     * @param container  Toolbar's parent container
     * @return           Toolbar
     */
    public View getToolbar(ViewGroup container);
}
