/*
 * Shows the signed-in account's phone number and offers rows that open the about, password-change
 * and device screens, plus a sign-out button. Views are injected by the generated binder when
 * initView calls ButterKnife.bind, and that binder's listeners call the annotated click methods.
 * The delete-device and edit-name rows open the same activity and differ only in a boolean extra.
 * Sign-out asks for confirmation and, on confirm, broadcasts a logout action, clears cached login
 * and push state, finishes the tracked activities and opens the login screen.
 */
package com.mivenix.newyan.app.account;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.Account;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.activity.DeleteDeviceActivity;
import com.mivenix.newyan.app.account.activity.LAboutActivity;
import com.mivenix.newyan.app.account.activity.LUpdatePwdActivity;
import com.mivenix.newyan.app.account.activity.LpLoginActivity;
import com.mivenix.newyan.base.fragment.BaseFragment;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.tools.AppManager;

/**
 * Description: 个人信息/个人中心
 */

public class LPersonFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in initView and cleared again by the binder's unbind, so these
     * fields are null outside that window.
     */
    @BindView(R.id.account)
    TextView account;
    @BindView(R.id.btn_exitlogin)
    Button   btnExitlogin;
    @BindView(R.id.personal_img)
    ImageView personalImg;
    @BindView(R.id.rl_about)
    RelativeLayout rlAbout;
    @BindView(R.id.rl_updatepwd)
    RelativeLayout rlUpdatepwd;
    @BindView(R.id.rl_delete_device)
    RelativeLayout deleteDevice;

    @Override
    public int getMenuRid() {
        return 0;
    }

    /**
     * Binding must happen before account is touched below, or the text view field would still be
     * null.
     */
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        // The result is dereferenced without a check, so a cached login must exist whenever this
        // view is built.
        Account login = CacheOptFactory.getLoginInfo(getContext());
        // Example: a cached tel of 5551234 shows as "ID: 5551234".
        account.setText("ID: " + login.getTel());
    }


    @Override
    protected int getFragmentResViewId() {
        return R.layout.ip_fragment_person;
    }

    /**
     * Each handler starts a plain activity from the fragment's context; the binder wraps these
     * calls in debouncing listeners.
     */
    @OnClick(R.id.rl_about)
    public void about() {
        Intent intent = new Intent(getContext(), LAboutActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_updatepwd)
    public void updatePwd() {
        Intent intent = new Intent(getContext(), LUpdatePwdActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_delete_device)
    public void deleteDevice() {
        Intent intent = new Intent(getContext(), DeleteDeviceActivity.class);
        // The only difference from editName is this extra's value: true here, false there, with
        // the same target activity.
        intent.putExtra("isdelete",true);
        startActivity(intent);
    }

    @OnClick(R.id.rl_editname)
    public void editName() {
        Intent intent = new Intent(getContext(), DeleteDeviceActivity.class);
        intent.putExtra("isdelete",false);
        startActivity(intent);
    }


    /**
     * Confirm is placed on the negative button and cancel on the neutral one, so the callback acts
     * only on NEGATIVE; any other button leaves the login untouched.
     */
    @OnClick(R.id.btn_exitlogin)
    public void exitlogin() {
        MaterialDialogUtil
                .getMaterialDialog(getContext())
                .title(R.string.pt_warmprompt)
                .content(R.string.pt_isloginout)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            // Announces the logout to any receiver registered for this action
                            // before local state is cleared.
                            getActivity().sendBroadcast(new Intent(
                                    "com.mivenix.newyan.action.ACTION_LOGOUT"));
                            // Removes the cached login, so the next screen that reads it finds no
                            // signed-in account.
                            CacheOptFactory.loginout(getContext());
                            // Clears the push alias, then stops push delivery for this app.
                            JPushInterface.setAlias(getContext(), "", null);
                            JPushInterface.stopPush(getActivity());
                            // Closes every activity the AppManager tracks, so the login screen
                            // opens without earlier screens behind it.
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(new Intent(getActivity(),
                                    LpLoginActivity.class));
                        }
                    }
                }).show();
    }
}
