/*
 * Lists FenceModel entries with name, description and radius, lets the user pick fences in edit
 * mode, and turns the picks into id values. Binding draws each row from mList and shows either the
 * sort button or a checkbox depending on isEdit. The holder's check listener keeps mCheckData in
 * step with the boxes, while setSelectAll replaces mCheckData wholesale and rebinds every row.
 * getDeleteFencesIds then reads mCheckData. The edit button opens AddFenceActivity with the row's
 * fence, and row taps and long presses go to OnRecyclerViewListener.
 */
package com.mivenix.newyan.app.device.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.AddFenceActivity;
import com.mivenix.newyan.app.device.activity.ForeignAddFenceActivity;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.model.FenceModel;

import java.util.ArrayList;
import java.util.List;

public class FenceAdapter extends BaseRecyclerViewAdpter {
    OnCheckChangeListener mOnCheckChangeListener;
    private Context ctx;
    private boolean isEdit = false;
    private boolean isSelectAll = false;
    /**
     * Checked fences with no duplicates; contains and remove rely on FenceModel's equals.
     */
    ArrayList<FenceModel> mCheckData = new ArrayList<>();
    private OnRecyclerViewListener onRecyclerViewListener;
    private List<FenceModel> mList;

    /**
     * mEmptyStr and mEmptyIconResId are fields of the base adapter; the list is kept by reference,
     * not copied.
     */
    public FenceAdapter(Context context, List<FenceModel> list, int emptReivId, String emptyStr) {
        super(context);
        mEmptyStr = emptyStr;
        mEmptyIconResId = emptReivId;
        mList = list;
        ctx = context;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public void setmOnCheckChangeListener(OnCheckChangeListener mOnCheckChangeListener) {
        this.mOnCheckChangeListener = mOnCheckChangeListener;
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the row gets no list layout params, hence the explicit full-width,
        // wrap-height params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fence_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new FenceViewHolder(view);
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FenceViewHolder fenceHolder = (FenceViewHolder) holder;
        // Set before setChecked for the same reason as in other holders here: onCheckedChanged
        // reads mList at this position.
        fenceHolder.position = position;
        FenceModel fenceModel = mList.get(position);
        if (isEdit) {
            fenceHolder.masort.setVisibility(View.GONE);
            fenceHolder.mselect.setVisibility(View.VISIBLE);
            // A box shows as checked when its fence is in mCheckData, so a rebind keeps the
            // current selection.
            if (isSelectAll) {
                boolean check = mCheckData.contains(fenceModel);
                 fenceHolder.mselect.setChecked(check);
            } else {
                fenceHolder.mselect.setChecked(mCheckData.contains(fenceModel));
            }
        } else {
            fenceHolder.masort.setVisibility(View.VISIBLE);
            fenceHolder.mselect.setVisibility(View.GONE);
        }
        // Names longer than 18 characters are cut to their first 19 and get "..."; a 25-character
        // name shows 19 characters plus the ellipsis, while an 18-character one shows whole.
        if (fenceModel.getName().length() > 18) {
            String fenceName = fenceModel.getName().substring(0, 19);
            fenceHolder.mfence_name.setText(fenceName + "...");
        } else {
            fenceHolder.mfence_name.setText(fenceModel.getName());
        }
        fenceHolder.mfence_address.setText(fenceModel.getDescription());
        // The radius is followed by a space and the localized meter string, e.g. 200 becomes "200
        // " plus that string.
        fenceHolder.mradus.setText(fenceModel.getRadius() + " " + ctx.getString(R.string.meter));
    }


    /**
     * Clearing first means deselect-all empties mCheckData and select-all holds each item of mList
     * once. notifyDataSetChanged rebinds rows so boxes match, and the check listener only hears
     * about boxes that flip during that rebind.
     */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        mCheckData.clear();
        if (isSelectAll) {
            mCheckData.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getEmptyHeight() {
        return mHeight - getPSByDId(R.dimen.tab_height) - getPSByDId(R.dimen.toolbarheight) - getPSByDId(R.dimen.item_wifi_height);
    }

    public Boolean getEdit() {
        return isEdit;
    }

    public void setEdit(Boolean edit) {
        // Only the flag changes; the caller must refresh the adapter for the sort button and
        // checkbox to swap.
        isEdit = edit;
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

    /**
     * Returns null, not an empty list, when nothing is checked; otherwise it returns Long.valueOf
     * of each checked fence's getIdMember, in mCheckData order.
     */
    public List<Long> getDeleteFencesIds() {
        if (mCheckData.size() > 0) {
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < mCheckData.size(); i++) {
                FenceModel model = mCheckData.get(i);
                ids.add(Long.valueOf(model.getIdMember()));
            }
            return ids;
        }
        return null;
    }

    class FenceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        @BindView(R.id.fence_name)
        TextView mfence_name;
        @BindView(R.id.edit)
        ImageButton medit;
        @BindView(R.id.fence_address)
        TextView mfence_address;
        @BindView(R.id.radus)
        TextView mradus;
        @BindView(R.id.asort)
        ImageButton masort;
        @BindView(R.id.cxb_select)
        CheckBox mselect;
        public int position;

        public FenceViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The row and the edit button share this click listener; onClick tells them apart by
            // comparing v with medit.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            medit.setOnClickListener(this);
            mselect.setOnCheckedChangeListener(this);
          }

        @Override
        public void onClick(View v) {
            // The edit button opens the fence editor whether or not edit mode is on; other taps
            // toggle the box in edit mode or report the position otherwise.
            if(v==medit){
                FenceModel fenceModel = mList.get(position);
                Intent intent;
                if("LOCAL".equals("FOREIGN")){
                    intent = new Intent(mContext, ForeignAddFenceActivity.class);
                } else {
                    intent = new Intent(mContext, AddFenceActivity.class);
                }
                // The fence is passed under "DATA" together with fenceStatus 1.
                intent.putExtra("DATA",fenceModel);
                intent.putExtra("fenceStatus", 1);
                ctx.startActivity(intent);
            }else {
                if(getEdit()){
                    if(mselect.isChecked()){
                        mselect.setChecked(false);
                    }else {
                        mselect.setChecked(true);
                    }
                }else {
                    if(onRecyclerViewListener!=null){
                        onRecyclerViewListener.onItemClick(position);
                    }
                }
            }

        }

        @Override
        public boolean onLongClick(View v) {

            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onLongItemClick(position);
            }
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            FenceModel mfenceModel = mList.get(position);
            if(isChecked){
                if(!mCheckData.contains(mfenceModel)){
                    mCheckData.add(mList.get(position));
                }
            }else {
                if(mCheckData.contains(mfenceModel)){
                    mCheckData.remove(mfenceModel);
                }
            }
            if(mOnCheckChangeListener!=null)
            mOnCheckChangeListener.onCheckChange(mCheckData.size(),mList.size());
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
        void onLongItemClick(int position);
    }
}
