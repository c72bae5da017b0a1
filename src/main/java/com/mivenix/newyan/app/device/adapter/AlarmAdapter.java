/*
 * Shows AlarmModel rows on top of BaseRecyclerViewAdpter, which draws the empty state from the
 * icon and text given to the constructor. The selection lives in mCheckData, a subset of mList
 * updated by the row checkboxes, setSelectAll, onRefreshData and deleteMessage; after each change
 * notifyCheckChange reports the checked count and the total to the OnCheckChangeListener. Outside
 * edit mode a tap or long press goes to OnRecyclerViewListener with the row position.
 */
package com.mivenix.newyan.app.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatato.newyanmodel.model.AlarmModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.model.MessageInformation;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a device's shock or fence alarms (message and time). In edit mode every row shows a
 * checkbox; the checked alarms are what getCheckIds returns and deleteMessage removes.
 */
public class AlarmAdapter extends BaseRecyclerViewAdpter {

    /**
     * The list is shared with the caller, not copied; deleteMessage removes alarms from it
     * directly.
     */
    private final List<AlarmModel> mList;
    /**
     * contains, remove and retainAll on this list compare models with AlarmModel's equals.
     */
    private final ArrayList<AlarmModel> mCheckData = new ArrayList<>();
    private boolean isEdit = false;
    private OnRecyclerViewListener mRecyclerViewListener;
    private OnCheckChangeListener mOnCheckChangeListener;

    public AlarmAdapter(Context context, List<AlarmModel> list, int emptyresid, String emptystr) {
        super(context);
        mList = list;
        mEmptyIconResId = emptyresid;
        mEmptyStr = emptystr;
    }

    public void setmRecyclerViewListener(OnRecyclerViewListener recyclerViewListener) {
        mRecyclerViewListener = recyclerViewListener;
    }

    public void setmOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        mOnCheckChangeListener = onCheckChangeListener;
    }

    /** Leaving edit mode drops the selection. */
    public void setEdit(boolean edit) {
        // Rows are not redrawn here, so checkboxes show or hide only after the caller refreshes
        // the list, and clearing the selection on leave does not call the check listener.
        isEdit = edit;
        if (!edit) {
            mCheckData.clear();
        }
    }

    /** Checks every alarm, or none. */
    public void setSelectAll(boolean selectAll) {
        mCheckData.clear();
        if (selectAll) {
            mCheckData.addAll(mList);
        }
        notifyCheckChange();
    }

    /** The list changed (refresh): forget checks of alarms that are gone. */
    public void onRefreshData() {
        // Example: with 5 alarms checked, a refresh that drops two of them leaves 3 checked, and
        // the listener hears 3 out of the new total.
        mCheckData.retainAll(mList);
        notifyCheckChange();
    }

    /** Ids of the checked alarms (the server's alarm ids). */
    public List<Long> getCheckIds() {
        List<Long> ids = new ArrayList<>();
        for (AlarmModel model : mCheckData) {
            // Each checked model's id is widened to long, in the order the models sit in
            // mCheckData.
            ids.add((long) model.getId());
        }
        return ids;
    }

    /**
     * Removes the checked alarms from the list and the stored alarm messages with the same time
     * from the local database.
     */
    public void deleteMessage() {
        // Stored messages are matched by time only, so every stored message with that time is
        // deleted; an alarm with no time is removed from the list without touching the database.
        for (AlarmModel model : mCheckData) {
            if (model.getTime() != null) {
                new Delete().from(MessageInformation.class)
                        .where(Condition.column(NameAlias.joinNames("=", "time")).is(model.getTime()))
                        .execute();
            }
            mList.remove(model);
        }
        mCheckData.clear();
        // Rows are redrawn first, and then the listener hears zero checked and the reduced total.
        notifyDataSetChanged();
        notifyCheckChange();
    }

    private void notifyCheckChange() {
        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onCheckChange(mCheckData.size(), mList.size());
        }
    }

    @Override
    public boolean isEmpty() {
        return mList.isEmpty();
    }

    @Override
    public int getDataCount() {
        return mList.size();
    }

    @Override
    public int getCustomItemViewType(int position) {
        return 0;
    }

    @Override
    public int getEmptyHeight() {
        // The empty view height is mHeight less the toolbar height and one item height, both read
        // from dimension resources.
        return mHeight - getPSByDId(R.dimen.toolbarheight) - getPSByDId(R.dimen.item_wifi_height);
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, the view has no layout params, so full-width wrap-content
        // params are set by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AlarmViewHolder(view);
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlarmViewHolder alarmHolder = (AlarmViewHolder) holder;
        AlarmModel model = mList.get(position);
        alarmHolder.position = position;
        alarmHolder.mContent.setText(model.getMessage());
        alarmHolder.mTime.setText(model.getTime());
        // binding stays true around setChecked so the checkbox listener ignores changes made while
        // binding; otherwise a recycled row would add or drop a model from the selection.
        alarmHolder.binding = true;
        alarmHolder.mSelect.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        alarmHolder.mSelect.setChecked(isEdit && mCheckData.contains(model));
        alarmHolder.binding = false;
    }

    class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        TextView mContent;
        TextView mTime;
        CheckBox mSelect;
        int position;
        boolean binding;

        AlarmViewHolder(View view) {
            super(view);
            mContent = (TextView) view.findViewById(R.id.alarm_content);
            mTime = (TextView) view.findViewById(R.id.alarm_time);
            mSelect = (CheckBox) view.findViewById(R.id.cxb_select);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            mSelect.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // In edit mode a tap on the row toggles the checkbox, which then updates the selection
            // through onCheckedChanged.
            if (isEdit) {
                mSelect.setChecked(!mSelect.isChecked());
            } else if (mRecyclerViewListener != null) {
                mRecyclerViewListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mRecyclerViewListener != null) {
                mRecyclerViewListener.onLongItemClick(position);
            }
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The bound position can point past the end after items were removed and before the
            // rows are redrawn; such changes are ignored.
            if (binding || position >= mList.size()) {
                return;
            }
            AlarmModel model = mList.get(position);
            if (isChecked) {
                // Skipping models already present keeps the count passed to the listener equal to
                // the number of distinct checked models.
                if (!mCheckData.contains(model)) {
                    mCheckData.add(model);
                }
            } else {
                mCheckData.remove(model);
            }
            notifyCheckChange();
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        void onLongItemClick(int position);
    }
}
