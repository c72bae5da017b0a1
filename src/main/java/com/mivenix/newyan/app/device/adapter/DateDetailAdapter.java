/*
 * Shows RemoteVideo entries as rows with device id, date and time, size and a download-state
 * indicator, and tracks which rows the user has checked. onCustomBindViewHolder draws each row
 * from mList according to the item's download state and the edit flag. The holder's click and
 * check listeners then read the same mList at the stored position, add or remove items in
 * mCheckData, and report the checked count and total to the OnCheckChangeListener. Outside edit
 * mode, a tap on a row in state 0 goes to OnRecyclerViewListener instead. mList is assigned, not
 * copied, so the caller's list and this adapter share contents.
 */
package com.mivenix.newyan.app.device.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quatato.newyanmodel.model.RemoteVideo;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class DateDetailAdapter extends BaseRecyclerViewAdpter {

    public OnRecyclerViewListener onRecyclerViewListener;
    private boolean isEdit = false;
    OnCheckChangeListener mOnCheckChangeListener;
    /**
     * Checked items, kept free of duplicates by contains checks before adding; membership follows
     * RemoteVideo's equals, not object identity.
     */
    ArrayList<RemoteVideo> mCheckData = new ArrayList<>();
    private Context ctx;
    private List<RemoteVideo> mList;
    private boolean mulSelect = false;
    private boolean isDown = false;
    protected int mEmptyIconResId;
    DeviceService mService;
    String mDeviceId;

    /**
     * emptyStr is stored in mEmptyStr, a field of the base adapter, alongside the icon id; the
     * list is kept as given.
     */
    public DateDetailAdapter(Context context, String deviceId, List<RemoteVideo> list, int emptyResID, String emptyStr) {
        super(context);
        mEmptyStr = emptyStr;
        mEmptyIconResId = emptyResID;
        mList = list;
        ctx = context;
        mService = mService;
        mDeviceId = deviceId;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public void setmOnCheckChangeListener(OnCheckChangeListener mOnCheckChangeListener) {
        this.mOnCheckChangeListener = mOnCheckChangeListener;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the row without layout params from the list, so full
        // width and wrap-content height are set explicitly before the holder is built.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_detail_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new DateDetailHolder(view);
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateDetailHolder downVideoHolder = (DateDetailHolder) holder;
        RemoteVideo item = mList.get(position);
        // The position is stored before setChecked below because setChecked fires
        // onCheckedChanged, which reads mList at this field; with the old value, a recycled holder
        // would change the checked state of the row it showed before.
        downVideoHolder.position = position;
        // Download state picks the status view: 0 shows the download icon and, in edit mode, a
        // checkbox matching mCheckData; 1 shows the R.string.downing text and hides the checkbox;
        // 2 shows the downloaded icon. Any other value leaves those views as the recycled holder
        // last had them.
        switch (item.getDownloadEnable()) {
            case 0: {
                if (isEdit) {
                    downVideoHolder.mselect.setVisibility(View.VISIBLE);
                    boolean check = mCheckData.contains(item);
                    downVideoHolder.mselect.setChecked(check);
                } else {
                    downVideoHolder.mselect.setVisibility(View.GONE);
                }
                Drawable left = ctx.getResources().getDrawable(R.mipmap.ic_download);
                downVideoHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                // Text is cleared because a recycled holder may still carry the text set for state
                // 1.
                downVideoHolder.tv_status.setText("");
                downVideoHolder.tv_size.setText("(" + ByteUtil.FormetFileSize(item.getSize()) + ")");
                break;
            }
            case 1: {
                downVideoHolder.linearLayout.setClickable(false);
                downVideoHolder.mselect.setVisibility(View.GONE);
                downVideoHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                downVideoHolder.tv_status.setText(R.string.downing);
                downVideoHolder.tv_size.setText("(" + ByteUtil.FormetFileSize(item.getSize()) + ")");
                break;
            }
            case 2: {
                downVideoHolder.linearLayout.setClickable(false);
                downVideoHolder.mselect.setVisibility(View.GONE);
                Drawable left = ctx.getResources().getDrawable(R.mipmap.ic_downloaded);
                downVideoHolder.tv_status.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                downVideoHolder.tv_status.setText("");
                downVideoHolder.tv_size.setText("(" + ByteUtil.FormetFileSize(item.getSize()) + ")");
                break;
            }
        }

        // Every row shows the adapter's device id rather than a value taken from the item.
        downVideoHolder.tv_devicename.setText(mDeviceId);

        // The time comes from parsing the item's name while the date comes from getTime; the two
        // are joined with two spaces.
        String time = TimeFactory.parseNameTotime(item.getName());
        downVideoHolder.tv_vedio.setText(TimeFactory.parseToYYYYMMDD(item.getTime()) + "  " + time);

    }

    @Override
    public int getEmptyHeight() {
        // Empty-state height is the base class's mHeight less the values getPSByDId gives for the
        // tab, toolbar and wifi-item dimensions.
        return mHeight - getPSByDId(R.dimen.tab_height) - getPSByDId(R.dimen.toolbarheight) - getPSByDId(R.dimen.item_wifi_height);
    }

    @Override
    public boolean isEmpty() {
        return mList.isEmpty();
    }

    @Override
    public int getCustomItemViewType(int position) {
        return 0;
    }

    @Override
    public int getDataCount() {
        return mList.size();
    }

    public Boolean getEdit() {
        return isEdit;
    }

    /**
     * Only the flag changes; rows read it on their next bind, so the caller has to refresh the
     * adapter for checkboxes to appear or hide.
     */
    public void setEdit(Boolean edit) {
        isEdit = edit;
    }

    class DateDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.tv_devicename)
        TextView tv_devicename;
        @BindView(R.id.tv_vedio)
        TextView tv_vedio;
        @BindView(R.id.tv_status)
        TextView tv_status;
        @BindView(R.id.cxb_select)
        CheckBox mselect;
        @BindView(R.id.tv_size)
        TextView tv_size;
        @BindView(R.id.rl_deatilvedio)
        LinearLayout linearLayout;
        public int position;

        public DateDetailHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setClickable(true);
            view.setOnClickListener(this);
            mselect.setOnCheckedChangeListener(this);
        }

        /**
         * Taps act only on items in state 0. In edit mode they flip the checkbox, which runs
         * onCheckedChanged and so updates mCheckData; otherwise the position goes to
         * onRecyclerViewListener if one is set.
         */
        @Override
        public void onClick(View v) {
            RemoteVideo item = mList.get(position);
            if (item.getDownloadEnable() == 0) {
                if (getEdit()) {
                    mselect.setVisibility(View.VISIBLE);
                    if (mselect.isChecked()) {
                        mselect.setChecked(false);
                    } else {
                        mselect.setChecked(true);
                    }
                } else {
                    if (onRecyclerViewListener != null) {
                        onRecyclerViewListener.onItemClick(position);
                    }
                }
            }

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RemoteVideo mfenceModel = mList.get(position);
            if (isChecked) {
                if (!mCheckData.contains(mfenceModel)) {
                    mCheckData.add(mList.get(position));
                }
            } else {
                if (mCheckData.contains(mfenceModel)) {
                    mCheckData.remove(mfenceModel);
                }
            }
            if (mOnCheckChangeListener != null)
                mOnCheckChangeListener.onCheckChange(mCheckData.size(), mList.size());
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}
