/*
 * Looks up the data plan of a SIM card by its ICCID and lists its expiry, total, used and
 * remaining traffic. The last ICCID that gave a successful answer is saved in default shared
 * preferences under a key per current device and prefilled next time. A click checks the network
 * and the input, sends the account and ICCID to DeviceUtil.queryTraffic, and locks the inputs.
 * queryDeviceResult always unlocks them and shows either the four values or an error toast.
 */
package com.mivenix.newyan.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welteza.entity.TrafficInfomation;
import com.welteza.model.AccountResult;
import com.welteza.model.BaseResult;
import com.welteza.model.TrafficResult;
import com.welteza.util.AccountUtil;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.adapter.TrafficAdapter;
import com.mivenix.newyan.util.NewyanApplication;
import com.brarolia.gts.util.NetworkUtil;
import com.brarolia.gts.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewyanTrafficFragment extends NewyanBaseFragment implements DeviceUtil.QueryTrafficListener {

    private EditText iccid;
    private TextView traffic;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Labels for the four rows, in the order the values are added to content. TrafficAdapter
     * receives both lists as parallel lists.
     */
    private List<String> name;//流量信息各项名称
    private List<String> content;//流量信息各项内容

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newyan_traffic,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        listView = (ListView)view.findViewById(R.id.traffic_lv_data);
        traffic = (TextView)view.findViewById(R.id.traffic_button);
        iccid = (EditText)view.findViewById(R.id.traffic_et_iccid);
        progressBar = (ProgressBar)view.findViewById(R.id.traffic_progress);

        name = new ArrayList<>();

        //从配置文件中，读取上次查询流量的iccid，作为本次默认显示
        iccid.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("traffic" + NewyanApplication.getInstance().getCurrentDeviceId(), ""));
        // Moves the cursor to the end of the prefilled text.
        iccid.setSelection(iccid.getText().toString().length());

        //流量查询
        traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtil.networkConnected(getActivity())){
                    ToastUtil.show(getActivity(),"网络异常");
                }else{
                    String s = iccid.getText().toString();
                    if(TextUtils.isEmpty(s)){
                        ToastUtil.show(getActivity(),"请输入iccid码");
                    }else{
                        //手机号码accountID和Icciid码password
                        String[] accountInfo = new String[2];
                        accountInfo[0] = AccountUtil.getAccount(getActivity());
                        accountInfo[1] = s;
                        //查询流量
                        DeviceUtil.queryTraffic(getActivity(), accountInfo, NewyanTrafficFragment.this);
                        // The button and field stay disabled until queryDeviceResult runs, which
                        // blocks repeat requests and edits to the ICCID while a query is pending.
                        progressBar.setVisibility(View.VISIBLE);
                        traffic.setEnabled(false);
                        iccid.setEnabled(false);
                    }
                }
            }
        });

        name.add("到期时间");
        name.add("总流量");
        name.add("已使用流量");
        name.add("剩余流量");
    }

    @Override
    public void queryDeviceResult(BaseResult trafficResult) {
        if(trafficResult == null){
            ToastUtil.show(getActivity(),"网络异常");
        }else {
            // A true flag means the result is a TrafficResult; a false flag is cast to
            // AccountResult for its message. Any other subtype throws ClassCastException.
            if (trafficResult.isFlag()) {
                //把本次有效查询的iccid，记录在配置文件中
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putString("traffic" + NewyanApplication.getInstance().getCurrentDeviceId(), iccid.getText().toString()).apply();
                TrafficInfomation trafficInfomation = ((TrafficResult) trafficResult).getMessage();
                // A fresh list and adapter are built for each successful result, replacing the
                // previous rows.
                content = new ArrayList<>();
                content.add(trafficInfomation.getExpirationDate());
                content.add(trafficInfomation.getTotalTraffic());
                content.add(trafficInfomation.getTrafficUsed());
                content.add(trafficInfomation.getTrafficRemaining());
                listView.setAdapter(new TrafficAdapter(name, content, getActivity()));
            } else {
                ToastUtil.show(getActivity(), ((AccountResult) trafficResult).getMessage().toString());
            }
        }

        // Runs on every path, including the null result, so the inputs always come back.
        progressBar.setVisibility(View.GONE);
        iccid.setEnabled(true);
        traffic.setEnabled(true);
    }

}
