/*
 * Runs the app's main screen: a bottom bar of four tabs that swap fragments into the change_page
 * container, plus a title bar, a back-key exit prompt and a receiver that toasts pushed messages.
 * The device tab is the only one whose data is loaded first: initFragment shows a loading dialog,
 * fetches the account's devices on a new thread, then posts what=500 to the static mHandlerSend,
 * which builds DeviceFragment on the main thread. Views, credentials, the device list and the
 * fragment manager live in static fields, so the static handler and OnTabSelected can reach them
 * without an instance. onCreate must run first, because it fills those statics.
 */
package com.brarolia.gts.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mivenix.newyan.R;
import com.brarolia.gts.common.ImageLoadingDialog;
import com.brarolia.gts.dto.DeviceListDto;
import com.brarolia.gts.dto.bean.Device;
import com.brarolia.gts.dto.bean.DevicePositon;
import com.brarolia.gts.fragment.DeviceFragment;
import com.brarolia.gts.fragment.PersonnalFragment;
import com.brarolia.gts.fragment.PositionFragment;
import com.brarolia.gts.fragment.RemindFragment;
import com.brarolia.gts.service.DeviceService;
import com.brarolia.gts.util.CheckUpdataUtil;
import com.brarolia.gts.util.JpushUtil;
import com.brarolia.gts.util.MyApplication;
import com.brarolia.gts.util.ToastUtil;
import com.brarolia.gts.util.Utils;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Application context rather than the activity, used by the static handler and receiver for
	 * toasts.
	 */
	static Context context;
	private Intent intent;
	/**
	 * Set true in onResume and false in onPause.
	 */
	public static boolean isForeground = false;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	/**
	 * Nulled in onDestroy; handler case 500 checks it so a fetch that finishes after the activity
	 * is gone does not touch fragments.
	 */
	private static FragmentManager manager;
	private static Resources resources;
	
	private static LinearLayout llTitleAttention;
	private LinearLayout layout;
	private static TextView tvTitle;
	private static ImageView iv_back,iv_bg,iv_right;
	
	private static ImageView ivDeviceIcon;
	private static ImageView ivPositionIcon;
	private static ImageView ivRemindIcon;
	private static ImageView ivPersonnalIcon;
	private static TextView tvDeviceText;
	private static TextView tvPositionText;
	private static TextView tvRemindText;
	private static TextView tvPersonnalText;
	
	private static DeviceFragment deviceFragment;
	private static PositionFragment positionFragment;
	private static RemindFragment remindFragment;
	private static PersonnalFragment personnalFragment;
	
	private static String accountId;
	private static String password;
	private static ImageLoadingDialog dialog;
	private static Bundle bundle;
	
	/**
	 * Written by getDate on the worker thread and read on the main thread by case 500 and
	 * tab_four.
	 */
	private static ArrayList<Device> list;
	private static ArrayList<DevicePositon> devicePositonsList;
	
	private SharedPreferences sp;
	private MessageReceiver mMessageReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApplication.getInstance().addActivity(this);
		
		context=MainActivity.this.getApplicationContext();
		manager=getSupportFragmentManager();
		resources=getResources();
		layout=(LinearLayout) findViewById(R.id.change_page);
		
		accountId=this.getIntent().getStringExtra("accountId");
		password=this.getIntent().getStringExtra("password");
		dialog=new ImageLoadingDialog(MainActivity.this);
		// Stored login is used only when both extras are empty; if only one is missing, the other
		// stays null.
		if (JpushUtil.isEmpty(accountId)&&JpushUtil.isEmpty(password)) {
			sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			accountId=sp.getString("USER_NAME", "");
			password=sp.getString("PASSWORD", "");
		}
		//设置推送别名
		JPushInterface.setAlias(context, accountId, null);
		initView();
		
		// Tab id defaults to 1; only 3 opens the remind tab directly, and any other value loads
		// the device tab in the background.
		int tabId = getIntent().getIntExtra("tab",1);
		
		if (tabId==3) {
			OnTabSelected("tab_three");
		}else {
			bundle=new Bundle();
			initFragment(bundle);
		}
		
		// The update check runs only when Utils.isAutoUpdate approves the current time.
		if (Utils.isAutoUpdate(MainActivity.this, System.currentTimeMillis())) {
			CheckUpdataUtil.isUpdate(MainActivity.this);
		}
		registerMessageReceiver();  // used for receive msg
	}
	/**
	 * 注册消息接收，可以接收到自定义消息
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	
	/**
	 * The list is reset to an empty list before the result is checked and replaced only when the
	 * flag is true and the message list is non-empty. If getDevice throws, list keeps its previous
	 * value; if dto is null, the exception comes after the reset, so list ends up empty.
	 */
	private static void getDate(){
		try {
			DeviceListDto dto=DeviceService.getDevice(accountId);
			list=new ArrayList<Device>();
			if (dto.isFlag()&&(dto.getMessage()!=null&&dto.getMessage().size()!=0)) {
				list=dto.getMessage();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Must be called on the main thread because it shows the dialog; the bundle travels inside the
	 * message, and its "toash" string is toasted once the device tab is built.
	 */
	public static void initFragment(final Bundle bundle){
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				getDate();
				Message msg=new Message();
				// 500 is the code mHandlerSend treats as "device list loaded".
				msg.what=500;
				msg.setData(bundle);
				mHandlerSend.sendMessage(msg);
			}
		}).start();
	}
	private void initView() {
		llTitleAttention=(LinearLayout) findViewById(R.id.ll_main_title);
		tvTitle=(TextView) findViewById(R.id.tv_title);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_bg=(ImageView) findViewById(R.id.iv_bg);
		iv_right=(ImageView) findViewById(R.id.iv_right);
		// iv_bg opens the scanner screen (see onClick).
		iv_bg.setOnClickListener(this);
		
		LinearLayout llDevice=(LinearLayout) findViewById(R.id.ll_device);   //主界面的主页按钮
		LinearLayout llPosition=(LinearLayout) findViewById(R.id.ll_position);   //主界面的位置按钮
		LinearLayout llRemind=(LinearLayout) findViewById(R.id.ll_remind);     //主界面的提醒按钮
		LinearLayout llPersonnal=(LinearLayout) findViewById(R.id.ll_personnal);  //主界面的个人信息按钮
		
		ivDeviceIcon=(ImageView) findViewById(R.id.iv_device_icon);
		ivPositionIcon=(ImageView) findViewById(R.id.iv_position_icon);
		ivRemindIcon=(ImageView) findViewById(R.id.iv_remind_icon);
		ivPersonnalIcon=(ImageView) findViewById(R.id.iv_personnal_icon);
		
		tvDeviceText=(TextView) findViewById(R.id.tv_device_text);
		tvPositionText=(TextView) findViewById(R.id.tv_position_text);
		tvRemindText=(TextView) findViewById(R.id.tv_remind_text);
		tvPersonnalText=(TextView) findViewById(R.id.tv_personnal_text);
		
		llDevice.setOnClickListener(this);
		llPosition.setOnClickListener(this);
		llRemind.setOnClickListener(this);
		llPersonnal.setOnClickListener(this);
	}
	//按退回键弹出退出确认框
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity is not finished by default
		// handling; leaving happens only through the dialog.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			showMessgeDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public  void showMessgeDialog() {
			AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("退出");
			builder.setMessage("您确认要退出系统吗？");
			// The negative button carries the confirm label and exits through MyApplication; the
			// positive button carries the cancel label and only lets the dialog close.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MyApplication.getInstance().exit();
				}
			});
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent data) {
		super.onActivityResult(requestCode, arg1, data);
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		MyApplication.getInstance().activityList.remove(this);
		// 注销消息接收
		unregisterReceiver(mMessageReceiver);
		// Cleared only if the static still refers to this instance's manager, so a newer
		// MainActivity that replaced it keeps working.
		if (manager==getSupportFragmentManager()) {
			manager=null;
		}
		super.onDestroy();
	}
	/**
	 * 用于接收广播
	 */
	public class MessageReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// For message "hi" with empty extras the toast reads "message : hi\n"; the extras line
			// is added only when extras is non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!JpushUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				ToastUtil.show(context, showMsg.toString());
			}
		}
	}
	
	/**
	 * Branches compare by reference with ==, which matches because callers here pass the same
	 * string literals; a string built at run time with equal text would match no branch and change
	 * nothing.
	 */
	public static void OnTabSelected(String tabName){
		if (tabName=="tab_one") {
			// The device tab is rebuilt through the background load, so its icons and title are
			// set later in handler case 500, not here.
			bundle=new Bundle();
			initFragment(bundle);
		}else if (tabName=="tab_two") {
			positionFragment=new PositionFragment();
			// The position and personal tabs get the credentials through fragment arguments.
			bundle=new Bundle();
			bundle.putString("accountId", accountId);
			bundle.putString("password", password);
			positionFragment.setArguments(bundle);
			
			FragmentTransaction localFragmentTransaction = manager.beginTransaction();
			localFragmentTransaction.replace(R.id.change_page, positionFragment,"tab_two");
			localFragmentTransaction.commit();
			
			llTitleAttention.setVisibility(View.GONE);
			ivDeviceIcon.setImageResource(R.drawable.main_device);
			ivPositionIcon.setImageResource(R.drawable.main_position_active);
			ivRemindIcon.setImageResource(R.drawable.main_remind);
			ivPersonnalIcon.setImageResource(R.drawable.main_personnal);
			tvDeviceText.setTextColor(resources.getColor(R.color.home_text_color));
			tvPositionText.setTextColor(resources.getColor(R.color.home_click_text_color));
			tvRemindText.setTextColor(resources.getColor(R.color.home_text_color));
			tvPersonnalText.setTextColor(resources.getColor(R.color.home_text_color));
		} else if (tabName=="tab_three") {
			remindFragment=new RemindFragment();
			
			FragmentTransaction localFragmentTransaction = manager.beginTransaction();
			localFragmentTransaction.replace(R.id.change_page, remindFragment,"tab_three");
			// commitAllowingStateLoss does not throw if the activity's state was already saved,
			// which commit would; tab_three is also reached from onCreate.
			localFragmentTransaction.commitAllowingStateLoss();
			
			// Only the remind and device tabs show the title bar; the remind tab hides the right
			// icon.
			llTitleAttention.setVisibility(View.VISIBLE);
			tvTitle.setText("提醒");
			iv_right.setVisibility(View.GONE);
			ivDeviceIcon.setImageResource(R.drawable.main_device);
			ivPositionIcon.setImageResource(R.drawable.main_position);
			ivRemindIcon.setImageResource(R.drawable.main_remind_active);
			ivPersonnalIcon.setImageResource(R.drawable.main_personnal);
			tvDeviceText.setTextColor(resources.getColor(R.color.home_text_color));
			tvPositionText.setTextColor(resources.getColor(R.color.home_text_color));
			tvRemindText.setTextColor(resources.getColor(R.color.home_click_text_color));
			tvPersonnalText.setTextColor(resources.getColor(R.color.home_text_color));
		} else if (tabName=="tab_four") {
			personnalFragment=new PersonnalFragment();
			bundle=new Bundle();
			bundle.putString("accountId", accountId);
			bundle.putString("password", password);
			// Device count from the last load, or 0 if no load has stored a list yet.
			bundle.putInt("number", list == null ? 0 : list.size());
			personnalFragment.setArguments(bundle);
			
			FragmentTransaction localFragmentTransaction = manager.beginTransaction();
			localFragmentTransaction.replace(R.id.change_page, personnalFragment,"tab_four");
			localFragmentTransaction.commit();
			
			llTitleAttention.setVisibility(View.GONE);
			ivDeviceIcon.setImageResource(R.drawable.main_device);
			ivPositionIcon.setImageResource(R.drawable.main_position);
			ivRemindIcon.setImageResource(R.drawable.main_remind);
			ivPersonnalIcon.setImageResource(R.drawable.main_personnal_active);
			tvDeviceText.setTextColor(resources.getColor(R.color.home_text_color));
			tvPositionText.setTextColor(resources.getColor(R.color.home_text_color));
			tvRemindText.setTextColor(resources.getColor(R.color.home_text_color));
			tvPersonnalText.setTextColor(resources.getColor(R.color.home_click_text_color));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_device: 
			OnTabSelected("tab_one");
			
			break;
		case R.id.ll_position: //位置
			OnTabSelected("tab_two");
			
			break;
		case R.id.ll_remind: //提醒
			OnTabSelected("tab_three");
			
			break;
		case R.id.ll_personnal: //个人信息
			OnTabSelected("tab_four");
			
			break;
		case R.id.iv_bg: //打开扫码界面
			// The scanner receives only the account id.
			intent=new Intent();
			intent.putExtra("accountId", accountId);
			intent.setClass(MainActivity.this, ZXingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		} 
	}
		
	/**
	 * 消息处理
	 */	
	public static Handler mHandlerSend=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 99:
					bundle=new Bundle();
					initFragment(bundle);
					break;
				// Shows the "in progress" toast now; the success toast in the bundle appears only
				// after the reload finishes.
				case 100:
					ToastUtil.show(context, "正在解除设备，请稍后。。。");
					bundle=new Bundle();
					bundle.putString("toash", "设备解除绑定成功");
					initFragment(bundle);
					break;
				case 101:
					bundle=new Bundle();
					bundle.putString("toash", "设备绑定成功");
					initFragment(bundle);
					break;
				case 102:
					// This local bundle hides the static field inside this switch, so the
					// following cases use the local name too; case 102 reads the "message" string
					// from the sender, falling back to a fixed failure text when it is empty.
					Bundle bundle = msg.getData();
					String message = bundle.getString("message");
					if(!JpushUtil.isEmpty(message)){
						ToastUtil.show(context, message);
					}else {
						ToastUtil.show(context, "绑定设备失败");
					}
					break;
				case 200:
					ToastUtil.show(context, "正在给设备添加电子围栏，请稍后。。。");
					// Same flow as 100, with the fence-added text as the later toast.
					Bundle bundle1=new Bundle();
					bundle1.putString("toash", "设备添加电子围栏成功");
					initFragment(bundle1);
					break;
				case 201:
					ToastUtil.show(context, "设备添加电子围栏失败");
					break;
				case 203:
					ToastUtil.show(context, "设备解除绑定失败，请检查网络连接");
					
					break;
				case 500:
					// A null manager means onDestroy has run, so the fragment swap is skipped.
					if (manager==null) {
						break;
					}
					if (dialog!=null) {
						dialog.dismiss();
					}
					Bundle bundle2=msg.getData();
					// Read before bundle2 is replaced by the fragment's argument bundle below.
					String toash=bundle2.getString("toash");
					
					deviceFragment=new DeviceFragment();
					
					bundle2=new Bundle();
					// An empty list is stored back into the static, so tab_four then reports 0
					// rather than the null default.
					if (list==null) {
						list=new ArrayList<Device>();
					}
					// The fragment gets the list and credentials as arguments; devicePositonsList
					// is only made non-null here and is not put into the bundle.
					bundle2.putParcelableArrayList("list", list);
					bundle2.putString("accountId", accountId);
					bundle2.putString("password", password);
					if (devicePositonsList==null) {
						devicePositonsList=new ArrayList<DevicePositon>();
					}
					deviceFragment.setArguments(bundle2);
					
					FragmentTransaction localFragmentTransaction = manager.beginTransaction();
					localFragmentTransaction.replace(R.id.change_page, deviceFragment,"tab_one");
					localFragmentTransaction.commitAllowingStateLoss();
					
					llTitleAttention.setVisibility(View.VISIBLE);
					tvTitle.setText("设备");
					iv_right.setVisibility(View.VISIBLE);
					iv_bg.setVisibility(View.VISIBLE);
					ivDeviceIcon.setImageResource(R.drawable.main_device_active);
					ivPositionIcon.setImageResource(R.drawable.main_position);
					ivRemindIcon.setImageResource(R.drawable.main_remind);
					ivPersonnalIcon.setImageResource(R.drawable.main_personnal);
					tvDeviceText.setTextColor(resources.getColor(R.color.home_click_text_color));
					tvPositionText.setTextColor(resources.getColor(R.color.home_text_color));
					tvRemindText.setTextColor(resources.getColor(R.color.home_text_color));
					tvPersonnalText.setTextColor(resources.getColor(R.color.home_text_color));
					
					// The toast comes last, after the tab and its header are in place.
					if(!JpushUtil.isEmpty(toash)){
						ToastUtil.show(context, toash);
					}
					break;
			}
	    }
	};
}
