/*
 * Shows download tasks in one RecyclerView list with two sections, in-progress tasks from
 * mIngDatas and finished tasks from mEdDatas, each under a header row that shows its count.
 * Adapter positions map to list indices by offset: one header comes before the in-progress rows
 * and two before the finished rows. In edit mode the rows show checkboxes, and the checkbox
 * handlers add or remove tasks in two selection lists whose totals go to OnOptTaskListener.
 * Outside edit mode, row taps and buttons send play, delete and re-download requests to that
 * listener. isBinding is set around programmatic checkbox updates so the handlers skip them.
 */
package com.mivenix.newyan.app.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.ByteUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DownDetailListAdapter extends BaseRecyclerViewAdpter {
    /**
     * Finished tasks, shown after the second header starting at position mIngDatas.size() + 2. The
     * adapter keeps the list reference the constructor received.
     */
    private List<RemoteVideoTask> mEdDatas;
    /**
     * In-progress tasks, shown at positions 1 through mIngDatas.size().
     */
    private List<RemoteVideoTask> mIngDatas;

    private Context ctx;

    private boolean isEdit = false;
    private boolean isSelectAll = false;
    /**
     * True only while check() sets a checkbox from the selection lists; both onCheckedChanged
     * handlers return early while it is set.
     */
    private boolean isBinding = false;
    /**
     * Receives play, delete, re-download and selection-count events; every call site checks it for
     * null, so it may stay unset.
     */
    OnOptTaskListener mOnOptTaskListener;
    /**
     * Filled by the generated DownDetailListAdapter$$ViewBinder; the header rows themselves use
     * ShowViewHolder's own fields.
     */
    @BindView(R.id.tv_dowinglist)
    TextView tvDowinglist;
    @BindView(R.id.tv_dowingnum)
    TextView tvDowingnum;

    /**
     * Returns the live selection list rather than a copy, so callers see and can change the
     * adapter's state.
     */
    public ArrayList<RemoteVideoTask> getmDowingCheck() {
        return mDowingCheck;
    }

    public ArrayList<RemoteVideoTask> getmDowedCheck() {
        return mDowedCheck;
    }

    /**
     * Selected in-progress and finished tasks. Membership goes through contains and remove, so it
     * depends on RemoteVideoTask equality; the handlers keep each task at most once.
     */
    private ArrayList<RemoteVideoTask> mDowingCheck = new ArrayList<>();
    private ArrayList<RemoteVideoTask> mDowedCheck = new ArrayList<>();
    public interface OnOptTaskListener{
        void onPlayTask(RemoteVideoTask model);
        /**
         * layoutPosition is the row's adapter position, not a list index; isDowning tells which
         * list the model came from.
         */
        void onDeleteTask(int layoutPosition,RemoteVideoTask model, boolean isDowning);
        void onReDownloadTask(RemoteVideoTask model);
        //选中项目改变，通知activity更改全选和反选的状态,选中的为全选
        void onCheckChange(int selectedCount, int total);
    }

    /**
     * Clears only the in-progress selection; the finished selection and isSelectAll stay, and no
     * refresh or count callback follows.
     */
    public void changeCheckData(){
        mDowingCheck.clear();
    }

    public void setOnOptTaskListener(OnOptTaskListener mOnOptTaskListener) {
        this.mOnOptTaskListener = mOnOptTaskListener;
    }

    String mStrDownloadedHead;
    String mStrDownloadingHead;
    protected int mEmptyIconResId;

    private final DisplayImageOptions mOptions ;
    public DownDetailListAdapter(Context ctx, List<RemoteVideoTask> eddatas,List<RemoteVideoTask> ingdatas, int emptyresid, String emptystr){
        super(ctx);
        mEmptyStr = emptystr;
        mEmptyIconResId = emptyresid;
        mEdDatas = eddatas;
        mIngDatas = ingdatas;
        this.ctx = ctx;
        mStrDownloadedHead = ctx.getString(R.string.downed);
        mStrDownloadingHead = ctx.getString(R.string.head_downloading);
        // Disk cache on, memory cache off, ALPHA_8 bitmaps with power-of-two downsampling and a
        // 100 ms delay. The builder keeps the later displayer, so thumbnails get corners rounded
        // with radius 20.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType. IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config. ALPHA_8)
                .considerExifParams(false)
                .displayer(new SimpleBitmapDisplayer())
                .delayBeforeLoading(100 )
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    @Override
    public int getEmptyHeight() {
        // Height left for the empty view: mHeight minus the tab bar, toolbar and Wi-Fi item
        // heights, read from dimension resources.
        return mHeight - getPSByDId(R.dimen.tab_height)- getPSByDId(R.dimen.toolbarheight)- getPSByDId(R.dimen.item_wifi_height);
    }
    @Override
    public boolean isEmpty() {
        return false;
    }

    // 0: downloading header, 1: downloading item, 3: downloaded header, 2: downloaded item
    @Override
    public int getCustomItemViewType(int position) {
        int type = 0;
        if(position==0){
            type = 0;
        }else if(position ==mIngDatas.size()+1){
            type = 3;
        } else if(position>0&&position<=mIngDatas.size()){
            type = 1;
        } else if(position>mIngDatas.size()+1){
            type = 2;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dowing_list_item, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                holder = new DowningViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downed_list_item, null);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp1);
                holder = new DownedViewHolder(view);
                break;
            case 3:
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_downlist_item, null);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp2);
                holder = new ShowViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so it must
        // match the holder that was created for this position.
        int type = getCustomItemViewType(position);
        switch (type){
            case 3:
                setHeadHolder(holder, mStrDownloadedHead,mEdDatas.size());
               break;
            case 0:
                setHeadHolder(holder, mStrDownloadingHead,mIngDatas.size());
                break;
            case 2:
                DownedViewHolder downloadedHolder = (DownedViewHolder) holder;
                // Example with 3 in-progress tasks: position 5 minus (3 + 2) gives index 0 in
                // mEdDatas.
                int edposition =  position- (mIngDatas.size() + 2);
                final RemoteVideoTask item = mEdDatas.get(edposition);
                downloadedHolder.mTvDevicename.setText(item.getDeviceName());
                // The clock part comes from the file name and the date from getTime; the two are
                // joined with two spaces.
                String time = parseNameTotime(item.getName());
                downloadedHolder.mtvVideoname.setText(TimeFactory.parseToYYYYMMDD(item.getTime())+"  "+time);
                downloadedHolder.mtvTotalsize.setText(ByteUtil.FormetFileSize(item.getTotalSize()));
                // Status 4 replaces the formatted size with a fixed failure text.
                if (item.getStatus()==4){
                    downloadedHolder.mtvTotalsize.setText("下载失败");
                }
                // check() runs last and replaces the device name set above with the one from
                // SimplifyFactory.getShowName.
                check(downloadedHolder,item);

                break;
            case 1:
                DowningViewHolder downloadingHolder = (DowningViewHolder) holder;
                int ingposition = position-1;
                RemoteVideoTask model = mIngDatas.get(ingposition);
                downloadingHolder.mtvDevicename.setText(model.getDeviceName());
                String timeing = parseNameTotime(model.getName());
                downloadingHolder.mtvVideoname.setText(TimeFactory.parseToYYYYMMDD(model.getTime())+"  "+timeing);
                // The product is computed in long before the division; 512 of 2048 bytes gives 25.
                int updateCount = (int) ((model.getStartPosition() * 100L) / model.getTotalSize());
                downloadingHolder.mtvSpeed.setText(ByteUtil.FormetFileSize(model.getStartPosition()) + "/" + ByteUtil.FormetFileSize(model.getTotalSize()));
                downloadingHolder.mtvPercent.setText(updateCount + "% ");
                check(downloadingHolder,model);
                break;
        }

    }
    private String parseNameTotime(String name){
          // Takes the six characters at indices 4 to 9 and inserts a colon after the second and
          // the fourth. For "abcd123456xy" the slice "123456" becomes "12:3456" and then
          // "12:34:56"; the second insert is at 5 because the first colon shifted the text. A name
          // shorter than 10 characters makes substring throw.
          String time = name.substring(4, 10);
        StringBuffer buffer=new StringBuffer(time);
         buffer.insert(2,":");
         buffer.insert(5,":");
         time = new String(buffer);
        return time;
    }
    /**
     * holder must come from type 0 or 3; any other holder fails the cast.
     */
    public void setHeadHolder(RecyclerView.ViewHolder holder,String head,int count){
            ShowViewHolder downVideoHolder = (ShowViewHolder) holder;
            downVideoHolder.tvDowingnum.setText("("+count+")");
            downVideoHolder.tvDownlist.setText(head);
    }
    /**
     * Besides the edit-mode controls, it sets the shown name and fills the progress bar with the
     * same percentage formula as the percent text.
     */
    private void check(final DowningViewHolder itemViewHolder, RemoteVideoTask item) {
        // In edit mode the checkbox replaces the delete and re-download buttons. A row shows
        // checked while its task is in the selection.
        if (isEdit) {
            itemViewHolder.mSelect.setVisibility(View.VISIBLE);
            itemViewHolder.iv_close.setVisibility(View.GONE);
            itemViewHolder.iv_redownload.setVisibility(View.GONE);

            // Without this flag, rebinding a recycled row would add its task to the selection or
            // remove it.
            isBinding = true;
            if (isSelectAll) {
               boolean  check = mDowingCheck.contains(item);
                itemViewHolder.mSelect.setChecked(check);
            } else {
                // The bound listener ignores this call, so the selection is left as it is.
                itemViewHolder.mSelect.setChecked(mDowingCheck.contains(item));
            }
            isBinding = false;
        }else{
            itemViewHolder.mSelect.setVisibility(View.GONE);
            itemViewHolder.iv_close .setVisibility(View.VISIBLE);
            // Re-download is offered only for status 1.
            itemViewHolder.iv_redownload.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        }
        itemViewHolder.mtvDevicename.setText(SimplifyFactory.getShowName(item.getDeviceName(),item.getDeviceId()));
        int updateCount = (int) ((item.getStartPosition() * 100L) / item.getTotalSize());
        itemViewHolder.pbProgressbar.setProgress(updateCount);
        }
    /**
     * Finished-row version: it has no re-download button, and it loads the local file as a
     * thumbnail.
     */
    private void check(final DownedViewHolder itemViewHolder, final RemoteVideoTask item) {
        if (isEdit) {
            itemViewHolder.mSelect.setVisibility(View.VISIBLE);
            itemViewHolder.iv_close.setVisibility(View.GONE);
            isBinding = true;
            if (isSelectAll ) {
               boolean  check = mDowedCheck.contains(item);
                itemViewHolder.mSelect.setChecked(check);
            } else {
                itemViewHolder.mSelect.setChecked(mDowedCheck.contains(item));
            }
            isBinding = false;
        }else{
            itemViewHolder.mSelect.setVisibility(View.GONE);
            itemViewHolder.iv_close .setVisibility(View.VISIBLE);
        }
        itemViewHolder.mTvDevicename.setText(SimplifyFactory.getShowName(item.getDeviceName(),item.getDeviceId()));
        String url = "file://"+item.getLocalPath();
         if(item.getLocalPath()!=null){
             ImageLoader.getInstance().displayImage(url, new ImageViewAware(itemViewHolder.iv_image), mOptions, new ImageLoadingListener() {
                 @Override
                 public void onLoadingStarted(String imageUri, View view) {
                 }

                 @Override
                 public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                     // In edit mode the thumbnail is styled by selection when the load ends:
                     // ViewtoDack for a selected task, ViewtoLight otherwise. Outside edit mode it
                     // is left as loaded.
                     if(isEdit){
                       boolean check =  mDowedCheck.contains(item);
                         if(check){
                             SimplifyFactory.ViewtoDack(itemViewHolder.iv_image);
                         }else{
                             SimplifyFactory.ViewtoLight(itemViewHolder.iv_image);
                         }
                     }
                 }

                 @Override
                 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                     // Same selection-based styling as on failure, read from mDowedCheck when the
                     // load completes rather than at bind time.
                     if(isEdit){
                           boolean check =  mDowedCheck.contains(item);
                         if(check){
                             SimplifyFactory.ViewtoDack(itemViewHolder.iv_image);
                         }else{
                             SimplifyFactory.ViewtoLight(itemViewHolder.iv_image);
                         }
                     }
                 }

                 @Override
                 public void onLoadingCancelled(String imageUri, View view) {
                 }
             });

         }

    }


    @Override
    public int getDataCount() {
        // Both lists plus the two header rows; with 3 and 2 tasks that gives 7.
        return mIngDatas.size()+mEdDatas.size()+2;
    }
    public Boolean getEdit() {
        return isEdit;
    }
    public void setEdit(Boolean edit) {
        // The refresh rebinds every row, so check() can swap the checkbox with the buttons.
        isEdit = edit;
        notifyDataSetChanged();
    }
    public void setSelectAll(boolean selectAll) {
        // true replaces both selections with every task and refreshes; false only records the flag
        // and keeps the current selections. No onCheckChange call is made here.
        isSelectAll = selectAll;
        if (isSelectAll) {
            mDowedCheck.clear();
            mDowingCheck.clear();
            mDowingCheck.addAll(mIngDatas);
            mDowedCheck.addAll(mEdDatas);
            notifyDataSetChanged();
        }
    }
    /**
     * Holder for an in-progress row; its mIngDatas index is the layout position minus 1 for the
     * header.
     */
    class DowningViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.mtv_devicename)
        TextView mtvDevicename;
        @BindView(R.id.tv_videoname)
        TextView mtvVideoname;
        @BindView(R.id.mtv_speed)
        TextView mtvSpeed;
        @BindView(R.id.mtv_percent)
        TextView mtvPercent;
        @BindView(R.id.pb_progressbar)
        ProgressBar pbProgressbar;
        @BindView(R.id.iv_close)
        ImageView iv_close;
        @BindView(R.id.iv_redownload)
        ImageView iv_redownload;
        @BindView(R.id.cxb_select)
        CheckBox mSelect;
        public DowningViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The whole row is the click target; onClick acts only in edit mode.
            itemView.setOnClickListener(this);
        }

        @OnClick(R.id.iv_redownload)
        public void redownload(){
            if(mOnOptTaskListener!=null){
                int ingposition = getLayoutPosition()- 1;
                RemoteVideoTask model = mIngDatas.get(ingposition);
                mOnOptTaskListener.onReDownloadTask(model);
            }
        }
        @OnClick(R.id.iv_close)
        public void onDelete() {
            if(mOnOptTaskListener!=null){
                int ingposition = getLayoutPosition()- 1;

                RemoteVideoTask model = mIngDatas.get(ingposition);
                // The layout position goes to the listener, not the list index.
                mOnOptTaskListener.onDeleteTask(getLayoutPosition(),model,true);

            }
        }
        @Override
        public void onClick(View v) {
            // Outside edit mode a tap on an in-progress row does nothing.
            if (getEdit()) {
                if (mSelect.isChecked()) {
                    mSelect.setChecked(false);
                } else {
                    mSelect.setChecked(true);
                }
            }
        }

        @OnCheckedChanged(R.id.cxb_select)
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Binding sets the checkbox from the selection, so calls made while binding are ignored.
            if (isBinding) {
                return;
            }
            int ingposition = getLayoutPosition()- 1;
            RemoteVideoTask downingListModel = mIngDatas.get(ingposition);
            // The contains checks keep the list free of duplicates and make repeated events
            // harmless.
            if (isChecked) {
                if (!mDowingCheck.contains(downingListModel)) {
                    mDowingCheck.add(downingListModel);
                }
            } else {
                if (mDowingCheck.contains(downingListModel)) {
                    mDowingCheck.remove(downingListModel);
                }
            }
            if(mOnOptTaskListener!=null){
                // Counts span both sections, for example 2 selected of 5 tasks.
                mOnOptTaskListener.onCheckChange(mDowedCheck.size()+mDowingCheck.size(),mEdDatas.size()+mIngDatas.size());
            }
        }
    }
    /**
     * Header holder used for both sections; setHeadHolder fills its title and the "(count)" text.
     */
    class ShowViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_dowinglist)
        TextView tvDownlist;
        @BindView(R.id.tv_dowingnum)
        TextView tvDowingnum;
        public ShowViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this,itemView);
            itemView.findViewById(R.id.tv_dowinglist);

        }
    }
    /**
     * Holder for a finished row; its mEdDatas index is the layout position minus (mIngDatas.size()
     * + 2).
     */
    class DownedViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.mtv_devicename)
        TextView mTvDevicename;
        @BindView(R.id.mtv_videoname)
        TextView mtvVideoname;
        @BindView(R.id.mtv_totalsize)
        TextView mtvTotalsize;
        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.iv_close)
        ImageView iv_close;
        @BindView(R.id.cxb_select)
        CheckBox mSelect;

        @OnClick(R.id.iv_close)
        public void onDelete(){
            if(mOnOptTaskListener!=null){
                // With 3 in-progress tasks, layout position 6 maps to mEdDatas index 1.
                int edposition = getLayoutPosition()-(mIngDatas.size()+2);
                RemoteVideoTask model = mEdDatas.get(edposition);
                mOnOptTaskListener.onDeleteTask(getLayoutPosition(),model,false);

            }
        }

        public DownedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            itemView.setOnClickListener(this);
            // The checkbox listener is registered by hand, so setChecked from onClick or check()
            // reaches onCheckedChanged.
            mSelect.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // In edit mode a tap toggles the checkbox, and the listener registered in the
            // constructor turns that into a selection change; otherwise the tap asks to play the
            // task.
            if(getEdit()){
                if (mSelect.isChecked()) {
                    mSelect.setChecked(false);
                } else {
                    mSelect.setChecked(true);
                }
            }else{
                if(mOnOptTaskListener!=null){
                    int edposition = getLayoutPosition()-(mIngDatas.size()+2);
                    RemoteVideoTask model = mEdDatas.get(edposition);
                    mOnOptTaskListener.onPlayTask(model);

                }
            }

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isBinding) {
                return;
            }
            // Same flow as the in-progress handler, applied to the finished list and its
            // selection.
            int edposition = getLayoutPosition()-(mIngDatas.size()+2);
            RemoteVideoTask downedListModel = mEdDatas.get(edposition);
            if (isChecked) {
                if (!mDowedCheck.contains(downedListModel)) {
                    mDowedCheck.add(downedListModel);
                }
            } else {
                if (mDowedCheck.contains(downedListModel)) {
                    mDowedCheck.remove(downedListModel);
                }
            }
            if(mOnOptTaskListener!=null){
                mOnOptTaskListener.onCheckChange(mDowedCheck.size()+mDowingCheck.size(),mEdDatas.size()+mIngDatas.size());
            }

        }
    }
}
