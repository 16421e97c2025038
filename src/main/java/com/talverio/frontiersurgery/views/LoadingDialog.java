/*
 * Wraps a non-cancelable dialog holding an animated image and a message view, and adds a timeout
 * that closes it. The constructor inflates the layout, takes the image's drawable as an
 * AnimationDrawable, and attaches DialogShowListener. Ten seconds after each show, DismissRunnable
 * reads the package-private dialog, animation and autoDismiss fields to decide whether to close
 * it.
 */
package com.talverio.frontiersurgery.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;

public class LoadingDialog {
	
	Dialog dialog;
	AnimationDrawable animation;
	/**
	 * 是否自动关闭
	 * 如果dialog长时间不dismiss，会自动关闭该dialog
	 */
	boolean autoDismiss = true;
	
	private TextView messageText;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public LoadingDialog(Context context) {

		dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.pub_progress_dialog);
		dialog.setCancelable(false);
		dialog.setOnShowListener(new DialogShowListener(this));

		ImageView spaceshipImage = (ImageView) dialog
				.findViewById(R.id.spaceshipImage);
		messageText = (TextView) dialog.findViewById(R.id.tipTextView);
		// A layout whose image view is missing or whose drawable is not an AnimationDrawable makes
		// this constructor throw.
		animation = (AnimationDrawable) spaceshipImage.getDrawable();

	}

	public void show() {
		try {
			// The isShowing check avoids a second show, but the animation is started on every
			// call, and any exception is dropped silently.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			if (animation != null) {
				animation.start();
			}
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		if (animation != null && animation.isRunning()) {
			animation.stop();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
