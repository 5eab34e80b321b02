/*
 * Answers AndroidBridge.LocalizationDelegate queries from a held Android Context. It supplies the
 * current locale's language code and opens files from the app's assets. It also formats dates and
 * times according to the device's locale and user settings.
 */
package com.melvovio.bible.bridge;

import android.content.Context;
import android.text.format.DateFormat;

import core.otFoundation.application.android.AndroidBridge;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class Localizer implements AndroidBridge.LocalizationDelegate
{
    private Context mContext;

    public Localizer(final Context context)
    {
        mContext = context;
    }

    @Override
    public String getLanguage()
    {
        return mContext.getResources().getConfiguration().locale.getLanguage();
    }

    @Override
    public InputStream getLocalizationFileStream(String filename) throws IOException
    {
        // filename is a path inside the app's assets; if no such asset exists, open throws
        // IOException.
        return mContext.getAssets().open(filename);
    }

    @Override
    public String getLocalizedDateString(long dateMillis, boolean shortStyle)
    {
        Date date = new Date(dateMillis);
        // shortStyle selects the device's short date format; otherwise the long form with the
        // month name is used.
        if (shortStyle)
        {
            return DateFormat.getDateFormat(mContext).format(date);
        }
        else
        {
            return DateFormat.getLongDateFormat(mContext).format(date);
        }
    }

    @Override
    public String getLocalizedTimeString(long dateMillis, boolean shortStyle)
    {
        Date date = new Date(dateMillis);
        return DateFormat.getTimeFormat(mContext).format(date);
    }
}
