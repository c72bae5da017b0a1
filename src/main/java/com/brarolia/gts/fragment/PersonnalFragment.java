/*
 * The personal page. It reads a device count, account id and password from the arguments and
 * registers itself as the click listener for several frame layouts. onClick dispatches on the view
 * id: the device frame switches MainActivity to its first tab, the exit frame logs out to
 * LoginActivity, the report frame shows a fixed toast, and the update frame runs
 * CheckUpdataUtil.isUpdate. Clicks on the setting and about frames reach the default branch.
 */
package com.brarolia.gts.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.activity.LoginActivity;
import com.brarolia.gts.activity.MainActivity;
import com.brarolia.gts.util.CheckUpdataUtil;
import com.brarolia.gts.util.ToastUtil;

public class PersonnalFragment extends Fragment implements OnClickListener {
	private Bundle bundle;
	private int number;
	private String accountId;
	private String password;
	private TextView tv_num;
	private FrameLayout frameLayout, fl_exit, fl_setting, fl_about, fl_report, fl_update;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts every StrictMode thread check for the calling thread, the main thread
		// here, so blocking disk or network calls made there are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		bundle = getArguments();
		// getInt returns 0 when "number" is absent, and onActivityCreated treats 0 as leaving the
		// count text unchanged.
		number = bundle.getInt("number");
		accountId = bundle.getString("accountId");
		password = bundle.getString("password");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_personnal, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up in the whole activity, which works because onActivityCreated
		// runs after this fragment's layout is attached. The ids must therefore be unique across
		// the activity.
		tv_num = (TextView) getActivity().findViewById(R.id.tv_num);
		frameLayout = (FrameLayout) getActivity().findViewById(R.id.fl_device);
		fl_exit = (FrameLayout) getActivity().findViewById(R.id.fl_exit);
		fl_setting = (FrameLayout) getActivity().findViewById(R.id.fl_setting);
		fl_about = (FrameLayout) getActivity().findViewById(R.id.fl_about);
		fl_report = (FrameLayout) getActivity().findViewById(R.id.fl_report);
		fl_update = (FrameLayout) getActivity().findViewById(R.id.fl_update);
		fl_exit.setOnClickListener(this);
		fl_setting.setOnClickListener(this);
		fl_about.setOnClickListener(this);
		fl_report.setOnClickListener(this);
		fl_update.setOnClickListener(this);
		frameLayout.setOnClickListener(this);
		// For example, a number of 3 shows "3" followed by the unit suffix. A number of 0 leaves
		// the layout's own text in place.
		if (number != 0) {
			tv_num.setText(number + "台");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fl_device:
			MainActivity.OnTabSelected("tab_one");
			break;
		case R.id.fl_exit:
			SharedPreferences sp = getActivity().getSharedPreferences(
					"userInfo", getActivity().MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Only the stored password is removed from "userInfo", so other saved entries such as
			// the account stay. commit writes synchronously before the activity switch.
			editor.remove("PASSWORD");
			editor.commit();
			Intent i = new Intent();
			i.setClass(getActivity(), LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP together with finish() leaves no instance of this screen
			// behind the login screen in the task.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			getActivity().finish();
			break;
		case R.id.fl_report:
			ToastUtil.show(getActivity(), "暂未开通");
			break;
		case R.id.fl_update:
			CheckUpdataUtil.isUpdate(getActivity());
			break;
		default:
			break;
		}
	}

}
