/*
 * Callback that receives a blurred bitmap once the blur work finishes.
 */
package com.tornelia.icedroidplus.core.global.listeners;

import android.graphics.Bitmap;

public interface OnBlurCompleteListener {
    /**
     * Called on the main thread with the blurred copy of the image.
     */
    void blurComplete(Bitmap blurredBitmap);
}
