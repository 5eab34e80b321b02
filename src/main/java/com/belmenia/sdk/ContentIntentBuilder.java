package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

/** Builds the intent a tapped notification opens; null lets the SDK choose. */
public interface ContentIntentBuilder {
    PendingIntent build(Context context, Bundle bundle);
}
