/*
 * Shows a device's ADAS service state and drives opening or renewing it. A host calls setLoading,
 * which stores the device and starts two requests. The first, query, fetches the service end time,
 * turns it into a status with getStatus and draws it with modifEndTime; the second fills the price
 * and name from the first package in the list. A click on the buy button uses the stored status:
 * with no service it asks to activate and then queries again, otherwise it asks for confirmation
 * and opens the recharge screen through toBuy. These callbacks all write shared fields, so the
 * views must be bound before any answer arrives, and setLoading must run before any click sends a
 * request.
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
import android.widget.LinearLayout;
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

public class OrderAdasFragment extends Fragment implements OrderAdasView {
    @BindView(R.id.btn_buy)
    Button btn_buy;
    @BindView(R.id.tv_endTime)
    TextView tv_endTime;//服务截止时间
    @BindView(R.id.tv_before)
    TextView tv_before;//服务预截止时间
    @BindView(R.id.tv_later)
    TextView tv_later;//服务预截止之后
    @BindView(R.id.ll_endTime)
    LinearLayout ll_endTime;//预计截止时间的包含layout
    @BindView(R.id.tv_show)
    LinearLayout tv_show;//预计截止时间显示不显示
    @BindView(R.id.tv_mount)
    TextView tv_mount;//价格
    @BindView(R.id.tv_name)
    TextView tv_name;//adas套餐名称
    @BindView(R.id.tv_noNet)
    TextView tv_noNet;
    /**
     * Set only when the host activity implements OrderAdasViewCallback; otherwise it stays null.
     */
    private OrderAdasViewCallback mCallback;
    DeviceModel deviceModel;
    ArrayList<AdasPkgList> list;
    /**
     * 0 means no service record, 1 active, 2 ending within 15 days, 3 expired. It starts at 0, so
     * a click before query answers takes the activate path.
     */
    int ADASSTATUS;//服务状态
    /**
     * Raw end-time string from the last query; modifEndTime cuts year, month and day out of it by
     * position.
     */
    String endTime1;//日期时间转年、月、日
    AdasQueryDate date;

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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order_adas_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Hidden until a request reports a network error; INVISIBLE keeps its space in the layout.
        tv_noNet.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLoading(DeviceModel model) {
        // Set before either request starts, since both pass its id.
        deviceModel = model;
        query();
        AccountUtil.getPackageList(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                list = (ArrayList<AdasPkgList>) obj;
                // The amount arrives as a string in the smallest unit, so "1990" shows as
                // "19.90元". Only the first package is used, so an empty list throws here.
                tv_mount.setText(String.format("%.2f元", Integer.parseInt(list.get(0).getAmount()) / 100.0));
                tv_name.setText(list.get(0).getName());
                tv_noNet.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                tv_noNet.setVisibility(View.VISIBLE);
                // A network failure here replaces the end-time area with the no-network message in
                // black and hides the predicted-end row.
                tv_show.setVisibility(View.GONE);
                tv_endTime.setText(R.string.no_net_server);
                tv_endTime.setTextColor(getResources().getColor(R.color.black));
                tv_before.setVisibility(View.INVISIBLE);
                tv_later.setVisibility(View.INVISIBLE);
                return true;
            }
        }, deviceModel.getId());
    }

    public void query() {
        AccountUtil.isActiveAndData(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                date = (AdasQueryDate) obj;
                // A null body means no service record, status 0; endTime1 keeps its earlier value
                // in that case.
                if (date == null) {
                    ADASSTATUS = 0;
                } else {
                    // getStatus treats a zero or negative result as expired.
                    long time = TimeFactory.getMillisUntil(date.getEndTime());
                    endTime1 = date.getEndTime();
                    ADASSTATUS = getStatus(time);
                }
                modifEndTime(ADASSTATUS);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                // Error 1035 shows the no-service state and makes the button unclickable. Every
                // code, 1035 or not, returns true.
                if (errorcode == 1035) {
                    btn_buy.setClickable(false);
                    tv_before.setVisibility(View.INVISIBLE);
                    tv_later.setVisibility(View.INVISIBLE);
                    tv_endTime.setText(R.string.no_adas_server);
                    tv_endTime.setTextColor(getResources().getColor(R.color.black));
                    tv_show.setVisibility(View.GONE);
                    btn_buy.setText(R.string.click_openadas);
                    btn_buy.setBackground(getResources().getDrawable(R.drawable.adas_no_textbg));
                }
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                // Unlike the package request's network error, this only hides tv_show while
                // keeping its space, and leaves the end-time text as it was.
                tv_noNet.setVisibility(View.VISIBLE);
                tv_show.setVisibility(View.INVISIBLE);
                return true;
            }
        }, deviceModel.getId());
    }

    public void modifEndTime(int ADASSTATUS) {
        // With no service, the end-time text becomes the free-service notice, the button invites
        // opening and the predicted-end row is removed from the layout.
        if (ADASSTATUS == 0) {
            tv_before.setVisibility(View.INVISIBLE);
            tv_later.setVisibility(View.INVISIBLE);
            tv_endTime.setText(R.string.free_adas_server);
            tv_endTime.setTextColor(getResources().getColor(R.color.black));
            btn_buy.setText(R.string.click_openadas);
            tv_show.setVisibility(View.GONE);
        } else {
            // For an expired service only the text and the two side labels change; the button text
            // and tv_show keep whatever an earlier call set.
            if (ADASSTATUS == 3) {
                tv_endTime.setText(R.string.out_of_date);
                tv_before.setVisibility(View.INVISIBLE);
                tv_later.setVisibility(View.INVISIBLE);
            } else {
                if ("LOCAL".equals("FOREIGN")) {
                } else {
                    // Statuses 1 and 2 both land here and show the end date in red.
                    tv_before.setVisibility(View.VISIBLE);
                    tv_later.setVisibility(View.VISIBLE);
                    tv_show.setVisibility(View.VISIBLE);
                    // The fixed positions expect endTime1 to start like yyyy-MM-dd: characters 0-3
                    // are the year, 5-6 the month and 8-9 the day. A string shorter than 10
                    // characters throws StringIndexOutOfBoundsException.
                    String year = endTime1.substring(0, 4);
                    String monuth = endTime1.substring(5, 7);
                    String day = endTime1.substring(8, 10);
                    tv_endTime.setText(year + getContext().getString(R.string.year) + monuth + getContext().getString(R.string.mou) + day);
                    btn_buy.setText(R.string.more_server);
                    tv_endTime.setTextColor(getResources().getColor(R.color.red));
                }
            }
        }
    }


    @OnClick(R.id.btn_buy)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                // Statuses 1, 2 and 3 all go to the renewal dialog; only status 0 offers
                // activation.
                if (ADASSTATUS == 0) {
                    MaterialDialogUtil.getMaterialDialog(getContext()).title(R.string.pt_prompt)
                            .content(R.string.sure_open_adas)
                            .neutralText(R.string.pt_cancel)
                            .negativeText(R.string.pt_ok)
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The OK label sits on the negative button and cancel on the
                                    // neutral one, so NEGATIVE is the confirm action here.
                                    if (which == DialogAction.NEGATIVE) {
                                        AccountUtil.clickActive(new SubscriberCallBack(getContext()) {
                                            @Override
                                            public void onRequestSusses(Object obj) {
                                                super.onRequestSusses(obj);
                                                // Shows the end-time rows at once, then query
                                                // fetches the new end date and status; ADASSTATUS
                                                // stays 0 until that answer arrives.
                                                btn_buy.setText(R.string.more_server);
                                                ll_endTime.setVisibility(View.VISIBLE);
                                                tv_show.setVisibility(View.VISIBLE);
                                                query();
                                            }

                                            @Override
                                            public boolean isSelfDealError(int errorcode) {
                                                // Errors and network failures from activation return
                                                // true and change nothing on screen.
                                                return true;
                                            }

                                            @Override
                                            public boolean isSelfDealNetError() {
                                                return true;
                                            }
                                        }, deviceModel.getId());
                                    }
                                }
                            }).show();
                } else {
                    showDialog();
                }
                break;
        }
    }

    /**
     * Needs the package list to have loaded; before that, list is null and this does nothing. The
     * amount is passed on as the raw string, undivided.
     */
    public void toBuy() {
        if (list == null) return;
        Intent intent = new Intent(getContext(), AdasChooseRechargeActivity.class);
        intent.putExtra("ID", list.get(0).getId());
        intent.putExtra("DEVICEID", deviceModel.getId());
        intent.putExtra("PRICE", list.get(0).getAmount());
        startActivity(intent);
    }

    public void showDialog() {
        MaterialDialogUtil.getMaterialDialog(getContext()).title(R.string.pt_prompt)
                .content(R.string.buy_adas_context)
                .neutralText(R.string.pt_cancel)
                .negativeText(R.string.pt_ok)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // As in onClick, NEGATIVE carries the OK label.
                        if (which == DialogAction.NEGATIVE) {
                            toBuy();
                        }
                    }
                }).show();
    }

    public int getStatus(long overdueTime) {
        // Divides by 3,600,000 ms per hour and then by 24, giving whole days with the fraction
        // dropped.
        long day = overdueTime / (1 * 60 * 60 * 1000) / 24;
        // For example, 10 days left is 864,000,000 ms, which gives day 10 and status 2. 20 days
        // gives status 1. 15 days 23 hours still truncates to 15 and gives status 2. Zero or less
        // gives 3.
        if (day <= 15 && overdueTime > 0) {
            ADASSTATUS = 2;// 快过期
        } else {
            if (overdueTime <= 0) {
                ADASSTATUS = 3;// 过期
            } else {
                ADASSTATUS = 1;// 正常使用
            }
        }
        // Also writes ADASSTATUS as a side effect, so calling it alone changes what onClick does.
        return ADASSTATUS;

    }
}
