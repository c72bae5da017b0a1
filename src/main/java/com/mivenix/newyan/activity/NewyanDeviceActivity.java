/*
 * Hosts three tab pages (device list, photo album, personal) in the container home_rb_fg and
 * switches between them by hiding every page already created, then showing or adding the chosen
 * one. onCreate wires the three tab buttons, reuses fragments restored after recreation, opens the
 * device page, sets the push alias from the stored account and may run an update check. onClick
 * keeps currentPosition, which FragmentShow never updates itself, and sets the matching title and
 * menu icon. menuClick reads currentPosition to decide whether the menu button starts the scanner
 * from the device fragment or refreshes the photo page.
 */
package com.mivenix.newyan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welteza.util.AccountUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.fragment.NewyanDeviceFragment;
import com.mivenix.newyan.fragment.NewyanPersonalFragment;
import com.mivenix.newyan.fragment.NewyanPhotoFragment;
import com.brarolia.gts.util.CheckUpdataUtil;
import com.brarolia.gts.util.Utils;

/**
 * 设备页
 */
public class NewyanDeviceActivity extends NewyanBaseActivity implements
		View.OnClickListener {
	/** 设备列表页的位置 */
	private static final int DEVICE = 1;
	/** 相册页的位置 */
	private static final int PHOTO = 2;
	/** 个人页的位置 */
	private static final int PERSONAL = 3;
	/** 设备列表页 */
	private NewyanDeviceFragment deviceFragment;
	/** 相册页 */
	private NewyanPhotoFragment photoFragment ;
	/** 个人页 */
	private NewyanPersonalFragment personalFragment;
	/** 当前是位置 */
	private int currentPosition = DEVICE;
	/**
	 * 页面初开始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// The starting title and menu icon match what onClick sets when the device tab is chosen
		// again, because currentPosition also starts at DEVICE.
		setActionBarLayout("我的设备", false,R.drawable.add_button_sel);
		this.findViewById(R.id.home_rb_devices).setOnClickListener(this);
		this.findViewById(R.id.home_rb_photo).setOnClickListener(this);
		this.findViewById(R.id.home_rb_personal).setOnClickListener(this);
		// After recreation the restored fragments are reused, so none is added twice.
		if (savedInstanceState != null) {
			// Restored fragments keep their hidden or shown state, so FragmentShow(DEVICE) below
			// hides them all and shows the device page again instead of adding a second copy.
			for (Fragment f : getSupportFragmentManager().getFragments()) {
				if (f instanceof NewyanDeviceFragment) deviceFragment = (NewyanDeviceFragment) f;
				else if (f instanceof NewyanPhotoFragment) photoFragment = (NewyanPhotoFragment) f;
				else if (f instanceof NewyanPersonalFragment) personalFragment = (NewyanPersonalFragment) f;
			}
		}
		FragmentShow(DEVICE);
		// The alias is the stored account, and the null third argument means no callback is
		// registered.
		JPushInterface.setAlias(this, AccountUtil.getAccount(this), null);
		// The update check runs only when Utils.isAutoUpdate returns true for the current time in
		// milliseconds.
		if (Utils.isAutoUpdate(this, System.currentTimeMillis())) {
			CheckUpdataUtil.isUpdate(this);//比较版本号
		}
	}
	/**页面切换*/
	public void FragmentShow(int position) {
		// Each call builds one transaction: hide every page created so far, then add the target on
		// its first visit or show it later. Example: on the first switch from device to photo, the
		// device page is hidden and a new photo page is added.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hindFragment(transaction);
		switch (position) {
		case DEVICE:
			if (deviceFragment == null) {
				deviceFragment = new NewyanDeviceFragment();
				transaction.add(R.id.home_rb_fg, deviceFragment);
			} else {
				transaction.show(deviceFragment);
			}
			break;
		case PHOTO:
			if (photoFragment == null) {
				photoFragment = new NewyanPhotoFragment();
				transaction.add(R.id.home_rb_fg, photoFragment);
			} else {
				transaction.show(photoFragment);
				// The photo page is refreshed only when it is shown again, not when it is first
				// added.
				photoFragment.updata();
			}
			break;
		case PERSONAL:
			if (personalFragment == null) {
				personalFragment = new NewyanPersonalFragment();
				transaction.add(R.id.home_rb_fg, personalFragment);
			}else {
				transaction.show(personalFragment);				
			}
			break;
		// An unknown position only hides every page, which leaves the container empty.
		default:
			break;
		}
		transaction.commit();
	}
	/**隐藏所有页面*/
	public void hindFragment(FragmentTransaction transaction) {
		if (deviceFragment != null) {
			transaction.hide(deviceFragment);
		}
		if (photoFragment != null) {
			transaction.hide(photoFragment);
		}
		if (personalFragment != null) {
			transaction.hide(personalFragment);
		}
	}
	/**
	 * 页面切换点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each branch returns early when its tab is already current, so tapping that tab again
		// neither rebuilds the page nor refreshes the photo page.
		switch (v.getId()) {
		case R.id.home_rb_devices:
			if(currentPosition==DEVICE)return ;
			currentPosition = DEVICE ;
			FragmentShow(DEVICE);
			setTitle("我的设备");
			setMenu(R.drawable.add_button_sel);
			break;
		case R.id.home_rb_photo:
			if(currentPosition==PHOTO)return ;
			currentPosition = PHOTO ;
			FragmentShow(PHOTO);
			setTitle("相册");
			// Only the device tab gets a menu icon; the other tabs pass null.
			setMenu(null);
			break;
		case R.id.home_rb_personal:
			if(currentPosition==PERSONAL)return ;
			currentPosition = PERSONAL ;
			FragmentShow(PERSONAL);
			setTitle("我的");
			setMenu(null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 菜单点击事件
	 */
	@Override
	public void menuClick(View v) {
		super.menuClick(v);
		// deviceFragment is never null here, because onCreate always shows the device page first.
		// Request code 2 sends the scanner's result back to that fragment. On the personal tab
		// only the base handling runs.
		if(currentPosition==DEVICE){
			deviceFragment.startActivityForResult(new Intent(this, NewyanZxingActivity.class), 2);
		}else if(currentPosition==PHOTO){
			photoFragment.updata();
		}
	}

	/**
	 * setCompoundDrawables needs explicit bounds, so a non-null drawable is sized to its minimum
	 * width and height first. A null drawable removes the right-side drawable.
	 */
	public void setDrawable(Drawable drawable, TextView tv) {
		if (drawable != null)
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}
}
