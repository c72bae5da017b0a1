/*
 * Chat-style screen for messaging the currently selected device. It loads stored messages for the
 * current account and device from the local database and shows them bottom-anchored in a list. It
 * then appends new entries as the user sends text or picks a position. A text send appears at once
 * with a sending flag and is handed to DeviceUtil.sendMessage; the callback sendMessageResult then
 * either saves it and clears the flag, or takes it back out through remove. Position picks come
 * back through onActivityResult and are stored straight away, with no device call.
 */
package com.mivenix.newyan.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welteza.entity.AccountInformation;
import com.welteza.entity.DeviceInformation;
import com.welteza.entity.MessageInformation;
import com.welteza.model.DeviceResult;
import com.welteza.util.AccountUtil;
import com.welteza.util.DatabaseHelper;
import com.welteza.util.DateUtil;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.activity.NewyanPositionpushActivity;
import com.mivenix.newyan.adapter.AlarmAdapter;
import com.mivenix.newyan.util.NewyanApplication;
import com.brarolia.gts.util.NetworkUtil;
import com.brarolia.gts.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class NewyanMessageFragment extends NewyanBaseFragment implements DeviceUtil.SendMessageListener{

    private EditText editText;
    private AlarmAdapter alarmAdapter;
    private List<MessageInformation> messageInformations;
    private RecyclerView mRecylerView;
    private DatabaseHelper helper;
    private String session_id;
    /**
     * Passed as the type argument of the DeviceUtil.sendMessage call made from this screen.
     */
    public static final int TYPE_BIT_DISPLAY_SCREEaN = 0x04;
    private LinearLayoutManager mLayoutManager;
    private TextView MessageBtn;
    private String message;
    private ImageButton imageButton;
    /**
     * Message currently waiting for its send result; it is replaced on each send tap and written
     * to the database only when the result code is 0.
     */
    private MessageInformation information;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newyan_message, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        helper = new DatabaseHelper(getActivity());

        // Query arguments are the account, the current device id and the type "message"; every
        // entry created below is given the same three values.
        messageInformations = helper.queryMessages(new String[]{AccountUtil.getAccount(getActivity()),
        NewyanApplication.getInstance().getCurrentDeviceId(),"message"});

        mRecylerView = (RecyclerView) view.findViewById(R.id.fragment_recycler_message);
        mLayoutManager =new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short list pinned to the bottom, as in a chat view.
        mLayoutManager.setStackFromEnd(true);
        editText = (EditText) view.findViewById(R.id.message_et_send);
        MessageBtn = (TextView) view.findViewById(R.id.message_btn_send);
        imageButton = (ImageButton) view.findViewById(R.id.message_btn_position);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is matched in onActivityResult together with result code 3.
                startActivityForResult(new Intent(getActivity(),NewyanPositionpushActivity.class),2);
            }
        });
        MessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, the tap only shows a toast and nothing is added to the list.
                if (!NetworkUtil.networkConnected(getActivity())){
                    ToastUtil.show(getActivity(),"网络异常");
                }else {
                    if (!TextUtils.isEmpty(editText.getText().toString())){
                        // The button stays disabled until sendMessageResult runs, so only one text
                        // is in flight and the information field is not overwritten before its
                        // result arrives.
                        MessageBtn.setEnabled(false);
                        information = new MessageInformation();
                        information.setContent(editText.getText().toString());
                        information.setTime(DateUtil.DateToString(new Date(),"yyyy年MM月dd日 HH:mm"));
                        information.setContent_type("text");
                        information.setType("message");
                        information.setSending(true);
                        information.setAccountId(AccountUtil.getAccount(getActivity()));
                        information.setDeviceId(NewyanApplication.getInstance().getCurrentDeviceId());
                        // Appended before the network call so the user sees it at once; because it
                        // is the last entry, sendMessageResult and remove can find it at size()-1.
                        messageInformations.add(information);
                        alarmAdapter.setMessageInformations(messageInformations);
                        alarmAdapter.notifyItemInserted(messageInformations.size()-1);
                        // The text is captured here because the box is cleared on the next line.
                        message = editText.getText().toString();
                        editText.setText("");
                        mRecylerView.scrollToPosition(messageInformations.size() - 1);
                        AccountInformation accountInformation = new AccountInformation();
                        accountInformation.setAccountId(AccountUtil.getAccount(getActivity()));
                        DeviceInformation deviceInformation = new DeviceInformation();
                        deviceInformation.setImei_number(NewyanApplication.getInstance().getCurrentImeiNumber());
                        deviceInformation.setDevice_id(NewyanApplication.getInstance().getCurrentDeviceId());
                        // This fragment is the listener, so the outcome arrives in
                        // sendMessageResult.
                        DeviceUtil.sendMessage(getActivity(),deviceInformation, TYPE_BIT_DISPLAY_SCREEaN,message,NewyanMessageFragment.this);
                    }

                }
            }
        });
        mRecylerView.setLayoutManager(mLayoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.space);
        mRecylerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // The adapter gets the same list object that later sends and removals change, and it is
        // also handed that list again after each change.
        alarmAdapter = new AlarmAdapter(getActivity(),messageInformations,"message");
        mRecylerView.setAdapter(alarmAdapter);
        mRecylerView.scrollToPosition(messageInformations.size());
    }

    @Override
    public void sendMessageResult(DeviceResult deviceResult) {
        // Re-enabled first so the user can send again whatever the outcome.
        MessageBtn.setEnabled(true);
        // A null result is treated as a network failure and undoes the entry added on send.
        if (deviceResult == null){
            ToastUtil.show(getActivity(),"网络异常");
            remove();
        }else {
            switch (deviceResult.getResult_code()){
                case 0:
                    ToastUtil.show(getActivity(),"发送成功");
                    // Only a confirmed send is saved, so failed texts do not reappear when the
                    // list is next loaded from the database.
                    helper.insertMessage(information);
                    messageInformations.get(messageInformations.size()-1).setSending(false);
                    alarmAdapter.setMessageInformations(messageInformations);
                    alarmAdapter.notifyItemChanged(messageInformations.size()-1);
                    break;
                // Codes 1 to 4 and any other value each show their own toast and drop the pending
                // entry.
                case 1:
                    ToastUtil.show(getActivity(),"参数错误");
                    remove();
                    break;
                case 2:
                    ToastUtil.show(getActivity(),"请求超时");
                    remove();
                    break;
                case 3:
                    ToastUtil.show(getActivity(),"设备不在线");
                    remove();
                    break;
                case 4:
                    ToastUtil.show(getActivity(),"正在处理");
                    remove();
                    break;
                default:
                    ToastUtil.show(getActivity(),"发送失败");
                    remove();
                    break;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database helper opened in onViewCreated.
        helper.closeDb();

    }

    /**
     * Adds a gap above every item except the first; for example, with a space of 8 px, item 0 gets
     * a top offset of 0 and items 1, 2 and so on get 8 px.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {


        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }

    }
    /**
     * Takes the last list entry back out, which is the one added by the latest send tap, and
     * passes the shortened list to the adapter.
     */
    public void remove(){
        alarmAdapter.notifyItemRemoved(messageInformations.size()-1);
        mRecylerView.scrollToPosition(messageInformations.size());
        messageInformations.remove(messageInformations.size()-1);
        alarmAdapter.setMessageInformations(messageInformations);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ssss",requestCode+"    "+resultCode);
        // Request code 2 matches the position picker started above, and result code 3 is the case
        // that carries a "position" extra.
        if (requestCode == 2 && resultCode == 3){
            MessageInformation positioninformation = new MessageInformation();
            positioninformation.setContent(data.getStringExtra("position"));
            positioninformation.setTime(DateUtil.DateToString(new Date(),"yyyy年MM月dd日 HH:mm"));
            positioninformation.setContent_type("point");
            positioninformation.setType("message");
            // Saved at once with sending off, because no device call is made for a position entry.
            positioninformation.setSending(false);
            positioninformation.setAccountId(AccountUtil.getAccount(getActivity()));
            positioninformation.setDeviceId(NewyanApplication.getInstance().getCurrentDeviceId());
            messageInformations.add(positioninformation);
            alarmAdapter.setMessageInformations(messageInformations);
            alarmAdapter.notifyItemInserted(messageInformations.size() - 1);
            mRecylerView.scrollToPosition(messageInformations.size() - 1);
            helper.insertMessage(positioninformation);
        }
    }
}
