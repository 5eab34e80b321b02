package com.melvovio.bible.bridge;

import core.otFoundation.image.IImageFactory;
import core.otFoundation.image.android.AndroidImage;
import core.otFoundation.image.otImage;

/**
 * Makes the engine's images as Android bitmaps.
 */
public class AndroidOTImageFactory implements IImageFactory
{
    @Override
    public otImage Create( byte[] data, int length )
    {
        return new AndroidImage( data, length );
    }

    @Override
    public otImage Create( String name )
    {
        return new AndroidImage( name );
    }

    @Override
    public otImage Create( int width, int height, otImage reuse )
    {
        return new AndroidImage( width, height, reuse );
    }
}
