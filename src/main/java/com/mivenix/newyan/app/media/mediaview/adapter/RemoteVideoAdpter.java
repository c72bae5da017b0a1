/*
 * Lists downloaded remote video tasks in a RecyclerView and supports two modes. In normal mode,
 * tapping a row plays its local file and the close icon deletes that task after a confirm dialog.
 * In selection mode, switched with setCheck, rows show a checkbox instead, and the chosen tasks
 * collect in mCheckData. mDatas is the caller's list, and it is changed in place by deletions,
 * which then redraw the adapter. ViewHolder handlers read and update the adapter's selection
 * state, and mOnItemClick carries out playback and single deletes.
 */
package com.mivenix.newyan.app.media.mediaview.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivenix.newyan.R;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.tools.FileUtils;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.tools.ToastFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RemoteVideoAdpter extends BaseRecyclerViewAdpter {
    /**
     * This is the caller's list, held by reference, so removals here also change the caller's
     * copy.
     */
    List<RemoteVideoTask> mDatas;
    /**
     * Membership checks here use RemoteVideoTask.equals, both when binding rows and when tinting
     * thumbnails.
     */
    ArrayList<RemoteVideoTask> mCheckData = new ArrayList<>();
    LinkedHashMap<String,List<RemoteVideoTask>> mMap = new LinkedHashMap<>();
    boolean isCheckDataAll = false;
    /**
     * setCheck only stores this flag. Rows show the change when they are next bound.
     */
    boolean isCheck = false;
    OnCheckChangeListener mOnCheckChangeListener;
    private Context context;
    private final DisplayImageOptions mOptions;

    public void setmOnCheckChangeListener(OnCheckChangeListener mOnCheckChangeListener) {
        this.mOnCheckChangeListener = mOnCheckChangeListener;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * This replaces the selection with every task or with none, then redraws.
     * mOnCheckChangeListener is not told about the change.
     */
    public void setCheckDataAll(boolean checkDataAll) {
        isCheckDataAll = checkDataAll;
        mCheckData.clear();
        if(isCheckDataAll){
            mCheckData.addAll(mDatas);
        }
        notifyDataSetChanged();
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * datas must not be null, because isEmpty and getDataCount call it directly. The empty text
     * and icon are handed to base-class fields.
     */
    public RemoteVideoAdpter(Context context, int emptyresid, String emptyStr, List<RemoteVideoTask> datas) {
        super(context);
        mEmptyStr = emptyStr;
        mEmptyIconResId = emptyresid;
        this.context = context;

        mDatas = datas;
        mOptions = SimplifyFactory.getImageOption();
    }
    @Override
    public int getEmptyHeight() {
        // The empty area is the base height minus the tab bar, the toolbar and one item height,
        // each read as pixels from a dimension resource.
        return mHeight - getPSByDId(R.dimen.tab_height) - getPSByDId(R.dimen.toolbarheight) - getPSByDId(R.dimen.item_wifi_height);
    }

    @Override
    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    @Override
    public int getCustomItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public int getDataCount() {
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.remotevideo_list_item,
                        parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RemoteVideoTask item = mDatas.get(position);
        ViewHolder holder = (ViewHolder) viewHolder;
        // The position is stored before setChecked below. Any checked-change event that call fires
        // will then act on this row's task, not on the task the recycled holder showed before.
        holder.position = position;
        holder.mtv_devicename.setText(SimplifyFactory.getShowName(item.getDeviceName(),item.getDeviceId()));
        holder.mtv_totalsize.setText(SimplifyFactory.getKBMGB(item.getTotalSize()));
        String time =  parseNameTotime(item.getName());
        // This shows the task's date followed by the time taken from its name.
        holder.mtv_videoname.setText(TimeFactory.parseToYYYYMMDD(item.getTime())+"  "+time);
        holder.tv_savepath.setText(item.getLocalPath());
        String url = "file://"+item.getLocalPath();

        ImageLoader.getInstance().displayImage(url, new ImageViewAware(holder.iv_image), mOptions,new ImageLoadListener(holder.iv_image,item));
        // In selection mode the checkbox replaces the close icon and reflects whether this task is
        // in mCheckData.
        if(isCheck) {
            boolean check = mCheckData.contains(item);
            holder.cxb_select.setVisibility(View.VISIBLE);
            holder.iv_close.setVisibility(View.GONE);
            holder.cxb_select.setChecked(check);
        }else{
            holder.cxb_select.setChecked(false);
            holder.cxb_select.setVisibility(View.GONE);
            holder.iv_close.setVisibility(View.VISIBLE);
            // Outside selection mode the thumbnail is reset to its light tint, so a dark tint left
            // from an earlier selection does not carry over.
            SimplifyFactory.ViewtoLight(holder.iv_image);
        }
    }

    /**
     * This takes characters 4 to 9 of name and adds colons after the second and fourth of them.
     * For example, "abcd123456xy" gives "123456", then "12:3456", then "12:34:56". A name shorter
     * than ten characters makes substring throw.
     */
    private String parseNameTotime(String name) {
        String time =  name.substring(4,10);
        //将时间格式化
        StringBuffer buffer = new StringBuffer(time);
        buffer.insert(2,":");
        buffer.insert(5,":");
        return new String(buffer);
    }


    /**
     * Removes the selected tasks from the list and deletes their records; local files are left in
     * place and mCheckData is then cleared.
     */
    public void deleteSelectData(){
        // removeAll matches tasks by equals. mOnCheckChangeListener is not notified of the emptied
        // selection.
        mDatas.removeAll(mCheckData);
        for(RemoteVideoTask task:mCheckData){
            // Each selected task's record is deleted, while its local file stays in place.
            task.delete();
        }
        mCheckData.clear();
        isCheckDataAll = false;
        notifyDataSetChanged();
    }

    /**
     * Sets the thumbnail tint after each load: dark if the task is selected and light otherwise.
     * This only happens in selection mode, and it runs whether the load succeeded or failed.
     */
    public class ImageLoadListener implements ImageLoadingListener {

        Object mObject;
        ImageView mImageView;

        public ImageLoadListener(ImageView imageView, Object object){
            mObject = object;
            mImageView = imageView;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if(isCheck) {
                boolean check = mCheckData.contains(mObject);
                if (check) {
                    SimplifyFactory.ViewtoDack(mImageView);
                } else {
                    SimplifyFactory.ViewtoLight(mImageView);
                }
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if(isCheck) {
                boolean check = mCheckData.contains(mObject);
                if (check) {
                    SimplifyFactory.ViewtoDack(mImageView);
                } else {
                    SimplifyFactory.ViewtoLight(mImageView);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }
    interface OnItemClick{
        void onItemClick(RemoteVideoTask downedListModel, int position);
        void onDeleteClick(RemoteVideoTask downedListModel, int position);
    }
    /**
     * These are the default row actions that the holder's click handlers delegate to.
     */
    OnItemClick mOnItemClick = new OnItemClick(){

        @Override
        public void onItemClick(RemoteVideoTask task,int pos) {
            Intent it;
            try {
                // The chooser opens any app that can view video at the file URI. Any exception
                // raised while building or starting the intent is logged and shown as a toast.
                it = new Intent(Intent.ACTION_VIEW);
                it.addCategory(Intent.CATEGORY_DEFAULT);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String filepath = task.getLocalPath();
                File file = new File(filepath);
                Uri uri = Uri.fromFile(file);
                it.setDataAndType(uri, "video/*");
                mContext.startActivity(Intent.createChooser(it, mContext.getResources()
                        .getString(R.string.title_playvideo)));
            } catch (Exception e) {
                e.printStackTrace();
                ToastFactory.showToastShort(mContext, R.string.error_novideo);
            }
        }

        @Override
        public void onDeleteClick(final RemoteVideoTask downedListModel, final int position) {
            MaterialDialogUtil.getMaterialDialog(context)
                    .title(R.string.pt_warmprompt).content(
                    R.string.pt_issuredeletedown)
                    .neutralText(R.string.pt_cancel)
                    .negativeText(R.string.pt_ok)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The button labelled OK is the dialog's negative action, so NEGATIVE
                            // means the delete is confirmed and the neutral Cancel button does
                            // nothing.
                            if (which == DialogAction.NEGATIVE) {
                                // position is the layout position captured when the close icon was
                                // tapped. The row is removed by index, and then both the file and
                                // the record are deleted.
                                mDatas.remove(position);
                                notifyDataSetChanged();
                                // 删除本地文件和数据库信息
                                deleteEdTask(downedListModel, true);
                            }
                        }
                    })
                    .show();
        }
    };
    public void deleteEdTask(RemoteVideoTask remoteVideoTask,Boolean removeFile) {
        // The local file is removed only when removeFile is true and a path is set, but the task's
        // record is deleted in every case.
        if (remoteVideoTask.getLocalPath() != null && removeFile) {
            FileUtils.deleteFileDir(remoteVideoTask.getLocalPath());
        }
        remoteVideoTask.delete();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cxb_select)
        CheckBox cxb_select;
        @BindView(R.id.iv_close)
        ImageView iv_close;
        @BindView(R.id.mtv_devicename)
        TextView mtv_devicename;
        @BindView(R.id.mtv_videoname)
        TextView mtv_videoname;
        @BindView(R.id.tv_savepath)
        TextView tv_savepath;
        @BindView(R.id.mtv_totalsize)
        TextView mtv_totalsize;
        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.ll_content)
        LinearLayout ll_content;
        @BindView(R.id.tv_head)
        TextView tv_head;
        /**
         * This position is set on each bind and read only by onCheckedChanged. The click handlers
         * use getLayoutPosition instead.
         */
        int position;

        /**
         * Keeps mCheckData free of duplicates, recomputes whether every row is selected, and
         * reports the selected and total counts to the listener.
         */
        @OnCheckedChanged({R.id.cxb_select})
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
           RemoteVideoTask downedListModel = mDatas.get(position);
            if(isChecked){
                if(!mCheckData.contains(downedListModel)){
                    mCheckData.add(downedListModel);
                }
            }else{
                if(mCheckData.contains(downedListModel)){
                    mCheckData.remove(downedListModel);
                }
            }
            // For example, three selected out of three tasks sets isCheckDataAll to true, and two
            // out of three sets it to false.
            if(mCheckData.size() == mDatas.size()){
                isCheckDataAll = true;
            }else{
                isCheckDataAll = false;
            }
            if(mOnCheckChangeListener != null){
                mOnCheckChangeListener.onCheckChange(mCheckData.size(),mDatas.size());
            }
        }

        @OnClick(R.id.iv_close)
        public void onDelete() {
            if (mOnItemClick != null) {
                mOnItemClick.onDeleteClick(mDatas.get(getLayoutPosition()), getLayoutPosition());
            }
        }

        @OnClick(R.id.ll_content)
        public void itemClick() {
            // In selection mode, a row tap toggles the checkbox, and its listener then updates
            // mCheckData. Otherwise the tap plays the video.
            if(isCheck) {
                if(cxb_select.isChecked()){
                    cxb_select.setChecked(false);
                }else{
                    cxb_select.setChecked(true);
                }
            }else if (mOnItemClick != null) {
                mOnItemClick.onItemClick(mDatas.get(getLayoutPosition()), getLayoutPosition());
            }
        }

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields and connects the @OnClick and
            // @OnCheckedChanged handlers for this row.
            ButterKnife.bind(this, itemView);
        }
    }

}
