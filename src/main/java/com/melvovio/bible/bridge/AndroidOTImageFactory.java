/*
 * Implements both the engine's image factory and the bridge's factory by building AndroidImage
 * objects. Each newImage overload forwards to the matching Create overload, so both interfaces
 * build images the same way.
 */
package com.melvovio.bible.bridge;

import core.otFoundation.application.android.AndroidBridge;
import core.otFoundation.image.IImageFactory;
import core.otFoundation.image.android.AndroidImage;
import core.otFoundation.image.otImage;

/**
 * Makes the engine's images as Android bitmaps.
 */
public class AndroidOTImageFactory implements IImageFactory, AndroidBridge.OTImageFactory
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
        // The reuse image is passed unchanged to the AndroidImage constructor.
        return new AndroidImage( width, height, reuse );
    }

    // The bridge names the same three factories newImage.
    @Override
    public otImage newImage( String path )
    {
        return Create( path );
    }

    @Override
    public otImage newImage( int width, int height, otImage other )
    {
        return Create( width, height, other );
    }

    @Override
    public otImage newImage( byte[] imageData, int length )
    {
        return Create( imageData, length );
    }
}
