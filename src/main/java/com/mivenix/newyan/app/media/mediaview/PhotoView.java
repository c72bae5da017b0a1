/*
 * A four-column pull-to-refresh grid of the logged-in account's local photos or videos, optionally
 * limited to one device. setPosition picks the category and loads it through getData. getData
 * queries DataBaseUtil, drops records whose file is gone and copies the rest into mDatas, the list
 * the adapter was built with. It then calls changeData to rebuild the adapter and later close the
 * refresh indicator. Check mode, select-all and deletion go to the adapter. A pull reloads with
 * the device filter last given to setPosition; a delete reloads with the one passed in.
 * ItemDecoration spaces the cells so the gaps between columns are equal.
 */
package com.mivenix.newyan.app.media.mediaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivenix.newyan.app.media.mediaview.adapter.PhotoAdpter;
import com.mivenix.newyan.app.media.mediaview.intef.CheckItemDefalut;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.SwipeRecyclerView;
import com.mivenix.newyan.component.interf.OnCheckChangeListener;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.InstructionModel;
import com.mivenix.newyan.model.MediaModel;
import com.mivenix.newyan.tools.DisplayUtil;
import com.yl.pulltorefresh.PullToRefreshLayout;
import com.yl.pulltorefresh.ipull.OnPullListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoView extends SwipeRecyclerView implements CheckItemDefalut,OnPullListener {
    /**
     * 0 selects images and 1 selects videos; any other value leaves the grid empty.
     */
    private int mPosition = 0;
    /**
     * Handed to the adapter at construction, so it is cleared and refilled in place, never
     * replaced.
     */
    ArrayList<MediaModel> mDatas = new ArrayList<>();
    PhotoAdpter mPhotoAdpter;
    private ItemDecoration itemDecoration;
    private GridLayoutManager mGridLayoutManager;
    private int mAccountId;
    private List<MediaModel> datas;
    /**
     * Stored by setPosition(int, InstructionModel) so onRefresh can reload with the same device
     * filter; setPosition(int) leaves it unchanged.
     */
    private InstructionModel model;
    private Context mContext;

    public PhotoView(Context context, int emptyresid, String emptystr) {
        super(context);
        mContext = context;
        mAccountId = CacheOptFactory.getLoginInfo(context).getId();
        mPhotoAdpter = new PhotoAdpter(getContext(), emptyresid, emptystr, mDatas);
        // Four spans; the adapter's span size lookup decides how many spans each item takes.
        mGridLayoutManager = new GridLayoutManager(getContext(), 4);
        mGridLayoutManager.setSpanSizeLookup(mPhotoAdpter.getPhotoSpanSizeLookup());
        setAdapter(mPhotoAdpter);
        setLayoutManager(mGridLayoutManager);
        mRV.setHasFixedSize(true);
        setOnPullListener(this);
    }

    @Override
    public boolean isDealutLayoutManager() {
        return false;
    }

    /**
     * Returns false when the selected category has no items; the load also refreshes the grid as a
     * side effect.
     */
    public boolean setPosition(int position, InstructionModel model) {
        mPosition = position;
        this.model = model;
        if (model != null) {
            if (getData(model).size() == 0) return false;
        } else {
            if (getData().size() == 0) return false;
        }
        return true;
    }

    public boolean setPosition(int position) {
        mPosition = position;
        if (getData().size() == 0) return false;
        return true;
    }

    /**
     * Same as getData() but filtered by the model's device id, so model must not be null; it
     * returns mDatas itself.
     */
    public List<MediaModel> getData(InstructionModel model) {
        datas = new ArrayList<>();
        switch (mPosition) {
            case 0:
                datas = DataBaseUtil.getLocalImage(mAccountId, model.getDeviceId());
                removeDate(datas);
                break;
            case 1:
                datas = DataBaseUtil.getLocalVideo(mAccountId, model.getDeviceId());
                removeDate(datas);
                break;
        }
        mPhotoAdpter.clear();
        mDatas.clear();
        mDatas.addAll(datas);
        int size = mDatas.size();
        changeData();
        return mDatas;
    }

    public List<MediaModel> getData() {
        datas = new ArrayList<>();
        switch (mPosition) {
            case 0:
                datas = DataBaseUtil.getLocalImage(mAccountId);
                removeDate(datas);
                break;
            case 1:
                datas = DataBaseUtil.getLocalVideo(mAccountId);
                removeDate(datas);
                break;
        }
        mPhotoAdpter.clear();
        mDatas.clear();
        mDatas.addAll(datas);
        int size = mDatas.size();
        changeData();
        return datas;
    }

    /**
     * Records with a null path are kept. A record whose file no longer exists has delete() called
     * on it and is removed through the iterator, which avoids a ConcurrentModificationException.
     */
    private void removeDate(List<MediaModel> datas) {
        Iterator<MediaModel> iterator = datas.iterator();
        while (iterator.hasNext()) {
            MediaModel mediaModel = iterator.next();
            if (mediaModel.getPath() != null) {
                File file = new File(mediaModel.getPath());
                if (!file.exists()) {
                    mediaModel.delete();
                    iterator.remove();
                }
            }
        }
    }

    public void changeData() {
        // The decoration is added only once, because adding it on every reload would stack the
        // offsets.
        if (itemDecoration == null) {
            itemDecoration = new ItemDecoration(5, 4);
            mRV.addItemDecoration(itemDecoration);
        }
        mPhotoAdpter.onRefreshData();
        mPhotoAdpter.iNotifyDataSetChanged();
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the main one; the refresh indicator closes after 3 seconds.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFinish(0);
            }
        }, 3000);
    }

    /**
     * Example of the offsets: a 5dp space that dip2px turns into 10px, with 4 spans, gives mRadixX
     * 10/4 = 2. That yields left/right insets of 10/2, 8/4, 6/6 and 4/8 for span indexes 0 to 3,
     * so each inner gap is 2+8, 4+6 or 6+4 = 10px.
     */
    class ItemDecoration extends RecyclerView.ItemDecoration {

        private int mSpace;
        private int mSpanCount;
        private int mRadixX;
        /**
         * Number of items in the first grid row, which also get a top gap; it is only recomputed
         * when position 0 is laid out.
         */
        private int mCountInFirstLine = 1;

        public ItemDecoration(int space, int spanCount) {
            mSpace = DisplayUtil.dip2px(getContext(), space);
            mSpanCount = spanCount;
            mRadixX = mSpace / spanCount;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = parent.getChildAdapterPosition(view);
            // With no view data the offsets stay zero.
            if (mPhotoAdpter.getmViewData().size() == 0) return;
            // Header items get only a bottom gap.
            if (mPhotoAdpter.getmViewData().get(position).isHead) {
                outRect.set(0, 0, 0, mSpace);
            } else {
                // 通过判断应该消耗像素情况和位置，合理地设置上下左右的偏移量
                int spanSize = 1;
                int spanIndex = 0;
                if (params instanceof GridLayoutManager.LayoutParams) {
                    spanSize = ((GridLayoutManager.LayoutParams) params).getSpanSize();
                    spanIndex = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
                    // For the first item, walks forward through the span size lookup, counting
                    // items until the span index wraps back to 0 (a new row starts) or the items
                    // run out; four single-span items count 4.
                    if (spanIndex == 0 && mSpanCount > 1 && position == 0) {
                        int currentPosition = position;
                        int countInLine = 0;
                        do {
                            countInLine++;
                            if (currentPosition < state.getItemCount() - 1) {
                                GridLayoutManager.SpanSizeLookup sizeLookup = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup();
                                spanIndex = sizeLookup.getSpanIndex(++currentPosition, mSpanCount);
                            } else {
                                spanIndex = 0;
                            }
                        } while (spanIndex != 0);
                        if (position == 0) mCountInFirstLine = countInLine;
                    }
                }

                // Span data outside 1..mSpanCount leaves the offsets untouched.
                if (spanSize < 1 || spanIndex < 0 || spanSize > mSpanCount) return;

                outRect.left = mSpace - mRadixX * spanIndex;
                // The right inset follows the cell's last column, so a cell spanning several
                // columns takes the right inset of the last one it covers.
                outRect.right = mRadixX + mRadixX * (spanIndex + spanSize - 1);
                if (position < mCountInFirstLine)
                    outRect.top = mSpace;
                outRect.bottom = mSpace;
            }

        }
    }

    @Override
    public boolean isHaveLoadMore() {
        return false;
    }


    /**
     * Notifies the adapter only when the mode changes; leaving check mode also clears every
     * selection.
     */
    public void setCheckData(boolean checkData) {

        if (mPhotoAdpter.isCheck() != checkData) {
            mPhotoAdpter.setCheck(checkData);
            mPhotoAdpter.notifyDataSetChanged();
        }

        if (!checkData) {
            mPhotoAdpter.clearAllSelect();
        }

    }

    public void setOnCheckChangeListener(OnCheckChangeListener oncheckchangelistener) {
        mPhotoAdpter.setmOnCheckChangeListener(oncheckchangelistener);
    }

    @Override
    public void setCheckMode(boolean isCheck) {
        if (mPhotoAdpter.isCheck() != isCheck) {
            mPhotoAdpter.setCheck(isCheck);
            mPhotoAdpter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCheckAllData(boolean isCheck) {
        mPhotoAdpter.setCheckDataAll(isCheck);
    }

    @Override
    public void deleteCheck(Object object) {
        InstructionModel model = (InstructionModel) object;
        mPhotoAdpter.deleteSelectData();
        if(model!=null){
            boolean f = getData(model).size()==0;
        }else{
            boolean f = getData().size()==0;
        }
        mPhotoAdpter.iNotifyDataSetChanged();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        if(model!=null){
            boolean f = getData(model).size()==0;
        }else{
            boolean f = getData().size()==0;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshFinish(0);
            }
        },3000);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }
}
