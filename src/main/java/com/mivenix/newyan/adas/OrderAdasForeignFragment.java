/*
 * Shows whether the ADAS service is active for a device and lets the user activate or buy it. The
 * host calls setLoading, which stores the device, runs query to fetch activation and end date, and
 * fetches the package list. From query's result modifEndTime sets mIsActivated, and updateUi then
 * shows either the status text or the buy button. The buy button either activates the service when
 * the status is 0 and re-runs query, or offers a purchase that opens the recharge screen for the
 * first package. Network failures in either request reveal tv_noNet.
 */
package com.mivenix.newyan.adas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.AdasPkgList;
import com.quatato.newyanmodel.model.AdasQueryDate;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.recharge.AdasChooseRechargeActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.AccountUtil;

import java.util.ArrayList;

public class OrderAdasForeignFragment extends Fragment implements OrderAdasView {

    /**
     * Set in onAttach only when the host implements OrderAdasViewCallback, otherwise it stays
     * null.
     */
    private OrderAdasViewCallback mCallback;
    DeviceModel deviceModel;
    @BindView(R.id.tv_adas_text)
    TextView tv_adas_status;
    @BindView(R.id.btn_buy)
    Button btn_buy;
    AdasQueryDate date;
    /**
     * Filled by the package-list request in setLoading; toBuy reads its first element.
     */
    ArrayList<AdasPkgList> list;
    @BindView(R.id.tv_noNet)
    TextView tv_noNet;
    String endTime1;
    int mADASStatus;// 3已过期, 2临近到期 , 1 正常, 0 未开通
    private boolean mIsActivated;// 默认未激活

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OrderAdasViewCallback) {
            mCallback = (OrderAdasViewCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_order_foreign_adas_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before any of the bound fields are touched, since they are null
        // until then.
        ButterKnife.bind(this, view);
        // Both start hidden until a query result or a network error decides which one to show.
        tv_noNet.setVisibility(View.INVISIBLE);
        btn_buy.setVisibility(View.INVISIBLE);
    }

    private void setADASInfo(AdasPkgList adasInfo) {
        tv_noNet.setVisibility(View.INVISIBLE);
        // Visibility follows mIsActivated as the latest query left it, and that query may not have
        // returned yet.
        tv_adas_status.setVisibility(mIsActivated ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setLoading(DeviceModel model) {
        // deviceModel has to be set before query and getPackageList run, since both read its id.
        deviceModel = model;
        query();
        if (!"LOCAL".equals("FOREIGN")) {
            AccountUtil.getPackageList(new SubscriberCallBack(getContext()) {
                @Override
                public void onRequestSusses(Object obj) {
                    super.onRequestSusses(obj);
                    list = (ArrayList<AdasPkgList>) obj;
                    // The returned list must hold at least one element, because get(0) throws on
                    // an empty list.
                    setADASInfo(list.get(0));
                }

                @Override
                public boolean isSelfDealError(int errorcode) {
                    return true;
                }

                @Override
                public boolean isSelfDealNetError() {
                    if ("LOCAL".equals("FOREIGN")) {
                        tv_adas_status.setText(R.string.no_net_server);
                    } else {
                        tv_noNet.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            }, deviceModel.getId());
        }
    }

    public void query() {
        // These callbacks run once the request completes, so mADASStatus and the views change
        // asynchronously after query has returned.
        AccountUtil.isActiveAndData(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                date = (AdasQueryDate) obj;

                // 开通过的人
                if (date != null && date.isValid()) {
                    // The milliseconds until the end time feed getStatus; for example 5 days left
                    // (432,000,000 ms) gives status 2, 30 days gives 1, and a past date gives 3.
                    long millisLeft = TimeFactory.getMillisUntil(date.getEndTime());
                    endTime1 = date.getEndTime();
                    mADASStatus = AdasUtil.getStatus(millisLeft);

                } else {
                    // 未开通
                    mADASStatus = 0;
                }
                modifEndTime();
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                // Only code 1035 changes the view, making the buy button unclickable and restyling
                // it with the activation label; every code returns true.
                if (errorcode == 1035) {
                    if (!"LOCAL".equals("FOREIGN")) {
                        btn_buy.setClickable(false);
                        btn_buy.setText(R.string.click_openadas);
                        btn_buy.setBackground(getResources().getDrawable(R.drawable.adas_no_textbg));
                    }
                }
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                tv_noNet.setVisibility(View.VISIBLE);
                return true;
            }
        }, deviceModel.getId());
    }

    public void modifEndTime() {
        // Status 0 means not activated and 1 or 2 mean activated. Status 3 leaves mIsActivated as
        // the previous query set it, which is false on first load.
        if (mADASStatus == 0) {
            mIsActivated = false;
        } else if (mADASStatus != 3) {
            // 正常或临近到期
            String year = endTime1.substring(0, 4);
            String month = endTime1.substring(5, 7);
            String day = endTime1.substring(8, 10);
            mIsActivated = true;
        }
        updateUi();
    }


    private void updateUi() {
        // A completed query means the network answered, so the no-network notice is hidden again.
        tv_noNet.setVisibility(View.INVISIBLE);
        if (mIsActivated) {
            btn_buy.setVisibility(View.INVISIBLE);
            tv_adas_status.setVisibility(View.VISIBLE);
        } else {
            // 未开通
            btn_buy.setVisibility(View.VISIBLE);
            btn_buy.setText(R.string.click_openadas);
            tv_adas_status.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.btn_buy)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // Status 0 offers activation, and every other status, expired and near expiry
                // included, goes to the purchase dialog.
                if (mADASStatus == 0) {
                    MaterialDialogUtil.getMaterialDialog(getContext())
                            .title(R.string.pt_prompt)
                            .content(R.string.sure_open_adas)
                            .neutralText(R.string.pt_cancel)
                            .negativeText(R.string.pt_ok)
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The OK label is set as the negative action, so NEGATIVE here
                                    // is the confirm choice and cancel is the neutral one.
                                    if (which == DialogAction.NEGATIVE) {
                                        // 开通,点击后为正常
                                        AccountUtil.clickActive(new SubscriberCallBack(getContext()) {
                                            @Override
                                            public void onRequestSusses(Object obj) {
                                                super.onRequestSusses(obj);
                                                btn_buy.setText(R.string.more_server);
                                                // Re-running query refreshes mADASStatus and the
                                                // layout now that the service has been activated.
                                                query();
                                            }

                                            @Override
                                            public boolean isSelfDealError(int errorcode) {
                                                return true;
                                            }

                                            @Override
                                            public boolean isSelfDealNetError() {
                                                return true;
                                            }

                                        }, deviceModel.getId());
                                    }
                                }
                            })
                            .show();

                } else {
                    showDialog();
                }
                break;
        }
    }

    /**
     * Depends on the package list having loaded; if list is null or empty, this does nothing.
     */
    public void toBuy() {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The first package is the one offered; its id and amount travel as extras together with
        // the device id.
        Intent intent = new Intent(getContext(), AdasChooseRechargeActivity.class);
        intent.putExtra("ID", list.get(0).getId());
        intent.putExtra("DEVICEID", deviceModel.getId());
        intent.putExtra("PRICE", list.get(0).getAmount());
        startActivity(intent);
    }

    public void showDialog() {
        MaterialDialogUtil.getMaterialDialog(getContext())
                .title(R.string.pt_prompt)
                .content(R.string.buy_adas_context)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // As in onClick, NEGATIVE carries the OK label, so it is the choice that
                        // starts the purchase.
                        if (which == DialogAction.NEGATIVE) {
                            // 跳转购买
                            toBuy();
                        }
                    }
                })
                .show();
    }
}
