/*
 * A dialog built with the z_delete_dialog style that shows the image_loading_dialog layout over a
 * transparent window.
 */
package com.brarolia.gts.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.mivenix.newyan.R;

/**
 * Spinner shown while a screen loads. It cannot be closed by touching outside; dismiss may be
 * called from any thread.
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context, R.style.z_delete_dialog);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_loading_dialog);
		if (getWindow() != null) {
			// Transparent so only the layout's own drawing shows, not the default dialog frame.
			getWindow().setBackgroundDrawableResource(R.color.transparent);
		}
	}
}
