/*
 * Shows TrackModel rows in a RecyclerView and lets the user select rows. The adapter keeps the
 * caller's list as mList and tracks the selection in mCheckDatas and the isCheckDataAll flag.
 * setCheckDataAll, onRefreshData and row clicks update these and report counts through the check
 * listener. Binding fills each row with TrackUtils speed, distance and duration figures.
 * isCheckModel decides whether a tap toggles a row or goes to OnRecyclerViewListener.
 */
package com.mivenix.newyan.app.track.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quatato.newyanmodel.util.JsonFactory;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.track.utils.TrackUtils;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.model.TrackModel;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.TimeFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrackAdapter extends BaseRecyclerViewAdpter {
    OnCheckChangeListener mOnCheckChangeListener;
    boolean isCheckDataAll = false;
    /**
     * isCheckModel turns on selection mode, where a tap toggles the row. In normal mode a tap is
     * passed to onRecyclerViewListener.
     */
    boolean isCheckModel = false;
    /**
     * Holds the rows selected so far. contains and remove test membership with TrackModel.equals,
     * and getmCheckData returns this same live list.
     */
    private List<TrackModel> mCheckDatas = new ArrayList<>();
    private List<TrackModel> mList;
    private Context ctx;
    /**
     * The list is stored by reference, not copied, so the caller's changes show at the next bind.
     * onRefreshData brings the selection back in line with them.
     */
    public TrackAdapter(Context ctx,List<TrackModel> list,int emptyresid,String emptystr){
        super(ctx);
        mEmptyStr =emptystr;
        mEmptyIconResId =emptyresid;
        mList =list;
        this.ctx =ctx;
    }
    private OnRecyclerViewListener onRecyclerViewListener;
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener){
        this.onRecyclerViewListener =onRecyclerViewListener;
    }
    public void setmOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnCheckChangeListener = listener;
    }
    public List<TrackModel> getmCheckData() {
        return mCheckDatas;
    }
    /**
     * Replaces the selection with all rows or with none, reports the count against the total, then
     * redraws. It does not turn isCheckModel on. For example, with 5 rows and checkAll true, the
     * listener receives (5, 5).
     */
    public void setCheckDataAll(boolean checkAll) {
        isCheckDataAll = checkAll;
        mCheckDatas.clear();
        if (isCheckDataAll) {
            mCheckDatas.addAll(mList);
        }
        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onCheckChange(mCheckDatas.size(), mList.size());
        }
        this.notifyDataSetChanged();
    }

    public void setCheck(boolean checked) {
        isCheckModel = checked;
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection after mList changes. With select-all on, it copies the current rows
     * again; otherwise the selection ends up empty. checkChange then reports the counts and
     * recomputes the flag.
     */
    public void onRefreshData() {
        mCheckDatas.clear();
        if (isCheckDataAll) {
            mCheckDatas.addAll(mList);
        }
        checkChange();
    }

    /**
     * isCheckDataAll is derived after the listener call, so the listener sees counts but not the
     * updated flag. An empty mList never counts as all checked.
     */
    public void checkChange() {
        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onCheckChange(mCheckDatas.size(), mList.size());
        }
        isCheckDataAll = !mList.isEmpty() && mCheckDatas.size() == mList.size();
    }
    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params of the item layout's root. That is
        // why full-width, wrap-height params are set by hand just below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_item,null);
        LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//wrap_content
        view.setLayoutParams(lp);
        return new TrackViewHolder(view);
    }
    final DecimalFormat DF = new DecimalFormat("#");
    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrackViewHolder trackholder = (TrackViewHolder)holder;
        // The holder stores its bound index so onClick can find its row in mList.
        trackholder.position = position;
        TrackModel track = mList.get(position);
        String st = TimeFactory.parseToyyyy_MM_dd_HH_mm_ss(track.getStartTime());
        String et = TimeFactory.parseToyyyy_MM_dd_HH_mm_ss(track.getEndTime());
        isThisYear(trackholder, st, et);
        String speedstr = mContext.getString(R.string.speed);

        // When the duration is non-zero, calcSpeed also writes the speed into track through
        // setSpeed.
        double speed = TrackUtils.calcSpeed(track);
        NM.e(this,JsonFactory.toJson(track));
        trackholder.speed.setText(String.format(speedstr,DF.format(speed)));
        String str = mContext.getString(R.string.sumtrack);

        // Distance is rounded up to a whole number, so 10.2 shows as 11.
        trackholder.sumtrack.setText(String.format(str,TrackUtils.changeDoubleToInt(track.getDistance())));

        trackholder.startAddress.setText(track.getStartAddress());
        trackholder.endAddress.setText(track.getEndAddress());
        // calcMin already returns whole minutes rounded up, so rint and the second rounding change
        // nothing. For example, 61 seconds shows as 2.
        int dp = (int) TrackUtils.calcMin(track.getStartTime(), track.getEndTime());
        String timestr = mContext.getString(R.string.sumtime);
        trackholder.timeLengh.setText(String.format(timestr,TrackUtils.changeDoubleToInt(Math.rint(dp))));
        trackholder.timeHead.setText(track.getTimeslot());
        // The else branch restores the header on recycled rows that last showed a non-head track.
        if (!track.isHead()) {
            trackholder.timeHead.setVisibility(View.GONE);
        } else {
            trackholder.timeHead.setVisibility(View.VISIBLE);
        }
        // Row selection follows isCheckDataAll or mCheckDatas, so rows toggled one by one keep
        // their selected state when rebound.
        if (isCheckModel) {
            trackholder.choose.setBackground(ctx.getResources().getDrawable(R.drawable.track_choose_check));
            if (isCheckDataAll || mCheckDatas.contains(track)) {
                trackholder.choose.setSelected(true);
            }else {
                trackholder.choose.setSelected(false);
            }
        } else {
            trackholder.choose.setBackground(ctx.getResources().getDrawable(R.mipmap.asort));
        }
        // flavor-dependent start/end markers
        if("LOCAL".equals("FOREIGN")){
            trackholder.trackStartMark.setImageResource(R.mipmap.start);
            trackholder.trackEndMark.setImageResource(R.mipmap.end);
        }
    }

    /**
     * If the first four characters of st equal the current year, the first five characters are cut
     * off; otherwise the full string shows. st must have at least four characters, or substring
     * throws.
     */
    private void isThisYear(TrackViewHolder trackholder, String st, String et) {
        int i = Calendar.getInstance().get(Calendar.YEAR);
        String year = st.substring(0, 4);
        if (String.valueOf(i).equals(year)) {
            String thisYear = st.substring(5, st.length());
            trackholder.timelot.setText(thisYear);
        } else {
            trackholder.timelot.setText(st);
        }
    }

    @Override
    public int getEmptyHeight() {
        // The empty-state view fills mHeight minus the tab, toolbar and item heights, looked up by
        // resource id.
        return mHeight-getPSByDId(R.dimen.tab_height)-getPSByDId(R.dimen.toolbarheight)-getPSByDId(R.dimen.item_wifi_height);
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
     * The class is not static, so a click can read and change the adapter's selection state
     * directly.
     */
    class  TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.timeslot)
        TextView timelot;
        @BindView(R.id.speed)
        TextView speed;
        @BindView(R.id.timelength)
        TextView timeLengh;

        @BindView(R.id.ll_speed)
        LinearLayout mll_speed;

        @BindView(R.id.sumtrack)
        TextView  sumtrack;
        @BindView(R.id.start)
        TextView startAddress;
        @BindView(R.id.end)
        TextView endAddress;
        @BindView(R.id.time_head)
        TextView  timeHead;
        @BindView(R.id.ibtn_choose)
        ImageButton choose;
        @BindView(R.id.iv_start)
        ImageView trackStartMark;
        @BindView(R.id.iv_end)
        ImageView trackEndMark;
        public int position;
        public TrackViewHolder(View view){
            super(view);
            // Fills the @BindView fields through the generated ViewBinder. It must run before
            // mll_speed is used below.
            ButterKnife.bind(this, view);
            if("LOCAL".equals("NEUTRAL")){
                mll_speed.setVisibility(View.GONE);
            }
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            if (isCheckModel) {
                // The button's new selected state drives the toggle. Selecting adds the row once,
                // and deselecting removes it. checkChange then clears isCheckDataAll if any row is
                // left unselected.
                choose.setSelected(!choose.isSelected());
                if(choose.isSelected()){
                    if (!mCheckDatas.contains(mList.get(position))) {
                        mCheckDatas.add(mList.get(position));
                    }
                }else {
                    if (mCheckDatas.contains(mList.get(position))) {
                        mCheckDatas.remove(mList.get(position));
                    }
                }
                checkChange();
            } else {
                if(onRecyclerViewListener != null) {
                    onRecyclerViewListener.onItemClick(position);
                }
            }
        }
    }
    /**
     * Receives the stored position of a row tapped outside selection mode.
     */
    public interface OnRecyclerViewListener{
        void onItemClick(int position);
    }
}
