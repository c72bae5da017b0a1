/*
 * RecyclerView adapter for the right panel. Each AdptMd_RV's own type is used as the view type, so
 * group titles and content rows get separate layouts and holders. Binding a content row first
 * resets its icon, badge and enabled state. Only after that may the row's AdptUri listener change
 * it in onShow. The holders' views are public so those listeners can reach fields such as
 * tv_number.
 */
package com.mivenix.newyan.app.main.right.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.main.right.model.AdptMd_RV;
import com.mivenix.newyan.app.main.right.model.AdptUri;

import java.util.List;

/**
 * Rows of the right panel: group titles and content rows. A content row's AdptUri decides what a
 * tap opens, and a listener-backed one may also fill the row (e.g. an unread badge) in onShow.
 */
public class RightRecyclerViewAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<AdptMd_RV> mDatas;

    public RightRecyclerViewAdpter(Context context, List<AdptMd_RV> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type is used directly as the view type. onCreateViewHolder gives the title
        // layout only to TYPE_TITLE and the content layout to every other value.
        return mDatas.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AdptMd_RV.TYPE_TITLE) {
            return new TitleViewHolder(inflater.inflate(R.layout.right_item_title, parent, false));
        }
        return new ContentViewHolder(inflater.inflate(R.layout.right_item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AdptMd_RV data = mDatas.get(position);
        // This checks the holder's class instead of the data's type. The two agree because
        // onCreateViewHolder chooses the holder by that same type.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).tv_title.setText(data.getContext());
            return;
        }
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        contentHolder.tv_context.setText(data.getContext());
        // A resId of 0 means no icon. Clearing the image stops a recycled holder from showing the
        // previous row's icon.
        if (data.getResId() != 0) {
            contentHolder.iv_icon.setImageResource(data.getResId());
        } else {
            contentHolder.iv_icon.setImageDrawable(null);
        }
        // The badge is hidden on every bind, and only an onShow listener may show it again. That
        // way a reused holder never shows another row's count.
        contentHolder.tv_number.setVisibility(View.GONE);
        // setEnabled marks the row's view itself; taps are also checked against the data in the
        // listener below.
        contentHolder.itemView.setEnabled(data.isEnable());
        AdptUri uri = data.getUri();
        // onShow runs only for a uri that has a listener and whose isTransfor is false. A uri with
        // isTransfor true gets no onShow call, even when it has a listener.
        if (uri != null && !uri.isTransfor() && uri.getAdptUriListener() != null) {
            uri.getAdptUriListener().onShow(mContext, contentHolder, data);
        }
        contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the row's flag at tap time, so a setEnable made after the last
                // bind still decides whether the tap opens anything.
                if (data.isEnable()) {
                    AdptUri.startToUri(mContext, data.getUri());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holder for group title rows; it has only the title text view.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holder for content rows, public together with its fields so that onShow listeners elsewhere
     * can change the icon, text or badge.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_icon;
        public TextView tv_context;
        public TextView tv_number;

        public ContentViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_context = (TextView) itemView.findViewById(R.id.tv_context);
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }
}
