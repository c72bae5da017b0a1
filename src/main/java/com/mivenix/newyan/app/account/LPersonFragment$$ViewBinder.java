/*
 * Wires the person screen's views into an LPersonFragment and routes their clicks to its handler
 * methods, then undoes both on request. bind hands all the work to an InnerUnbinder. Its
 * constructor finds each view in the source, assigns it to one of the target's package-visible
 * fields and attaches a debouncing click listener to each clickable view. It also keeps its own
 * references to the five clicked views, so unbind can detach their listeners and clear the target
 * fields.
 */
package com.mivenix.newyan.app.account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.mivenix.newyan.R;

/**
 * implementation of ViewBinder
 */

public class LPersonFragment$$ViewBinder<T extends LPersonFragment> implements ViewBinder<T> {


    /**
     * Returns a new unbinder that does all lookups and listener wiring in its constructor, so a
     * required view missing from the layout makes the lookup throw here, during binding.
     */
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the bound target and the clicked views between construction and unbind, which clears
     * both.
     */
    protected static class InnerUnbinder<T extends LPersonFragment> implements Unbinder {
        protected T target;
        /**
         * Listener views are kept here as well as in the target's fields because the edit-name row
         * has no field in the fragment, yet unbind still has to remove its listener.
         */
        private View aboutView;
        private View updatePwdView;
        private View deleteDeviceView;
        private View exitloginView;
        private View editNameView;


        /**
         * The description strings passed to each lookup only feed the error message raised when
         * that id is absent.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // Looks up and casts in one call; the image view gets no listener.
            target.personalImg = finder.findRequiredViewAsType(source, R.id.personal_img, "field 'personalImg'", ImageView.class);

            // For a view that has both a field and a click handler, the view is found once, cast
            // for the field, then reused for the listener.
            View view = finder.findRequiredView(source, R.id.rl_about, "field 'rlAbout' and method 'about'");
            target.rlAbout = (RelativeLayout) finder.castView(view, R.id.rl_about, "field 'rlAbout'");
            aboutView = view;
            // DebouncingOnClickListener suppresses repeat clicks fired in quick succession, so a
            // double tap does not open the same screen twice.
            aboutView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // The handler captures the constructor's final target parameter, not the
                    // field, so it still reaches the fragment after unbind nulls the field;
                    // removing the listener in unbind is what actually cuts it off.
                    target.about();
                }
            });

            view = finder.findRequiredView(source, R.id.rl_updatepwd, "field 'rlUpdatepwd' and method 'updatePwd'");
            target.rlUpdatepwd = (RelativeLayout) finder.castView(view, R.id.rl_updatepwd, "field 'rlUpdatepwd'");
            updatePwdView = view;
            updatePwdView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.updatePwd();
                }
            });

            view = finder.findRequiredView(source, R.id.rl_delete_device, "field 'deleteDevice' and method 'deleteDevice'");
            target.deleteDevice = (RelativeLayout) finder.castView(view, R.id.rl_delete_device, "field 'deleteDevice'");
            deleteDeviceView = view;
            deleteDeviceView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.deleteDevice();
                }
            });

            view = finder.findRequiredView(source, R.id.btn_exitlogin, "field 'btnExitlogin' and method 'exitlogin'");
            target.btnExitlogin = (Button) finder.castView(view, R.id.btn_exitlogin, "field 'btnExitlogin'");
            exitloginView = view;
            exitloginView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.exitlogin();
                }
            });

            // Field-only binding with no handler; unbind clears it like the other fields.
            target.account = finder.findRequiredViewAsType(source, R.id.account, "field 'account'", TextView.class);

            // Handler-only binding: the fragment has no field for this row, so only the listener
            // view is kept.
            view = finder.findRequiredView(source, R.id.rl_editname, "method 'editName'");
            editNameView = view;
            editNameView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.editName();
                }
            });

        }

        /**
         * Clears the target's fields, then detaches each listener before dropping its view
         * reference, so no view keeps a listener that calls back into the released fragment.
         */
        @Override
        public void unbind() {
            // Already unbound: nothing left to clear
            if (target == null) {
                return;
            }
            target.personalImg = null;
            target.rlAbout = null;
            target.rlUpdatepwd = null;
            target.deleteDevice = null;
            target.btnExitlogin = null;
            target.account = null;
            aboutView.setOnClickListener(null);
            aboutView = null;
            updatePwdView.setOnClickListener(null);
            updatePwdView = null;
            deleteDeviceView.setOnClickListener(null);
            deleteDeviceView = null;
            exitloginView.setOnClickListener(null);
            exitloginView = null;
            editNameView.setOnClickListener(null);
            editNameView = null;
            // Nulling target last is what makes a second unbind call return early at the guard.
            target = null;
        }
    }
}
