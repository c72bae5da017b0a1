/*
 * The texts pass through newInstance into the fragment arguments, so onCreateView reads them back
 * and they survive a re-creation of the fragment. The listener lives only in a field, so a
 * re-created dialog has none, and its confirm button just closes it. Both buttons go to onClick,
 * which tells them apart by view id. Create the dialog with newInstance, because onCreateView
 * reads the arguments it sets.
 */
package com.mivenix.newyan.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mivenix.newyan.R;

/**
 * Confirmation dialog: a question with a confirm and a cancel button. Confirm calls the listener
 * (which dismisses the dialog when it is done); cancel only closes the dialog.
 */
public class AlarmDialog extends DialogFragment implements View.OnClickListener {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_SURE = "sure";
    private static final String KEY_CANCEL = "cancel";

    private OnSureButtonListener onSureButtonListener;

    public interface OnSureButtonListener {
        void onSureButton();
    }

    /**
     * message is the question, sure and cancel the texts of the two buttons.
     */
    public static AlarmDialog newInstance(String message, String sure, String cancel) {
        AlarmDialog dialog = new AlarmDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_SURE, sure);
        args.putString(KEY_CANCEL, cancel);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnSureButtonClick(OnSureButtonListener listener) {
        this.onSureButtonListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Removes the title area of the dialog window. This has to happen before the dialog's
            // content is set, and that comes after onCreateView.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.alarm_dialog, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.alarm_dialog_message)).setText(args.getString(KEY_MESSAGE));
        TextView sure = (TextView) view.findViewById(R.id.alarm_dialog_sure);
        TextView cancel = (TextView) view.findViewById(R.id.alarm_dialog_cancel);
        sure.setText(args.getString(KEY_SURE));
        cancel.setText(args.getString(KEY_CANCEL));
        sure.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alarm_dialog_sure) {
            // With a listener the dialog stays open here, and closing it is left to the listener;
            // without one, confirm acts like cancel.
            if (onSureButtonListener != null) {
                onSureButtonListener.onSureButton();
            } else {
                dismiss();
            }
        } else {
            // Any other clicked view, here only the cancel button, closes the dialog.
            dismiss();
        }
    }
}
