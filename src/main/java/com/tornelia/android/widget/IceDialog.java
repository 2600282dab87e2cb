/*
 * Views are bound once in the constructor, and the setters pass text and the click listener
 * straight to them, so the setters may be called any time after construction.
 */
package com.tornelia.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.tornelia.icedroidplus.core.R;

/**
 * The app's message dialog: a message and one gray button, whose listener the caller sets.
 */
public class IceDialog extends Dialog {

    private final TextViewPlus message;
    private final ButtonPlus grayButton;

    public IceDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ice_dialog_layout);
        message = findViewById(R.id.icedialog_message);
        grayButton = findViewById(R.id.icedialog_graybutton);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setGrayButton(String text) {
        grayButton.setText(text);
    }

    public void setGrayButtonClickListener(View.OnClickListener listener) {
        grayButton.setOnClickListener(listener);
    }
}
