/*
 * Shows a list of devices in a RecyclerView. Each row gets the device's display name, its last
 * address or a placeholder, an optional locally stored picture drawn lighter or darker by status,
 * and a status label or a count. Rows are created and bound through the base adapter's custom
 * hooks, with the item count taken from the list passed to the constructor. Clicks on a row's
 * address, more button or image area reach the holder's onClick, which maps them to the registered
 * OnRecyclerViewListener using the row's layout position. Without a registered listener those
 * clicks are dropped, except that an address showing the no-location text raises a toast instead.
 */
package com.mivenix.newyan.app.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.StorePrferences;
import com.mivenix.newyan.tools.ToastFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class DeviceAdapter extends BaseRecyclerViewAdpter {

    /**
     * Held by reference rather than copied, so changes the caller makes to this list change what
     * getDataCount reports and what gets bound.
     */
    private List<DeviceModel> mList;
    private final String mGeting;
    private final String mNopoint;
    /**
     * Indexed by status minus one in onCustomBindViewHolder, with statuses of zero or below
     * clamped to the first entry.
     */
    private final String[] mStatusArray;
    private final DisplayImageOptions mOptions;
    boolean isSussce=false;
    /**
     * Each callback receives the layout position of the clicked row.
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onMoreClick(int position);
        void onLocationClick(int position);
    }

    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * Placeholder strings and the status array are read once here, from the context passed in, and
     * reused for every row.
     */
    public DeviceAdapter(Context ctx, List<DeviceModel> list, int emptyname, String str) {
        super(ctx);
        this.mEmptyStr = str;
        this.mEmptyIconResId = emptyname;
        this.mList = list;
        this.mGeting = ctx.getString(R.string.pt_geting);
        this.mNopoint=ctx.getString(R.string.pt_nopoint);
        this.mStatusArray = ctx.getResources().getStringArray(R.array.status);
        // Pictures are decoded with power-of-two downsampling, wait 100 ms before loading, and are
        // shown with corners rounded by a radius of 20.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false) // 内存加载关闭
                .cacheOnDisk(true) // 磁盘加载
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//缩放方式
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .considerExifParams(false)
                .displayer(new SimpleBitmapDisplayer())
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        // Inflating with a null parent leaves the root without layout params, so full-width,
        // wrap-content params are set explicitly before the holder is created.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.devicelist_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder viewholder, int positon) {

        DeviceViewHolder viewHolder = (DeviceViewHolder) viewholder;
        DeviceModel deviceModel = mList.get(positon);
        // 按渠道设置设备图标
        if ("LOCAL".equals("FOREIGN")) {
            viewHolder.imgText.setText("");
        }
        if ("LOCAL".equals("NEUTRAL")) {
            viewHolder.imgText.setText("");
            Drawable topDrawable = mContext.getResources().getDrawable(R.mipmap.device_img);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            viewHolder.imgText.setCompoundDrawables(null, topDrawable, null, null);
        }
        if ("LOCAL".equals("JINGYUN")){
            viewHolder.imgText.setText("");
            Drawable topDrawable = mContext.getResources().getDrawable(R.mipmap.startpage_logo);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            viewHolder.imgText.setCompoundDrawables(null, topDrawable, null, null);
        }
        viewHolder.deviceId.setText(SimplifyFactory.getShowName( deviceModel.getName(),deviceModel.getId()));
        // Only a position of exactly 0 for both coordinates counts as no fix. In that case the
        // fallback text is mNopoint; otherwise it is the fetching text. The address click handler
        // later compares against mNopoint to decide whether to forward the click.
        if (deviceModel.getLastLongitude()==0&&deviceModel.getLastLatitude()==0){
            viewHolder.address.setText(SimplifyFactory.getShowName(deviceModel.getLastaddress(),mNopoint));
        }else {
            viewHolder.address.setText(SimplifyFactory.getShowName(deviceModel.getLastaddress(),mGeting));
        }
        int status = deviceModel.getStatus();
        // The picture path is looked up under the device id. A missing path, or a file no longer
        // on disk, hides the image view so a recycled row does not keep showing another device's
        // picture.
        String imagepath=StorePrferences.getFromText(mContext,"CACHE_KEY_DEVICE",deviceModel.getId());
        String imageUrl = "file://" + imagepath;
        if (TextUtils.isEmpty(imagepath)||!new File(imagepath).exists()){
            viewHolder.iv_image.setVisibility(View.GONE);
        }else {
            ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(viewHolder.iv_image),mOptions, new ImageLoadListener());
            viewHolder.iv_image.setVisibility(View.VISIBLE);
            // Status 2 lightens the picture; every other status darkens it.
            if (status == 2){
                SimplifyFactory.ViewtoLight(viewHolder.iv_image);
            }else {
                SimplifyFactory.ViewtoDack(viewHolder.iv_image);
            }
        }
        // For example, status 3 reads entry 2 and status 1 reads entry 0, while status 0 or below
        // also falls back to entry 0. A nonzero count then replaces this label with the count as
        // text.
        viewHolder.tv_onlinestatus.setText(mStatusArray[status > 0 ? status - 1 : 0]);
        if (deviceModel.getCount() != 0) {
            viewHolder.tv_onlinestatus.setText(deviceModel.getCount() + "");
        }
    }

    /**
     * Its fields are filled by the view binder during construction and cleared again by its
     * unbind.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        @BindView(R.id.deviceid)
        TextView deviceId;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.tv_onlinestatus)
        TextView tv_onlinestatus;
        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.img)
        TextView imgText;

        public DeviceViewHolder(View view) {
            super(view);
            // Binding in the constructor ensures every field exists before onCustomBindViewHolder
            // first touches it.
            ButterKnife.bind(this, view);
            if ("LOCAL".equals("NEUTRAL")) {
                address.setVisibility(View.GONE);
            }
        }

        @OnClick({R.id.address,
                R.id.more,
                R.id.rl_deviceImg
        })
        @Override
        public void onClick(View v) {
            // The three ids map to location, item and more callbacks; any other id falls through
            // with no effect.
            switch (v.getId()){
                case R.id.address:
                    // When the address still shows the no-location text, a toast replaces the
                    // callback, so a row without a location never reaches onLocationClick.
                    if (!mNopoint.equals(address.getText().toString())){
                        if (onRecyclerViewListener != null) {
                            onRecyclerViewListener.onLocationClick(getLayoutPosition());
                        }  }else {
                        ToastFactory.showToastShort(mContext,mNopoint);
                    }
                    break;
                case R.id.rl_deviceImg:
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onItemClick(getLayoutPosition());
                    }
                    break;
                case R.id.more:
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onMoreClick(getLayoutPosition());
                    }
                    break;
            }

        }
    }


    /**
     * Every position reports the same view type, 0, so all rows share one holder layout.
     */
    @Override
    public int getCustomItemViewType(int position) {
        return 0;
    }

    @Override
    public int getEmptyHeight() {
        // The base class's mHeight, minus the tab, toolbar and wifi item dimensions read through
        // getPSByDId.
        return mHeight - getPSByDId(R.dimen.tab_height) - getPSByDId(R.dimen.toolbarheight)-getPSByDId(R.dimen.item_wifi_height);
    }

    public boolean isEmpty() {
        // Reflects the shared list directly, so it turns true as soon as the caller empties that
        // list.
        return mList.isEmpty();
    }

    @Override
    public int getDataCount() {
        return mList.size();
    }

    /**
     * Every callback is empty, so picture loading outcomes are not reported anywhere.
     */
    public class ImageLoadListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
}
