package com.evnetix.stream.standard.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quabevio.melvovio.R;

/**
 * The message stream's hero tile: inflating it through data binding finds its binding by the layout's tag, and a
 * relative time set on the binding reaches the time view once the bindings run.
 */
@RunWith(RobolectricTestRunner.class)
public class TileHeroBindingTest {

    @Test
    public void inflatedTileShowsTheRelativeTime() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);
        TileHeroBinding binding = TileHeroBinding.inflate(LayoutInflater.from(context));

        assertTrue(binding instanceof TileHeroBindingImpl);
        binding.setRelativeTime("5 min ago");
        binding.executePendingBindings();

        assertEquals("5 min ago", binding.timeTextView.getText().toString());
        assertEquals("", binding.titleTextView.getText().toString());
    }
}
