/*
 * Creates one Volley ImageLoader lazily on the first call and returns it on every later call. Its
 * request queue is bound to the application context, and its memory cache keeps up to 20 bitmaps,
 * dropping the least recently used one first.
 */
package imaging;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evvetia.axus.Application;

/**
 * One Volley ImageLoader for the whole app, with a small in-memory bitmap cache (20 images).
 */
public final class ImageLoaderHolder {
    private static final int CACHE_SIZE = 20;

    private static ImageLoader imageLoader;

    private ImageLoaderHolder() {
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two loaders with two
     * request queues.
     */
    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<>(CACHE_SIZE);
            imageLoader = new ImageLoader(
                    Volley.newRequestQueue(Application.getInstance()),
                    new ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }
        return imageLoader;
    }
}
