/*
 * Lists captured pictures and videos from History entries, choosing a photo or video row layout
 * from each entry's type string. Row selection lives in the public static checks array, one flag
 * per position. Each row's checkbox writes to it, and the saved value is reapplied whenever a row
 * is bound, so selections survive row recycling. The flag passed at construction shows or hides
 * every checkbox. Tapping a picture or the play icon hands the file to an external viewer. Each
 * row's time label comes from the number before the first dot in the file name, read as epoch
 * milliseconds.
 */
package com.brarolia.gts.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.bean.History;
import com.brarolia.gts.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<History> list;
    private History history;
    Context context;
    /**
     * Public and static, so it can be read without an adapter reference. Each new adapter replaces
     * it with an all-false array sized to its list, which drops earlier selections.
     */
    public static boolean[] checks;
    /**
     * True shows the checkboxes on every row and false hides them; the value is fixed for this
     * adapter's lifetime.
     */
    private boolean flag;

    public HistoryListAdapter(Context context, ArrayList<History> list,
            boolean flag)
    {
        inflater = LayoutInflater.from(context);
        checks = new boolean[list.size()];
        this.context = context;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public int getCount()
    {
        if (list.size() == 0)
        {
        }
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        history = list.get(position);
        // Types are compared exactly. Any type other than "picture" or "video" returns convertView
        // as it was passed in.
        if (history.getType().equals("picture"))
        {
            ViewHolderImage viewHolderImage;
            // Holders are stored under a separate tag key for each row kind. A recycled video row
            // therefore has no image holder, and it is re-inflated as a photo row rather than
            // misused.
            if (convertView == null || convertView.getTag(R.id.type_image) == null)
            {
                viewHolderImage = new ViewHolderImage();
               
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.c1_history_photo_item, null);
                    viewHolderImage.iv_pic = (ImageView) convertView
                            .findViewById(R.id.iv_pic);
                    viewHolderImage.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    viewHolderImage.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    viewHolderImage.cb_check = (CheckBox) convertView
                            .findViewById(R.id.cb_check);
                    convertView.setTag(R.id.type_image, viewHolderImage);
               
               
            }
            else
            {
                viewHolderImage = (ViewHolderImage) convertView.getTag(R.id.type_image);
          
            }
            if (flag)
            {
                viewHolderImage.cb_check.setVisibility(View.VISIBLE);    
            }
            else
            {
                viewHolderImage.cb_check.setVisibility(View.GONE);
            }
            
            // The bitmap is decoded from the file path on every bind, on the UI thread.
            viewHolderImage.iv_pic.setImageBitmap(Utils.getLoacalBitmap(history
                    .getPath()));
            viewHolderImage.iv_pic.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    File file = new File(list.get(position).getPath());
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "image/*");
                    // The new-task flag lets the start succeed even when the context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            final int pos = position;
            // The listener is replaced before setChecked, so restoring the state triggers this
            // row's own listener and writes checks[pos] with its own value. If the old listener
            // were still attached, the recycled row's previous position would receive this row's
            // state.
            viewHolderImage.cb_check
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked)
                        {
                            
                            checks[pos] = isChecked;
                        }
                    });
            viewHolderImage.cb_check.setChecked(checks[pos]);
            // For a name such as "1234.jpg", the split yields "1234", which is parsed as a
            // millisecond timestamp and formatted in the device time zone. A name whose part
            // before the first dot is not a number throws NumberFormatException.
            String time = history.getName().split("\\.")[0];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strs = sdf.format(new Date(Long.valueOf(time)));
            viewHolderImage.tv_time.setText(strs);
            viewHolderImage.tv_name.setText(history.getName());
        }
        else if (history.getType().equals("video"))
        {
            ViewHolderVideo viewHolderVideo;
            // The same per-kind tag check as in the photo branch, here under the video key.
            if (convertView == null || convertView.getTag(R.id.type_video) == null)
            {
                viewHolderVideo = new ViewHolderVideo();
              
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.c1_history_video_item, null);
                    viewHolderVideo.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    viewHolderVideo.tv_long = (TextView) convertView
                            .findViewById(R.id.tv_long);
                    viewHolderVideo.tv_time = (TextView) convertView
                            .findViewById(R.id.tv_time);
                    viewHolderVideo.cb_check = (CheckBox) convertView
                            .findViewById(R.id.cb_check);
                viewHolderVideo.iv_play = (ImageView) convertView
                            .findViewById(R.id.iv_play);
                    convertView.setTag(R.id.type_video, viewHolderVideo);
             
                
            }
            else
            {
                viewHolderVideo = (ViewHolderVideo) convertView.getTag(R.id.type_video);
            
            }
            if (flag)
            {
                viewHolderVideo.cb_check.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolderVideo.cb_check.setVisibility(View.GONE);
            }
            final int pos = position;
            viewHolderVideo.cb_check
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked)
                        {
                            checks[pos] = isChecked;
                        }
                    });
            // The same ordering as in the photo row: this row's listener is attached before the
            // saved state is applied.
            viewHolderVideo.cb_check.setChecked(checks[pos]);
            String time = history.getName().split("\\.")[0];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strs = sdf.format(new Date(Long.valueOf(time)));
            
            viewHolderVideo.tv_name.setText(history.getName());
            // The duration text is shown exactly as stored, with no formatting.
            viewHolderVideo.tv_long.setText(history.getTimelength());
            viewHolderVideo.tv_time.setText(strs);
            viewHolderVideo.iv_play.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent it = new Intent(Intent.ACTION_VIEW);    
                    // The MIME type is fixed to video/mp4, whatever the file's extension.
                    it.setDataAndType(Uri.fromFile(new File(list.get(position).getPath())), "video/mp4");  
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it); 
                }
            });
        }
        
        return convertView;
    }
    
    private static class ViewHolderVideo
    {
        TextView tv_name;
        TextView tv_time;
        TextView tv_long;
        CheckBox cb_check;
        ImageView iv_play;
    }
    
    private static class ViewHolderImage
    {
        TextView tv_name;
        TextView tv_time;
        ImageView iv_pic;
        CheckBox cb_check;
    }
}
