package com.brarolia.gts.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.activity.D3_ElectronicFenceActivity;
import com.brarolia.gts.dto.BaseDto;
import com.brarolia.gts.dto.bean.Fence;
import com.brarolia.gts.service.DeviceService;

/**
 * Confirmation dialog for deleting one fence. The yes button runs the delete on a worker thread
 * and reports the outcome to D3_ElectronicFenceActivity's smHandler: 100 for success, 400 for
 * failure.
 */
public class Elec_DeleteDialog extends Dialog implements android.view.View.OnClickListener {
	
	private TextView tv_yes,tv_no;
	private ImageView iv_close;
	private Fence fence;
	private String accountId,imeiNumber;

	/**
	 * The fence is kept so its z_id can be sent to the service and the same object removed from
	 * the fence list screen's list. Removal matches by object, so pass the instance held in that list.
	 */
	public Elec_DeleteDialog(Context context, int theme,Fence fence,String accoutId,String imeiNumber) {
		super(context, theme);
		this.fence = fence;
		this.accountId = accoutId;
		this.imeiNumber = imeiNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elec_delete_dialog);
		initView();
	}

	private void initView() {
		tv_yes = (TextView) findViewById(R.id.tv_yes);
		tv_no = (TextView) findViewById(R.id.tv_no);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		
		iv_close.setOnClickListener(this);
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.tv_yes:
			// The service call runs off the UI thread. The result reaches the UI only through
			// smHandler messages.
			new Thread(new Runnable() {
				@Override
				public void run() {
					BaseDto dto = null;
					try {
						// Any exception here, including a null dto making the log line throw, goes
						// to the catch. That path reports 400 and returns before the flag is
						// checked.
						dto = DeviceService.d_del_z(accountId, imeiNumber, fence.getZ_id());
						Log.e("ssss", accountId+imeiNumber+"  "+fence.getZ_id()+" "+dto.isFlag());
					} catch (Exception e) {
						Message msg = new Message();
				        msg.what = 400;
				        D3_ElectronicFenceActivity.instence.smHandler.sendMessage(msg);
				        dismiss();
				        return;
					}
					if (dto.isFlag()) {
						// The list is updated before message 100 is sent, so the handler sees the
						// fence already removed.
						D3_ElectronicFenceActivity.list.remove(fence);
						Message msg = new Message();
				        msg.what = 100;
				        D3_ElectronicFenceActivity.instence.smHandler.sendMessage(msg);
					}else {
						Message msg = new Message();
				        msg.what = 400;
				        D3_ElectronicFenceActivity.instence.smHandler.sendMessage(msg);
					}
					// Dismissal happens only after a message has been sent, whichever result came
					// back.
					dismiss();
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
