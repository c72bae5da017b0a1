/*
 * Personal settings screen that shows the logged-in account and handles four buttons: logout
 * behind a confirmation dialog, an about page, an update check, and a help page. Every click goes
 * through the single onClick switch, keyed by view id.
 */
package com.mivenix.newyan.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welteza.util.AccountUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.activity.NewyanAboutActivity;
import com.mivenix.newyan.activity.NewyanHelpActivity;
import com.mivenix.newyan.activity.NewyanLoginActivity;
import com.brarolia.gts.util.CheckUpdataUtil;

public class NewyanPersonalFragment extends Fragment implements View.OnClickListener{


    /**
     * Created on the first logout tap and reused after that, so its confirm listener is attached
     * only once.
     */
    private AlarmDialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newyan_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.personal_out).setOnClickListener(this);
        view.findViewById(R.id.personal_about).setOnClickListener(this);
        view.findViewById(R.id.personal_update).setOnClickListener(this);
        view.findViewById(R.id.personal_help).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.personal_account)).setText("账号: "+ AccountUtil.getAccount(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal_out:
                                if (dialog ==null){
                                    dialog = AlarmDialog.newInstance("是否退出应用？","继续退出","取消");
                                    dialog.setOnSureButtonClick(new AlarmDialog.OnSureButtonListener() {
                                        @Override
                                        public void onSureButton() {
                                            // On confirm, the saved password entry and the push
                                            // alias are overwritten and all notifications are
                                            // cancelled. The host activity then finishes, and the
                                            // login screen starts with FLAG_ACTIVITY_CLEAR_TOP.
                                            AccountUtil.setPwdAccount(getActivity(),"");
                                            JPushInterface.setAlias(getActivity(),"",null);
                                            NotificationManager nm = (NotificationManager) getActivity()
                                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                                            nm.cancelAll();
                                            getActivity().finish();
                                            startActivity(new Intent(getActivity(),NewyanLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                                        }
                                    });
                                }
                                // The isAdded check stops the same dialog instance from being
                                // shown twice. executePendingTransactions commits the show at
                                // once, so a quick second tap already sees the dialog as added.
                                if (!dialog.isAdded()){
                                    dialog.show(getActivity().getSupportFragmentManager(),"");
                                    getActivity().getSupportFragmentManager().executePendingTransactions();
                                }
                break;
            case R.id.personal_about:
                    startActivity(new Intent(getActivity(),NewyanAboutActivity.class));
                break;
            case R.id.personal_update:
                // The update check is handled inside CheckUpdataUtil; this screen only passes its
                // activity.
                CheckUpdataUtil.isUpdate(getActivity());

                break;
            case R.id.personal_help:
                startActivity(new Intent(getActivity(),NewyanHelpActivity.class));

                break;
        }
    }

}
