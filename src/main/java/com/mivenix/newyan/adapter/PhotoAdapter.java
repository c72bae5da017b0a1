/*
 * Shows stored photo and video files in a RecyclerView, one PhotoInformation per row. For a file
 * that exists on disk, a row shows the date and time split from fileTime, the device id, a play
 * icon for any file type other than 1, and a thumbnail requested from ImageLoader. A missing file
 * gets placeholder text and a fixed image instead. Taps on the thumbnail go to the
 * OnItemClickListener with the bound position.
 */
package com.mivenix.newyan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteza.entity.PhotoInformation;
import com.welteza.util.image.ImageLoader;
import com.mivenix.newyan.R;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private List<PhotoInformation> fileDatas = null;
    /**
     * Set in onCreateViewHolder, which RecyclerView runs for a holder before binding it, so
     * onBindViewHolder can use it. It is obtained with 3 and LIFO as arguments.
     */
    private ImageLoader mImageLoader;

    public PhotoAdapter(List<PhotoInformation> fileDatas) {
        this.fileDatas = fileDatas;
    }

    public List<PhotoInformation> getFileDatas() {
        return this.fileDatas;
    }

    /**
     * Replaces the list without notifying; rows refresh only after the caller notifies the
     * adapter.
     */
    public void setFileDatas(List<PhotoInformation> fileDatas) {
        this.fileDatas = fileDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //生成item并实例化
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photo_lv_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PhotoInformation filePhoto = fileDatas.get(position);
        viewHolder.position = position;
        // Existence is checked on every bind, so a file deleted after loading shows the
        // placeholder on its next bind.
        File tempFile = new File(filePhoto.getFilePath());
        if (tempFile.exists()) {
            // fileTime must hold a space: a value "d t" gives date "d" and time "t". A value with
            // no space throws ArrayIndexOutOfBoundsException when [1] is read.
            viewHolder.tv_date.setText(filePhoto.getFileTime().split(" ")[0]);
            viewHolder.tv_time.setText(filePhoto.getFileTime().split(" ")[1]);
            viewHolder.tv_device.setText(filePhoto.getDeviceId());
            if (filePhoto.getFileType() == 1) {
                // INVISIBLE keeps the icon's space, so type-1 rows keep the same layout as the
                // others.
                viewHolder.img_play.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.img_play.setVisibility(View.VISIBLE);
            }
            mImageLoader.loadImage(filePhoto.getFilePath(), viewHolder.img_photo, false, filePhoto.getFileType());
        } else {
            // The text fields are all reset because the holder may be reused from an existing
            // file's row.
            viewHolder.tv_device.setText("");
            viewHolder.tv_date.setText("文件不存在");
            viewHolder.tv_time.setText("文件不存在");
            viewHolder.img_photo.setImageResource(R.drawable.c0_device_1);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return fileDatas.size();
    }


    public interface OnItemClickListener {
        void onitemclick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView img_photo;
        private TextView tv_date;
        private TextView tv_time;
        private TextView tv_device;
        private ImageView img_play;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            img_photo = (ImageView) itemView.findViewById(R.id.home_im_lastShow);
            // Only the thumbnail takes clicks, not the whole row.
            img_photo.setOnClickListener(this);

            tv_date = (TextView) itemView.findViewById(R.id.photoItem_tv_data);
            tv_time = (TextView) itemView.findViewById(R.id.photoItem_tv_time);

            tv_device = (TextView) itemView.findViewById(R.id.photoItem_tv_device);
            img_play = (ImageView) itemView.findViewById(R.id.photoItem_image_video);
        }

        @Override
        public void onClick(View v) {
            // Must have a listener set before any tap, since it is called with no null check.
            onItemClickListener.onitemclick(position);
        }
    }
}
