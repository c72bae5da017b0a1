/*
 * Confirmation dialog that shows a caller-supplied message and, when the yes button is tapped,
 * deletes the device given by accountId and imeiNumber through DeviceService.delete on a new
 * worker thread. The result goes to MainActivity.mHandlerSend: what 100 for success, and 203 for a
 * false flag or any exception. The dialog then dismisses itself in every case. The close icon and
 * the no button only dismiss.
 */
package com.brarolia.gts.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.activity.MainActivity;
import com.brarolia.gts.dto.BaseDto;
import com.brarolia.gts.service.DeviceService;

public class Z_DeleteDialog extends Dialog implements android.view.View.OnClickListener {
	
	private TextView tv_yes,tv_no,tv_message;
	private ImageView iv_close;
	private String msg;
	private String accountId;
	private String imeiNumber;
	private Context context;

	/**
	 * The message is stored here and applied in initView, because the text view exists only after
	 * setContentView has run in onCreate.
	 */
	public Z_DeleteDialog(Context context, int theme, String msg,String accoutId,String imeiNumber) {
		super(context, theme);
		this.context = context;
		this.msg = msg;
		this.accountId = accoutId;
		this.imeiNumber = imeiNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_delete_dialog);
		initView();
	}

	private void initView() {
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		tv_no = (TextView) findViewById(R.id.tv_no);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		
		iv_close.setOnClickListener(this);
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		
		tv_message.setText(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.tv_yes:
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// If this returns null, isFlag throws a NullPointerException, which the
						// catch below reports as 203, like a false flag.
						BaseDto baseDto = DeviceService.delete(accountId, imeiNumber);
						if (baseDto.isFlag()) {
							Message msg = new Message();
					        msg.what = 100;
					        MainActivity.mHandlerSend.sendMessage(msg);
						}else {
							Message msg = new Message();
					        msg.what = 203;
					        MainActivity.mHandlerSend.sendMessage(msg);
						}
						
					} catch (Exception e) {
						Message msg = new Message();
				        msg.what = 203;
				        MainActivity.mHandlerSend.sendMessage(msg);
					}finally {
						dismiss();
					}
					
				}
			}).start();
			break;
		case R.id.tv_no:
			dismiss();
			break;
		default:
			break;
		}

	}

}
