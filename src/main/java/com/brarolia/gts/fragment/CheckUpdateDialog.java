/*
 * A dialog fragment whose content comes from the capture_dialog layout. It has no title bar,
 * custom enter and exit animations and a transparent window background, and touches outside it do
 * not close it.
 */
package com.brarolia.gts.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mivenix.newyan.R;

public class CheckUpdateDialog extends DialogFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This window feature must be requested before content is added, so it runs before the
		// layout is inflated.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setWindowAnimations(R.style.dialogAnimation);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
		View view = inflater.inflate(R.layout.capture_dialog, container);
		return view;
	}
}
