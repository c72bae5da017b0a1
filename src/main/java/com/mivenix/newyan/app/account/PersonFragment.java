/*
 * Builds the personal-center screen: it finds its row views by id, sends all their clicks to this
 * fragment's single onClick, and shows a name taken from the cached login. onClick dispatches on
 * the clicked view's id. The three order rows open the trade-records screen at a tab picked
 * through a POSITION extra. Other rows open the about, password, help and instruction screens, an
 * external shop page or a chat contact, check for an app update, or run a confirm-then-logout
 * sequence. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.mivenix.newyan.app.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.activity.AboutActivity;
import com.mivenix.newyan.app.account.activity.DownLoadIntructionAcitivity;
import com.mivenix.newyan.app.account.activity.HelpActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.account.activity.TradeRecordsActivity;
import com.mivenix.newyan.app.account.activity.UpdatePwdActivity;
import com.mivenix.newyan.base.fragment.BaseFragment;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.component.tools.ListenerFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.receiver.ApkUpdateReceiver;
import com.mivenix.newyan.service.ApkUpdateService;
import com.mivenix.newyan.tools.AppManager;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TelephonyFactory;
import com.mivenix.newyan.util.VersionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * Description: 个人信息/个人中心
 */

public class PersonFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Row views found by id in initView; each one gets this fragment as its click listener.
     */
    private RelativeLayout mRlAbout;
    private RelativeLayout mRlShop;
    private RelativeLayout mRlUpdatePwd;
    private RelativeLayout mRlHelp;
    private TextView mTv_Phone;
    private RelativeLayout mRLExit;
    private RelativeLayout mInstruction;
    private RelativeLayout mQQ;
    private RelativeLayout mRlUpdateVersion;
    private View mSubOrderContainer;
    /**
     * Order-category rows; onClick maps each to a TradeRecordsActivity tab constant.
     */
    LinearLayout mll_all;
    LinearLayout mll_Adas;
    LinearLayout mll_Net;
    private TextView skype_server;

    @Override
    public int getMenuRid() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        // Every lookup runs before listeners are attached, because setOnClickListeners below
        // receives these fields.
        mSubOrderContainer = view.findViewById(R.id.sub_order_container);
        mRlAbout = (RelativeLayout) view.findViewById(R.id.rl_about);
        mRlShop = (RelativeLayout) view.findViewById(R.id.rl_shop);
        mRlUpdateVersion = (RelativeLayout) view.findViewById(R.id.rl_updateversion);
        mRlUpdatePwd = (RelativeLayout) view.findViewById(R.id.rl_updatepwd);
        mRlHelp = (RelativeLayout) view.findViewById(R.id.rl_help);
        mRLExit = (RelativeLayout) view.findViewById(R.id.rl_el);
        mInstruction = (RelativeLayout) view.findViewById(R.id.rl_instruction);
        mQQ = (RelativeLayout) view.findViewById(R.id.rl_qq);
        mTv_Phone = (TextView) view.findViewById(R.id.tv_phone);
        mll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        mll_Adas = (LinearLayout) view.findViewById(R.id.ll_adas);
        mll_Net = (LinearLayout) view.findViewById(R.id.ll_net);
        skype_server = (TextView) view.findViewById(R.id.skype_server);
        if ("LOCAL".equals("FOREIGN")) {
            Drawable skype_Drawable = getResources().getDrawable(R.mipmap.skype_icon);
            skype_Drawable.setBounds(0, 0, skype_Drawable.getMinimumWidth(), skype_Drawable.getMinimumHeight());
            skype_server.setCompoundDrawables(null, getResources().getDrawable(R.mipmap.skype_icon), null, null);
        }
        // Registers this fragment on every row, so onClick must cover each id; an id the switch
        // does not list falls through it with no action.
        ListenerFactory.setOnClickListeners(this,
                mRlAbout,
                mRlShop,
                mRlUpdateVersion,
                mRlUpdatePwd,
                mRlHelp,
                mRLExit,
                mInstruction,
                mQQ,
                mll_Adas,
                mll_all,
                mll_Net,
                mRLExit
        );
        // The login is dereferenced without a null check, so a cached login must exist when this
        // screen is built.
        Account login = CacheOptFactory.getLoginInfo(getContext());
        String userName;
        if ("LOCAL".equals("NEUTRAL")) {
            userName = SimplifyFactory.getShowName(login.getName(), SimplifyFactory.getShowName(login.getTel(), login.getEmail()));
            userName = SimplifyFactory.getShowName(login.getTel(), login.getEmail());
        } else {
            userName = String.format(getString(R.string.pt_name), SimplifyFactory.getShowName(login.getName(), SimplifyFactory.getShowName(login.getTel(), login.getEmail())));
            userName = SimplifyFactory.getShowName(login.getTel(), login.getEmail());
        }
        // Shows the last userName assigned in the branch above, which is getShowName's choice
        // between tel and email.
        mTv_Phone.setText(userName);

        if ("LOCAL".equals("NEUTRAL")) {
            mRlHelp.setVisibility(View.GONE);
            mRlShop.setVisibility(View.GONE);
            mSubOrderContainer.setVisibility(View.GONE);
            mInstruction.setVisibility(View.GONE);
            mQQ.setVisibility(View.GONE);
        }


        if ("LOCAL".equals("FOREIGN")) {
            View viewContainer = view.findViewById(R.id.order_view_container);
            viewContainer.setVisibility(View.GONE);
            skype_server.setText(R.string.skypeservice);
            Drawable skype_Drawable = getResources().getDrawable(R.mipmap.skype);
            skype_Drawable.setBounds(0, 0, skype_Drawable.getMinimumWidth(), skype_Drawable.getMinimumHeight());
            skype_server.setCompoundDrawables(null, skype_Drawable, null, null);
        }

    }

    /**
     * Paired with onPause so each visible period of this fragment is reported as one page view
     * under the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // The name must match the one passed in onResume for the page session to close.
        MobclickAgent.onPageEnd("PersonFragment");
    }

    @Override
    protected int getFragmentResViewId() {
        return R.layout.fragment_person;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dispatches on view id; the three order rows share one case and pick the tab with a nested
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all:
            case R.id.ll_net:
            case R.id.ll_adas:
                // Example: tapping ll_net sends TradeRecordsActivity.NET as POSITION. The default
                // branch cannot be reached from the outer cases, but it keeps position assigned on
                // every path, which Java requires before it is read.
                int position;
                switch (v.getId()) {

                    case R.id.ll_all:
                        position = TradeRecordsActivity.ALL;
                        break;
                    case R.id.ll_net:
                        position = TradeRecordsActivity.NET;
                        break;
                    case R.id.ll_adas:
                        position = TradeRecordsActivity.ADAS;
                        break;
                    default:
                        position = TradeRecordsActivity.ALL;
                        break;
                }
                // The receiving activity reads the tab from the "POSITION" key, so the key and the
                // constants must agree with it.
                Intent intent1 = new Intent(getActivity(), TradeRecordsActivity.class);
                intent1.putExtra("POSITION", position);
                startActivity(intent1);
                break;

            case R.id.rl_about:
                Intent aboutintent = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutintent);
                break;
            case R.id.rl_shop:

                // The shop URL comes from string resources and is opened through a system chooser
                // wrapping a view intent.
                Intent shopintent = new Intent();

                Intent select = Intent.createChooser(shopintent, "select");
                shopintent.setAction(Intent.ACTION_VIEW);
                //建立一个Uri对象，该对象封装了网址
                Uri content_url = Uri.parse(getResources().getString(R.string.shopUrl));
                shopintent.setData(content_url);
                startActivity(select);

                break;
            case R.id.rl_updatepwd:

                Intent intent = new Intent(getActivity(), UpdatePwdActivity.class);
                startActivity(intent);

                break;

            case R.id.rl_help:
                Intent intenthelp = new Intent(getActivity(), HelpActivity.class);
                startActivity(intenthelp);

                break;
            case R.id.rl_updateversion:
                // While ApkUpdateService.isUpdata is set, no new check starts and only the
                // downloading toast is shown.
                if (!ApkUpdateService.isUpdata) {
                    // The current package name is passed with the request; the response is handled
                    // in onRequestSusses.
                    VersionUtil.checkApkUpdate(new SubscriberCallBack(getContext()) {
                        @Override
                        public void onRequestSusses(Object obj) {
                            super.onRequestSusses(obj);
                            ApkUpdateModel apkUpdateModel = (ApkUpdateModel) obj;
                            // A null model is treated like an up-to-date app and shows the
                            // latest-version toast.
                            if (apkUpdateModel != null) {
                                String newVersion = apkUpdateModel.getVersion();
                                // An update is offered only when compareVersion returns a positive
                                // value for the server's version; zero or negative results show
                                // the latest-version toast.
                                if (TelephonyFactory.compareVersion(getActivity(), newVersion) > 0) {
                                    // Passes the update model to ApkUpdateReceiver to start the
                                    // update.
                                    ApkUpdateReceiver.startApkUpdateReceiver(getContext(), apkUpdateModel);
                                } else {
                                    showToastShort(R.string.latestversion);
                                }
                            } else {
                                showToastShort(R.string.latestversion);
                            }
                        }
                    }, getContext().getPackageName());
                } else {
                    showToastShort(R.string.pt_apdownloading);
                }
                break;

            case R.id.rl_instruction:
                Intent intentinstuction = new Intent(getActivity(), DownLoadIntructionAcitivity.class);
                startActivity(intentinstuction);
                break;
            case R.id.rl_qq:
                Date dt = new Date();
                if ("LOCAL".equals("FOREIGN")) {
                    try {
                        Uri skypeUri = Uri.parse("skype:servicedesk01?chat");

                        Intent myIntent = new Intent(Intent.ACTION_VIEW, skypeUri);
                        startActivity(myIntent);
                    } catch (Exception ex) {
                        showToastShort(R.string.error_noskype);
                    }
                    break;
                }
                // If no installed app handles the chat URI, startActivity throws
                // ActivityNotFoundException, which is caught here to show the no-app toast instead
                // of crashing.
                try {
                    String qqurl = "mqqwpa://im/chat?chat_type=wpa&uin=" + "100000001";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl)));
                } catch (Exception ex) {
                    showToastShort(R.string.error_noqq);
                }
                break;
            case R.id.rl_el:
                // Same dialog layout as the other sign-out: confirm is the negative button and
                // cancel the neutral one.
                MaterialDialogUtil.getMaterialDialog(getContext())
                        .title(R.string.pt_warmprompt)
                        .content(R.string.pt_isloginout)
                        .neutralText(R.string.pt_cancel)
                        .negativeText(R.string.pt_ok)
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only the confirm button logs out; order: announce the logout,
                                // clear cached login, clear the push alias and stop push, finish
                                // tracked activities, then open the login screen.
                                if (which == DialogAction.NEGATIVE) {
                                    getActivity().sendBroadcast(new Intent("com.mivenix.newyan.action.ACTION_LOGOUT"));
                                    CacheOptFactory.loginout(getContext());
                                    JPushInterface.setAlias(getContext(), "", null);
                                    JPushInterface.stopPush(getActivity());
                                    // Finishing the tracked activities first means the login
                                    // screen opens without earlier screens behind it.
                                    AppManager.getAppManager().finishAllActivity();
                                    startActivity(new Intent(getActivity(), LoginActivity.class));

                                }
                            }
                        })
                        .show();

                break;
        }
    }
}
