/*
 * Converts HTML text to a Spanned; on Android N and later it passes FROM_HTML_MODE_LEGACY, which
 * keeps the older one-argument behaviour.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Renders the small HTML snippets of server texts (line breaks, font colours) for a TextView.
 */
public class IceHtmlRenderer {

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
