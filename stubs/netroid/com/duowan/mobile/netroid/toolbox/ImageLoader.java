// Stand-in for the Netroid library, which no registry serves: only the members this app calls.
package com.duowan.mobile.netroid.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps over a RequestQueue, scaled down to fit a box, and keeps them in an
 * ImageCache. Call get() on the main thread; listeners are called on the main thread.
 */
public class ImageLoader {
    private final RequestQueue queue;
    private final ImageCache cache;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /** Memory cache of decoded bitmaps, keyed by url and size. */
    public interface ImageCache {
        Bitmap getBitmap(String key);

        void putBitmap(String key, Bitmap bitmap);
    }

    /**
     * onSuccess is called at once from get() (isImmediate true) with the cached bitmap, or
     * with a null bitmap while loading; then, after a fetch, once more with the bitmap.
     */
    public interface ImageListener {
        void onSuccess(ImageContainer response, boolean isImmediate);

        void onError(NetroidError error);
    }

    /** The bitmap handed to an ImageListener; null while it is still loading. */
    public static class ImageContainer {
        private final Bitmap bitmap;

        ImageContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /** Shows defaultResId while loading, then the bitmap, or errorResId on failure (0 = none). */
    public static ImageListener getImageListener(final ImageView view, final int defaultResId, final int errorResId) {
        return new ImageListener() {
            @Override
            public void onSuccess(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultResId != 0) {
                    view.setImageResource(defaultResId);
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (errorResId != 0) {
                    view.setImageResource(errorResId);
                }
            }
        };
    }

    /** @param maxWidth,maxHeight the box the bitmap is scaled down to fit; 0 = no limit */
    public void get(String url, final ImageListener listener, int maxWidth, int maxHeight) {
        final String key = "#W" + maxWidth + "#H" + maxHeight + url;
        Bitmap cached = cache.getBitmap(key);
        if (cached != null) {
            listener.onSuccess(new ImageContainer(cached), true);
            return;
        }
        listener.onSuccess(new ImageContainer(null), true);
        queue.add(new ImageRequest(url, maxWidth, maxHeight, new Listener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                cache.putBitmap(key, bitmap);
                listener.onSuccess(new ImageContainer(bitmap), false);
            }

            @Override
            public void onError(NetroidError error) {
                listener.onError(error);
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onNetworking() {
            }

            @Override
            public void onUsedCache() {
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {
            }
        }));
    }

    private static class ImageRequest extends Request<Bitmap> {
        private final int maxWidth;
        private final int maxHeight;

        ImageRequest(String url, int maxWidth, int maxHeight, Listener<Bitmap> listener) {
            super(url, listener);
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }

        @Override
        public Bitmap parseResponse(InputStream body, long contentLength, String charset)
                throws IOException, NetroidError {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(contentLength > 0 ? (int) contentLength : 8192);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = body.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            Bitmap bitmap = decode(bytes.toByteArray(), maxWidth, maxHeight);
            if (bitmap == null) {
                throw new NetroidError("Not a decodable image: " + getUrl());
            }
            return bitmap;
        }
    }

    static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }

        double scale = 1;
        if (maxWidth > 0) {
            scale = Math.min(scale, maxWidth / (double) width);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, maxHeight / (double) height);
        }
        int targetWidth = Math.max(1, (int) Math.round(width * scale));
        int targetHeight = Math.max(1, (int) Math.round(height * scale));

        int sampleSize = 1;
        while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
