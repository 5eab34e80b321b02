package com.melvovio.bible.bridge;

import quabevio.melvovio.util.ReadingModeThemeEnum;
import quabevio.melvovio.util.ReadingModeUtils;

import core.otReader.readerSettings.otColorThemer;

import android.util.SparseArray;

import unnamed.ColorValue;
import unnamed.SettingsManager;

/**
 * Maps core color ids to colors using the app's reading-mode theme maps and the stored custom
 * colors.
 */
public class AndroidColorThemer extends otColorThemer
{

    /**
     * Grabs the color we want from the
     * appropriate hashmap of colors, based
     * on the theme we pass in
     *
     * @param colorId     - The id of the color we
     *                    want
     * @param readingMode - The theme we
     *                    currently want
     * @return the color for the id in that theme
     */
    private ColorValue _getColorForIdFromTheme( int colorId, ReadingModeThemeEnum readingMode )
    {
        // Assign the appropriate color map for the theme we passed in
        SparseArray< ColorValue > colorMap = ReadingModeUtils.Companion.getInstance().getMapForReadingMode( readingMode );

        // Returns null when the id has no entry in that theme's map.
        return colorMap.get( colorId );
    }

    public ColorValue GetColorForId( int colorId, int themeId )
    {
        // Black and night themes ignore stored custom colors. They resolve through the current
        // reading mode, not through themeId.
        if( themeId == ReadingModeThemeEnum.BLACK_THEME.getId() || themeId == ReadingModeThemeEnum.NIGHT_THEME.getId() )
        {
            return GetColorForId( colorId );
        }

        // Every other theme id reads the stored color, with null as the fallback.
        return SettingsManager.getInstance().getColorOrDefault( colorId, null );

    }

    @Override
    public ColorValue GetDefaultColorForId( int colorId )
    {
        // Defaults always come from the light theme map, whatever mode is active.
        return _getColorForIdFromTheme( colorId, ReadingModeThemeEnum.LIGHT_THEME);
    }

    @Override
    public boolean IsUsingDefaultColorTheme()
    {
        return ReadingModeThemeEnum.Companion.canUseCustomColors(ReadingModeUtils.Companion.getInstance().getReadingMode().getValue());
    }

    @Override
    public ColorValue GetColorForId( int colorId )
    {
        return _getColorForIdFromTheme( colorId, ReadingModeUtils.Companion.getInstance().getReadingMode().getValue() );
    }
}
