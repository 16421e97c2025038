/*
 * Wraps a themed message dialog that closes itself two seconds after show is called. Closing goes
 * through dismiss, which cancels the timer and hides the dialog unless the host activity is
 * finishing. When finishOnDismiss is set, dismiss also passes a nonzero resultCode to the activity
 * and finishes it. The registered dismiss listener applies the same finishOnDismiss step whenever
 * the dialog is dismissed. The context must be a BaseActivity for the cast in dismiss.
 */
package com.talverio.frontiersurgery;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talverio.frontiersurgery.base.BaseActivity;

public class CountdownDialog {
    Dialog dialog;
    private TextView messageView;
    private final Button okButton;
    private final View contentView;
    /**
     * 2000 ms in total with a 2000 ms interval; only onFinish does any work, dismissing the dialog
     * after two seconds.
     */
    CountDownTimer timer = new CountdownDialogTimer(this, 2000L, 2000L);

    /**
     * Set by callers to make dismissal finish the host activity.
     */
    boolean finishOnDismiss = false;
    private View.OnClickListener okListener;
    private int screenWidth;
    Context context;
    /**
     * Zero means no result is set before finishing; any other value is passed to setResult.
     */
    int resultCode;

    public CountdownDialog(Context context) {
        this.context = context;

        dialog = new Dialog(context, R.style.MyDialog);
        Window window = dialog.getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = windowManager.getDefaultDisplay().getWidth();
        window.setContentView(R.layout.widget_countdown_dialog);
        messageView = (TextView) window.findViewById(R.id.message);
        contentView = window.findViewById(R.id.content);
        // Content width is six tenths of the screen width: for 720 pixels, 720/10 = 72 and 6*72 =
        // 432.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(6 * (screenWidth / 10), ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        okButton = (Button) contentView.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(okListener);

        dialog.setOnDismissListener(new CountdownDismissListener(this));
    }

    public void show() {
        dialog.show();
        // The timer starts only here, so the countdown begins when the dialog appears, not at
        // construction.
        timer.start();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void dismiss() {
        if (dialog != null) {
            // With a null timer nothing happens, not even the dismissal.
            if (timer != null) {
                BaseActivity activity = (BaseActivity) context;
                timer.cancel();
                // Dismissal is skipped once the activity is finishing, though the finish step
                // below still runs.
                if (activity != null && !activity.isFinishing())
                    dialog.dismiss();
                if (finishOnDismiss) {
                    if (resultCode != 0) {
                        activity.setResult(resultCode);
                    }
                    activity.finish();
                }
            }
        }
    }

}
