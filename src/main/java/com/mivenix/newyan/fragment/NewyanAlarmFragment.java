/*
 * Lists the alarm messages stored locally for the logged-in account and the device id passed in
 * the "deviceid" argument, in a RecyclerView anchored to the bottom. A broadcast receiver
 * registered in onViewCreated and unregistered in onDestroy reloads the messages from the database
 * on the update action and finishes the host activity on the finish action. onResume clears the
 * app's notifications each time the screen returns. onMenuClick sends a simulated push-message
 * broadcast, alternating between two preset payloads.
 */
package com.mivenix.newyan.fragment;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.welteza.entity.MessageInformation;
import com.welteza.util.AccountUtil;
import com.welteza.util.DatabaseHelper;
import com.mivenix.newyan.R;
import com.mivenix.newyan.adapter.AlarmAdapter;

import java.util.List;

/**
 * 新颜项目 警报Fragment
 */
public class NewyanAlarmFragment extends NewyanBaseFragment {


    //真正显示内容的RecylerView
    private RecyclerView mRecylerView;
    //RecyclerView 的布局管理器
    private LinearLayoutManager mLayoutManager;
    //数据源
    private List<MessageInformation> messageInformations;
    private AlarmAdapter alarmAdapter;
    private String deveceid;
    private DatabaseHelper helper;
    private UpdataUiBroadcast updataUiBroadcast;
    /**
     * Broadcasts with this action make the receiver reload the alarm list; actionfinish closes the
     * host activity.
     */
    public static final String action="NewyanAlarmFragment.update";
    public static final String actionfinish="NewyanAlarmFragment.finish";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newyan_alarm, container, false);
    }

    private NotificationManager manager;
    @Override
    public void onResume() {
        super.onResume();
        // cancelAll removes every notification this app has posted, not only alarm ones.
        manager= (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //注册刷新数据广播
        updataUiBroadcast=new UpdataUiBroadcast();
        IntentFilter filter=new IntentFilter();
        filter.addAction(action);
        filter.addAction(actionfinish);
        // Registered on the activity and kept until onDestroy, so the receiver outlives the view
        // between onDestroyView and onDestroy.
        getActivity().registerReceiver(updataUiBroadcast,filter);
        helper=new DatabaseHelper(getActivity());
        // Arguments must be set with a "deviceid" entry before the view is created.
        deveceid=getArguments().getString("deviceid");
        // Query keys are, in order, the account, the device id and the message type "alarm"; the
        // receiver repeats the same query on update.
        messageInformations = helper.queryMessages(new String[]{AccountUtil.getAccount(getActivity()),deveceid,"alarm"});

        mRecylerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_alarm);

         mLayoutManager = new LinearLayoutManager(getActivity());
        // 设置布局管理器
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecylerView.setLayoutManager(mLayoutManager);

        //设置item之间的间隔
        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        mRecylerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        // Items fill from the bottom, so a short list sits at the bottom of the screen and the
        // last message is nearest the bottom edge.
        mLayoutManager.setStackFromEnd(true);

        alarmAdapter = new AlarmAdapter(getActivity(),messageInformations,"alarm");
        mRecylerView.setAdapter(alarmAdapter);
        // Jumps to the last message, the newest end of the list.
        mRecylerView.scrollToPosition(messageInformations.size()-1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(updataUiBroadcast);
    }

    /**
     * 实现RecylcerView之间的间隔
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpaceItemDecoration(int space) {
            this.space=space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
           // Every item except the first gets a top gap of space pixels, so n items get n-1 gaps;
           // e.g. three items with space 8 get 16 pixels of gaps in total.
           if(parent.getChildPosition(view)!=0){
                    outRect.top=space;
           }
        }
    }


    /**
     * Toggles between 0 and 1 on each menu click to pick which preset payload is sent.
     */
    private int nextTestCamera;

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        Intent i=new Intent();
        i.setAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
        Bundle b=new Bundle();
        // The two payloads differ only in their deviceId value; the first click sends the first
        // one.
        if(nextTestCamera==0){
            nextTestCamera=1;
            b.putString(JPushInterface.EXTRA_MESSAGE,"{\"event\":101,\"deviceId\":\"camera01\",\"time\":\"160118133612\"}");
        }else{
            nextTestCamera=0;
            b.putString(JPushInterface.EXTRA_MESSAGE,"{\"event\":101,\"deviceId\":\"camera02\",\"time\":\"160118133612\"}");
        }
        i.putExtras(b);
        // Delivered like a real push message, to any receiver registered for the JPush
        // message-received action.
        getActivity().sendBroadcast(i);


    }

    class UpdataUiBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Update reloads the whole list from the database, hands it to the adapter and scrolls
            // to the newest entry.
            if(intent.getAction().equals(action)){
                messageInformations = helper.queryMessages(new String[]{AccountUtil.getAccount(getActivity()),deveceid,"alarm"});
                alarmAdapter.setMessageInformations(messageInformations);
                alarmAdapter.notifyDataSetChanged();
                mRecylerView.scrollToPosition(messageInformations.size()-1);
            }else if(intent.getAction().equals(actionfinish)){
                // The finish action closes the activity hosting this fragment.
                getActivity().finish();
            }

        }
    }
}
