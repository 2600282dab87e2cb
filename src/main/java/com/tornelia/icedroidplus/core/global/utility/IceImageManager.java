/*
 * Loads a URL's image into an ImageView asynchronously, through a lazily created shared instance.
 * The view is tagged with the URL, the download and decode run on AsyncTask's thread pool, and the
 * bitmap is posted back through a main-looper Handler.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads images from URLs into ImageViews: fetched off the UI thread, set on it.
 */
public class IceImageManager {
    public static final String TAG = "IceImageManager";

    private static IceImageManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IceImageManager getInstance() {
        if (instance == null) {
            instance = new IceImageManager();
        }
        return instance;
    }

    /**
     * A list row may be rebound to another URL before its image arrives, so an image is set only
     * while the view still asks for its URL.
     */
    public void loadImage(Context context, String url, ImageView imageView) {
        // Must run before the fetch starts. A later call for the same view overwrites the tag, so
        // if the view is bound to A and then B, A's late image is dropped.
        imageView.setTag(url);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                mainHandler.post(() -> {
                    if (url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                // Failures are only logged, and the view keeps whatever it showed.
                IceLogger.e(TAG, "Image failed: " + url, e);
            }
        });
    }
}
