/*
 * Lists seven selectable track spans labelled in days and highlights one of them. The selected
 * index is stored in the adapter and compared on every bind. Taps report the tapped index through
 * the listener, and the caller is expected to call setPosition and redraw.
 */
package com.mivenix.newyan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivenix.newyan.R;

/**
 * Horizontal choice of the track span: position 0 is one day, position n is n + 1 days. The chosen
 * position is drawn highlighted.
 */
public class TrackRecylerAdapter extends RecyclerView.Adapter<TrackRecylerAdapter.ViewHolder> {

    /** Longest span offered, in days. */
    private static final int MAX_DAYS = 7;

    private Context context;
    /**
     * Index of the highlighted item, starting at 0 (one day). It is only read during binding, so a
     * change shows only after the items are bound again.
     */
    private int position = 0;
    private OnItemClickListener onItemClickListener;

    public TrackRecylerAdapter(Context context) {
        this.context = context;
    }

    public interface OnItemClickListener {
        void onitemclick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Marks the chosen span; call notifyDataSetChanged to redraw. */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.track_recyler_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Holders are recycled, so the index a click reports is refreshed on every bind. Index 2
        // shows "3天".
        viewHolder.position = position;
        viewHolder.textView.setText((position + 1) + "天");
        boolean chosen = position == this.position;
        viewHolder.textView.setSelected(chosen);
        // The selected state and the text colour are both set on every bind. Otherwise a recycled
        // view could keep the highlight of an item bound earlier.
        viewHolder.textView.setTextColor(context.getResources().getColor(chosen ? R.color.bule_500 : R.color.black));
    }

    @Override
    public int getItemCount() {
        return MAX_DAYS;
    }

    /**
     * Not static, so that a click can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.track_recyler_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener has been set.
            if (onItemClickListener != null) {
                onItemClickListener.onitemclick(position);
            }
        }
    }
}
