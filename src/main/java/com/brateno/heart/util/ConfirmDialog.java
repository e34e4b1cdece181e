/*
 * Builds its content in the constructor, so setMessage and setOnConfirmListener can be called
 * before show. Only cancel dismisses the dialog, so a confirm listener must dismiss it itself.
 */
package com.brateno.heart.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brateno.heart.R;

/**
 * A message with confirm and cancel; cancel dismisses it.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        findViewById(R.id.confirm).setOnClickListener(listener);
    }
}
