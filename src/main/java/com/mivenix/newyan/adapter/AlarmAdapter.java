/*
 * Lists message and alarm entries in a RecyclerView, one row per MessageInformation, with the
 * time, the content text and a progress spinner while the entry is sending. The type string given
 * to the constructor is read once per created ViewHolder and sets where the content bubble sits
 * and which background it uses. Binding always reads from the list held in messageInformations.
 * Replacing that list does not notify the adapter, so the caller must notify it for rows to
 * refresh.
 */
package com.mivenix.newyan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welteza.entity.MessageInformation;
import com.mivenix.newyan.R;

import java.util.List;

/**
 * 消息界面消息和报警的adapter
 *
 */

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder> {

    private List<MessageInformation> messageInformations;
    private Context context;
    /**
     * Matched with endsWith in each ViewHolder constructor: "message" aligns the bubble right,
     * "alarm" aligns it left, and any other value adds no alignment rule and no margins.
     */
    private String type;//报警还是消息的标志

    /**
     * Swaps the backing list only; RecyclerView keeps showing old rows until the caller calls a
     * notify method.
     */
    public void setMessageInformations(List<MessageInformation> messageInformations) {
        this.messageInformations = messageInformations;
    }

    public AlarmAdapter(Context context, List<MessageInformation> messageInformations, String type) {
        this.messageInformations = messageInformations;
        this.context = context;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //生成item并实例化
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alarm_recyler_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        viewHolder.position = position;
        viewHolder.time.setText(messageInformations.get(position).getTime());
        viewHolder.content.setText(messageInformations.get(position).getContent());

        // "text" clears the compound drawable so a recycled holder that showed a point icon loses
        // it, and "point" adds the position_message icon on the left. Any other type keeps
        // whatever drawable the recycled view last had. A null content type throws
        // NullPointerException here.
        if (messageInformations.get(position).getContent_type().equals("text")) {
            viewHolder.content.setCompoundDrawables(null, null, null, null);
        } else if (messageInformations.get(position).getContent_type().equals("point")) {
            setDrawable(context.getResources().getDrawable(R.drawable.position_message), viewHolder.content);
        }

        // GONE rather than INVISIBLE, so a row that is not sending reserves no space for the
        // spinner.
        if (messageInformations.get(position).isSending()) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null from construction on, since the count reads it directly.
        return messageInformations.size();
    }

    /**
     * An inner (non-static) class, so its constructor can read the adapter's type field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView time;
        public TextView content;
        public int position;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.alarm_item_tvtime);
            content = (TextView) itemView.findViewById(R.id.alarm_item_tvcontent);
            progressBar = (ProgressBar) itemView.findViewById(R.id.alarm_item_progress);

            // These params replace the content view's layout params from the XML with wrap-content
            // sizing. The alignment rule and the 20-pixel side margins are then added to them.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (type.endsWith("message")) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(20, 0, 20, 0);
                content.setBackground(content.getResources().getDrawable(R.drawable.message_back));
            } else if (type.endsWith("alarm")) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                content.setBackground(content.getResources().getDrawable(R.drawable.alarm_left));
                layoutParams.setMargins(20, 0, 20, 0);
            }
            content.setLayoutParams(layoutParams);

        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size before it is placed at the left of the text.
     */
    public void setDrawable(Drawable drawable, TextView tv) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }
}
