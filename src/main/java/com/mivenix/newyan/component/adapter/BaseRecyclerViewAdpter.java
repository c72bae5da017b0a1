/*
 * Base RecyclerView adapter that shows a single placeholder row when the subclass reports no data,
 * and otherwise hands row creation and binding to the subclass's custom methods. getItemCount and
 * getItemViewType both consult isEmpty, so the empty state yields exactly one row of type 5001,
 * which onCreateViewHolder and onBindViewHolder route to the inner placeholder holder. While
 * building that row it swaps the parent's background for the activity background color, and it
 * restores the saved background when a normal row is created.
 */
package com.mivenix.newyan.component.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.tools.NM;

public abstract  class BaseRecyclerViewAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected  LayoutInflater mLayoutInflater;
     protected final int mHeight;
     protected final int mWidth;
    private int mEmptyResId;
    protected int mEmptyTxtResId;
    protected String mEmptyStr;
     protected int mEmptyIconResId;

    protected final Context mContext;

    public BaseRecyclerViewAdpter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        // The context must be an Activity; any other Context fails this cast.
        WindowManager wm = ((Activity)mContext).getWindowManager();
        // Display height less 72 pixels, e.g. a 1920-pixel-high display gives 1848.
        mHeight = wm.getDefaultDisplay().getHeight() - 72;
        mWidth = wm.getDefaultDisplay().getWidth();
    }
    public abstract boolean isEmpty();
    public abstract int getDataCount();
    @Override
    public int getItemViewType(int position) {
        // Custom view types must avoid 5001, or onCreateViewHolder would build the placeholder row
        // for them.
        return isEmpty()?5001:getCustomItemViewType(position);
    }

    public abstract int getCustomItemViewType(int position);
    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder has a position to occupy.
        return isEmpty()?1:getDataCount();
    }

    public abstract int getEmptyHeight();
    public int getEmptyLayoutId(){return mEmptyResId;}
    public String getEmptyString(){
        return mEmptyStr;
    }
    public int getEmptyTxtResId() {
        return mEmptyTxtResId;
    }

    public int getEmptyIconResID() {
        return mEmptyIconResId;
    }

    /**
     * Parent background captured before the first placeholder is shown, so later real rows can put
     * it back.
     */
    Drawable mParentBackground;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmptyViewHolder emptyViewHolder;
      switch (viewType ){
          case 5001:
              mEmptyResId = getEmptyLayoutId();
              // Zero means no layout was set, so the bundled empty layout is used.
              if(mEmptyResId == 0){
                  mEmptyResId = R.layout.empty;
              }
              // Inflated without a parent, so width and height are set explicitly below.
              View view = mLayoutInflater.inflate(mEmptyResId, null);
              int mEmptyHeight = getEmptyHeight();
              NM.e(this,"getEmptyHeight():"+mEmptyHeight);
              ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mEmptyHeight);
              view.setLayoutParams(mLayoutParams);
              if(mParentBackground==null) {
                  mParentBackground = parent.getBackground();
              }
              parent.setBackgroundColor(mContext.getResources().getColor(R.color.ColorActivityBackground));
              emptyViewHolder = new EmptyViewHolder(view);
              return emptyViewHolder;
          default:
            if(mParentBackground!=null){
                parent.setBackground(mParentBackground);
            }
              return onCustomCreateViewHolder(parent,viewType);
      }
    }

    class EmptyViewHolder extends  RecyclerView.ViewHolder {
        TextView iv_em_txt;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            // The empty layout must contain this TextView, or binding fails on the null reference.
            iv_em_txt = (TextView)itemView.findViewById(R.id.iv_em_txt);
        }
    }
    public abstract RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof EmptyViewHolder){
          int resid = getEmptyTxtResId();
          // Drawn above the text; a value of 0 leaves no icon.
          int iconresid = getEmptyIconResID();
          String emptytext = getEmptyString();
          // Text choice: neither set gives the default no-data string, only a resource id gives
          // that resource, and a non-null string wins over any id.
          if(resid ==0 && emptytext ==null){
              resid = R.string.empty_nodata;
              ((EmptyViewHolder)holder).iv_em_txt.setText(resid);
          }else if(resid !=0 && emptytext==null){
              ((EmptyViewHolder)holder).iv_em_txt.setText(resid);
          }else{
              ((EmptyViewHolder)holder).iv_em_txt.setText(emptytext);
          }
          ((EmptyViewHolder)holder).iv_em_txt.setCompoundDrawablesRelativeWithIntrinsicBounds(0,iconresid,0,0);
      }else{
          onCustomBindViewHolder(holder,position);
      }
    }
    public abstract  void onCustomBindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Converts a dimension resource to a whole pixel size.
     */
    public int getPSByDId(int resid) {
        return mContext.getResources().getDimensionPixelSize(resid);
    }
}
