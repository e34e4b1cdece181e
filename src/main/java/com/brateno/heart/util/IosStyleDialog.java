/*
 * Sets up a bottom sheet style dialog from any layout in its constructor, so the caller only fills
 * in views and shows it.
 */
package com.brateno.heart.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brateno.heart.R;

/**
 * A dialog at the bottom of the screen. Its layout is set here, so getWindow().findViewById works at
 * once; the layout's "cancel" view dismisses it.
 */
public class IosStyleDialog extends Dialog {

    public IosStyleDialog(Context context, int layoutId) {
        super(context);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        // Bottom gravity, full width and wrapped height make the sheet span the foot of the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout must contain a view with id cancel; otherwise findViewById returns null and
        // this line throws.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
