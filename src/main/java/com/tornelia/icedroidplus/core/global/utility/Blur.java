/*
 * Blurs a bitmap with a separable box blur. fastblur copies the pixels into an int array, runs
 * blurPass horizontally and then vertically on that result, and writes the final array into a new
 * ARGB_8888 bitmap. Each pass reads its input and writes a fresh array, so it never reads its own
 * output.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A box blur: each pixel becomes the mean of its neighbours within RADIUS, first along the row and
 * then along the column.
 */
public class Blur {
    public static final String TAG = "Blur";
    private static final int RADIUS = 8;

    /**
     * Returns a blurred copy of the same size; the original is left as it is.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap) {
        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();
        int[] pixels = new int[width * height];
        sentBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = blurPass(blurPass(pixels, width, height, true), width, height, false);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int[] blurPass(int[] in, int width, int height, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // Neighbours past an edge are skipped, so count shrinks there: with RADIUS 8, a
                // pixel at x = 0 averages 9 samples and an inner one 17. d = 0 is always in range,
                // so count is never zero.
                for (int d = -RADIUS; d <= RADIUS; d++) {
                    int sx = horizontal ? x + d : x;
                    int sy = horizontal ? y : y + d;
                    if (sx < 0 || sx >= width || sy < 0 || sy >= height) {
                        continue;
                    }
                    int color = in[sy * width + sx];
                    // The unsigned shift keeps alpha in 0 to 255 without sign extension; for the
                    // other channels, >> followed by the mask does the same.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                out[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
        return out;
    }
}
