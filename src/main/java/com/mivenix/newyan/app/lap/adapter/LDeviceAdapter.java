/*
 * Shows devices in a RecyclerView, one row per entry of the list passed in, and fills the
 * empty-state text and icon fields inherited from BaseRecyclerViewAdpter. Each row's label comes
 * from the cached device list read through CacheOptFactory at the same position, falling back to
 * the device id, and its status text comes from the status string array or is replaced by the
 * device's count. Taps on the image area, call button and upload icon reach a listener registered
 * through setOnRecyclerViewListener, along with the row's current position.
 */
package com.mivenix.newyan.app.lap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 列表
 */

public class LDeviceAdapter extends BaseRecyclerViewAdpter {

    /**
     * The caller's list itself, not a copy, so getDataCount and isEmpty reflect the caller's later
     * changes to it.
     */
    private List<DeviceModel> mList;
    private Context mContext;
    private final DisplayImageOptions mOptions;
    /**
     * Indexed by device status in onCustomBindViewHolder, so it needs at least as many entries as
     * the highest status value.
     */
    private final String[] mStatusArray;
    private final String mGeting;
    private final String mNopoint;

    public LDeviceAdapter(Context context, List<DeviceModel> list, int emptyresid, String emptystr) {
        super(context);
        mContext = context;
        mEmptyStr = emptystr;
        mEmptyIconResId = emptyresid;
        mList = list;

        mGeting = context.getString(R.string.pt_geting);
        mNopoint = context.getString(R.string.pt_nopoint);
        mStatusArray = context.getResources().getStringArray(R.array.status);
        /*  加载设备图片 */
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .considerExifParams(false)
                .displayer(new SimpleBitmapDisplayer())
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(20))////把图片设置成圆角的
                .build();
    }

    @Override
    public int getCustomItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent discards the layout params of the item's root, so full
        // width and wrapped height are set explicitly below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_devicelist_item, null);
	    /*指定宽高*/
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);

        DeviceViewHolder deviceViewHolder = new DeviceViewHolder(view);
        return deviceViewHolder;
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        final DeviceViewHolder holder = (DeviceViewHolder) viewholder;
        DeviceModel device = mList.get(position);
        // Device status picks the status string below; see that line for the mapping.
        int i = device.getStatus();
      	/* 根据在线状态显示不同状态 */

        List<DeviceModel> cacheDeviceIList = CacheOptFactory.getCacheDeviceIList(mContext);
        // Assumes the cached list is at least as long as mList and in the same order, or get
        // throws IndexOutOfBoundsException.
        DeviceModel deviceModel = cacheDeviceIList.get(position);
        String name = deviceModel.getName();
        // An empty or missing cached name falls back to the device id, shown in the input-hint
        // color.
        if (name == null || name.equals("")) {
            holder.idNumber.setText(device.getId());
            holder.idNumber.setTextColor(mContext.getResources().getColor(R.color.colorInputHint));
        }else {
            holder.idNumber.setText(deviceModel.getName());
        }

        // A status of zero or less maps to index 0, and any other status s maps to s-1, so
        // statuses 0 and 1 both show the first string and status 3 shows the third.
        holder.tv_onlinestatus.setText(mStatusArray[i<= 0?0:i-1]);
        // A nonzero count replaces the status text with the number, for example 5 shows "5".
        if (device.getCount()!=0){
            holder.tv_onlinestatus.setText(""+device.getCount());
        }

    }

    @Override
    public int getEmptyHeight() {
        // The empty-state height is mHeight less the tab bar, toolbar and wifi item dimensions.
        return mHeight - getPSByDId(R.dimen.tab_height) - getPSByDId(R.dimen.toolbarheight) - getPSByDId(R.dimen.item_wifi_height);
    }

    @Override
    public boolean isEmpty() {
        return mList.isEmpty();
    }

    @Override
    public int getDataCount() {
        return mList.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.id_number)
        TextView idNumber;
        @BindView(R.id.img)
        TextView img;
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.tv_onlinestatus)
        TextView tv_onlinestatus;
        @BindView(R.id.rl_deviceImg)
        RelativeLayout rlDeviceImg;
        @BindView(R.id.uploding)
        ImageView uploding;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * getLayoutPosition gives the row's position at click time. If no listener has been set,
         * taps are ignored.
         */
        @OnClick({R.id.rl_deviceImg, R.id.uploding,R.id.call})
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_deviceImg:
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onItemClick(getLayoutPosition());
                    }
                    break;
               case R.id.call:
                   if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.call(getLayoutPosition());
                       }
                       break;
                case R.id.uploding:
                    if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.upload(getLayoutPosition());
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * May stay null; the holder checks it before every callback.
     */
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void call(int position);
        void upload(int position);
    }
}
