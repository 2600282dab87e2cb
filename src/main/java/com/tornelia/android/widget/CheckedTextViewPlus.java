/*
 * CheckedTextView subclass with only the (Context, AttributeSet) constructor, which layout
 * inflation calls.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * The app's CheckedTextView, used in its layouts.
 */
public class CheckedTextViewPlus extends CheckedTextView {

    public CheckedTextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
