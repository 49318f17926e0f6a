/*
 * Dialog built from layouts and ids found by name at run time. It sets the message text and wires
 * the confirm and cancel views to one listener, passing the dialog and true or false. The dialog
 * is not dismissed here, so the listener decides whether to close it.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.AppUtils;

/**
 * A question with confirm and cancel; the listener hears which was pressed.
 */
public class CommonDialog extends Dialog {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommonDialog(Context context, String content, final OnCloseListener listener) {
        super(context);
        // Every resource is looked up by name, so the layout and the ids wy_dialog_content,
        // wy_dialog_confirm and wy_dialog_cancel must exist in the app's package or these lookups
        // fail.
        setContentView(AppUtils.getResId("wy_dialog_common", "layout"));
        ((TextView) findViewById(AppUtils.getResId("wy_dialog_content", "id"))).setText(content);
        findViewById(AppUtils.getResId("wy_dialog_confirm", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonDialog.this, true);
            }
        });
        findViewById(AppUtils.getResId("wy_dialog_cancel", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommonDialog.this, false);
            }
        });
    }
}
