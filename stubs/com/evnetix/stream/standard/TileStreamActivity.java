// Stand-in for the messaging vendor's stream UI library (com.evnetix), not served by any registry:
// the library's own message stream screen (the app shows its stream in TileStreamFragment and only
// names this class).
package com.evnetix.stream.standard;

import android.app.Activity;

public class TileStreamActivity extends Activity {
}
