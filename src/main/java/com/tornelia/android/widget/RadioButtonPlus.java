/*
 * RadioButton subclass that adds nothing; layout inflation calls its two-argument constructor.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * The app's RadioButton, used in its layouts.
 */
public class RadioButtonPlus extends RadioButton {

    public RadioButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
