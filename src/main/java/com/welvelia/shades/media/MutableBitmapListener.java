/*
 * Shared stateless listener that asks each ImageDecoder, once the header is read, to produce a
 * mutable bitmap rather than an immutable one.
 */
package com.welvelia.shades.media;

import android.graphics.ImageDecoder;

public final class MutableBitmapListener implements ImageDecoder.OnHeaderDecodedListener {

    public static final MutableBitmapListener INSTANCE;

    @Override
    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        decoder.setMutableRequired(true);
    }

    static {
        INSTANCE = new MutableBitmapListener();
    }
}
