/*
 * Sets up the left panel by binding views from a layout, creating its presenter and passing it the
 * device list, then routing button taps to that presenter. initView must run before anything else,
 * because it sets the context, text view and buttons that the other methods use. The
 * ChangeDeviceCount callback reads the cached device list and shows the change-device button only
 * when it has more than one device.
 */
package com.mivenix.newyan.app.main.left.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.main.left.presenter.ILeftPresenter;
import com.mivenix.newyan.app.main.left.presenter.LeftPresenterImpl;
import com.mivenix.newyan.cache.factory.CacheOptFactory;

import java.util.List;

public class LeftView implements View.OnClickListener, ILeftView
{
    View mChangeDevice;
    ILeftPresenter.Presenter mLeftPresenter;
    Context mContext;
    RecyclerView mRVList;
    private TextView mTv_Phone;

    public interface ChangeDeviceCount
    {
        void onChangeDeviceCount();
    }

    /**
     * The button is visible only for more than one cached device: a null list or one device hides
     * it, and two show it.
     */
    ChangeDeviceCount mChangeDeviceCount = new ChangeDeviceCount()
    {
        @Override
        public void onChangeDeviceCount()
        {
            List<DeviceModel> datas = CacheOptFactory.getCacheDeviceIList(mContext);
            mChangeDevice.setVisibility(datas != null && datas.size() > 1 ? View.VISIBLE : View.GONE);
        }
    };

    public ChangeDeviceCount getChangeDeviceCount()
    {
        return mChangeDeviceCount;
    }

    @Override
    public void setPresenter(ILeftPresenter.Presenter presenter)
    {
        this.mLeftPresenter = presenter;
    }

    @Override
    public void setPhone(String phone)
    {
        mTv_Phone.setText(phone);
    }

    public void initView(View view, Context context)
    {

        ButterKnife.bind(view);

        this.mContext = context;

        mTv_Phone = (TextView) view.findViewById(R.id.tv_phone);

        mRVList = (RecyclerView) view.findViewById(R.id.rv_list);

        // mLeftPresenter is set only in setPresenter, so the calls below rely on this constructor
        // passing the presenter back through it.
        new LeftPresenterImpl(this, context);
        mLeftPresenter.start();
        mLeftPresenter.setAdpter(mRVList);
        mLeftPresenter.getData();

        mChangeDevice = view.findViewById(R.id.btn_changedevice);

//设置View的监听事件
        setOnClickById(view, this, R.id.ibtn_add, R.id.btn_changedevice);

    }


    /**
     * Every id must exist under view, because each lookup result is used without a check.
     */
    public void setOnClickById(View view, View.OnClickListener l, int... ids)
    {
        for (int id : ids)
        {
            view.findViewById(id).setOnClickListener(l);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Ids other than the two registered buttons are ignored.
        switch (view.getId())
        {
            case R.id.btn_changedevice:
                mLeftPresenter.changeDevice();
                break;
            case R.id.ibtn_add:
                mLeftPresenter.goNoBindActivity();
                break;
        }
    }

}
