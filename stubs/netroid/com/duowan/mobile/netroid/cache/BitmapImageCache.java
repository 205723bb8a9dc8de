// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.duowan.mobile.netroid.toolbox.ImageLoader;

/** In-memory bitmap cache bounded by total bitmap bytes. */
public class BitmapImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /** @param maxSize the most bytes of bitmap pixels to keep */
    public BitmapImageCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
