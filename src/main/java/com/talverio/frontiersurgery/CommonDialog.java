/*
 * Builds and immediately shows a themed dialog from a fixed layout, then lets callers fill in its
 * title, body text and up to two buttons. The constructor looks up every child view once and keeps
 * it in a field. The setters therefore only change text, visibility and click handlers on a window
 * that is already on screen. An empty button label leaves that button as the layout has it and
 * reveals the view with id empty instead. A missing cancel handler falls back to one that only
 * dismisses.
 */
package com.talverio.frontiersurgery;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CommonDialog {

    private Dialog dialog;
    private Button confirmButton;
    private TextView emptyView, contentView, titleView;
    private Button cancelButton;

    public CommonDialog(Context context) {
        dialog = new Dialog(context, R.style.MyDialog);
        // The dialog is shown before its content is set, so constructing the object is enough to
        // put it on screen; there is no separate show method.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        window.setContentView(R.layout.widget_common_dialog);
        titleView = (TextView) window.findViewById(R.id.title);
        contentView = (TextView) window.findViewById(R.id.content);
        emptyView = (TextView) window.findViewById(R.id.empty);
        cancelButton = (Button) window.findViewById(R.id.cancel);
        confirmButton = (Button) window.findViewById(R.id.confirm);
        View layout = window.findViewById(R.id.margin_layout);
        // The content box is eight tenths of the display width, with the integer division done
        // first: for a 1080-pixel width, 1080/10 = 108 and 8*108 = 864 pixels; its height follows
        // its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(8 * (width / 10), ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(text);
            // A null listener is replaced by one that only dismisses this dialog, so the cancel
            // button always closes it.
            if (listener == null)
                listener = new DialogCancelListener(this);
            cancelButton.setOnClickListener(listener);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setContent(String content) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(content);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(text);
            // Unlike the cancel button, a null listener is set as it is here, with no default put
            // in its place.
            confirmButton.setOnClickListener(listener);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }


    }
}
