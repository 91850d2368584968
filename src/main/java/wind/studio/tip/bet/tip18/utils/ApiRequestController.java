/*
 * Builds one Volley request queue and an ImageLoader over it on the first getInstance call, and
 * every later caller gets the same pair whatever context it passes. The queue takes the
 * application context, so it keeps no activity alive.
 */
package wind.studio.tip.bet.tip18.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, and the image loader that loads the team logos through it.
 */
public class ApiRequestController {
    private static ApiRequestController instance;
    private final ImageLoader imageLoader;

    private ApiRequestController(Context context) {
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache's default sizeOf counts each entry as 1, so this keeps at most 50 bitmaps
            // and evicts the least recently used URL.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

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

    public static synchronized ApiRequestController getInstance(Context context) {
        if (instance == null)
            instance = new ApiRequestController(context);
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
