/*
 * Builds either a refresh header or a load-more footer, chosen once by the constructor flag, from
 * a layout holding an arrow, a spinning icon, a status text and a result image. Only the chosen
 * layout's views are looked up, so the other group of fields stays null and every method branches
 * on isHead. changeStatus rotates the arrow and starts or stops the spinner as the pull changes
 * state, and the setLoading methods show the result image with its text. No pull-progress listener
 * is supplied, so the view reacts only to status calls.
 */
package com.yl.pulltorefresh.headview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.pulltorefresh.R;
import com.yl.pulltorefresh.headview.ihead.IHeadView;
import com.yl.pulltorefresh.ipull.OnPullProcessListener;

public class DefalutHeadView2 extends RelativeLayout implements IHeadView {

    /**
     * True builds the refresh layout and fills the pullDown and refresh fields; false builds the
     * load-more layout and fills the pullUp and load fields.
     */
    boolean isHead;
    private View loadingView;
    private View pullUpView;
    private TextView loadStateTextView;
    private View loadStateImageView;
    private View refreshingView;
    private View pullDownView;
    private TextView refreshStateTextView;
    private View refreshStateImageView;
    private View defaultRefreshView;
    private View defaultLoadmoreView;

    /**
     * The three rotations are loaded once per instance and reused by changeStatus; reverseDown
     * keeps whatever interpolator its resource defines, while the other two are forced to constant
     * speed.
     */
    public DefalutHeadView2(Context context, boolean type) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载动画
        reverseUpAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.reverse_up_anim);
        reverseDownAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.reverse_down_anim);
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating_anim);

        //匀速
        LinearInterpolator lir = new LinearInterpolator();
        reverseUpAnimation.setInterpolator(lir);
        refreshingAnimation.setInterpolator(lir);
        // Assigned before inflating, since it decides which layout is built and which branch
        // initView takes.
        isHead = type;
        //布局转换为view对象
        if (isHead)
            defaultRefreshView = inflater.inflate(R.layout.refresh_head, this, false);
        else
            defaultLoadmoreView = inflater.inflate(R.layout.load_more, this, false);
        // Runs after inflation because it searches the inflated layout, which is then added as
        // this view's only child.
        initView();
        //添加自定义视图
        addView(isHead ? defaultRefreshView : defaultLoadmoreView);


    }

    /**
     * Looks up the arrow, status text, spinner and result image of the one inflated layout.
     */
    private void initView() {
        //箭头图片
        if (isHead) {
            pullDownView = defaultRefreshView.findViewById(R.id.pull_icon);
            //提示信息的文本
            refreshStateTextView = (TextView) defaultRefreshView.findViewById(R.id.state_tv);
            //举行旋转动画的小图片,默认不可见
            refreshingView = defaultRefreshView.findViewById(R.id.refreshing_icon);
            //圆形图片,显示加载成功,失败等信息
            refreshStateImageView = defaultRefreshView.findViewById(R.id.state_iv);
        } else {
            pullUpView = defaultLoadmoreView.findViewById(R.id.pullup_icon);
            loadStateTextView = (TextView) defaultLoadmoreView.findViewById(R.id.loadstate_tv);
            loadingView = defaultLoadmoreView.findViewById(R.id.loading_icon);
            loadStateImageView = defaultLoadmoreView.findViewById(R.id.loadstate_iv);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stops and hides the spinner only; the text and result image set by the success, fail or
     * no-data calls are left as they are.
     */
    public void setLoadingFinish() {
        if (isHead) {
            //完成刷新停止掉动画
            refreshingView.clearAnimation();
            refreshingView.setVisibility(View.GONE);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadingSussce() {
        if (isHead) {
            refreshStateImageView.setVisibility(View.VISIBLE);
            refreshStateTextView.setText(R.string.refresh_succeed);
            refreshStateImageView.setBackgroundResource(R.drawable.refresh_succeed);
        } else {
            loadStateImageView.setVisibility(View.VISIBLE);
            //需要显示的圆形背景图片
            loadStateTextView.setText(R.string.load_succeed);
            loadStateImageView.setBackgroundResource(R.drawable.load_succeed);
        }
    }

    /**
     * Reuses the success images with the no-data text.
     */
    @Override
    public void setLoadingNoData() {
        if (isHead) {
            refreshStateImageView.setVisibility(View.VISIBLE);
            refreshStateTextView.setText(R.string.load_noData);
            refreshStateImageView.setBackgroundResource(R.drawable.refresh_succeed);
        } else {
            loadStateImageView.setVisibility(View.VISIBLE);
            loadStateTextView.setText(R.string.load_noData);
            loadStateImageView.setBackgroundResource(R.drawable.load_succeed);
        }

    }

    @Override
    public void setLoadingFail() {
        if (isHead) {
            refreshStateImageView.setVisibility(View.VISIBLE);
            refreshStateTextView.setText(R.string.refresh_fail);
            refreshStateImageView.setBackgroundResource(R.drawable.refresh_failed);
        } else {
            loadStateImageView.setVisibility(View.VISIBLE);
            loadStateTextView.setText(R.string.load_fail);
            loadStateImageView.setBackgroundResource(R.drawable.load_failed);
        }
    }

    /**
     * 0 resets either group; 1 and 2 touch only header views and 3 and 4 only footer views; 5
     * makes the inflated layout visible through the overridden setVisibility; other values do
     * nothing.
     */
    @Override
    public void changeStatus(int type) {
        switch (type) {
            case 0:
                if (isHead) {
                    // The down rotation turns the arrow back while the result image is hidden and
                    // the pull text restored.
                    pullDownView.startAnimation(reverseDownAnimation);
                    //取消图片显示，显示向下的箭头
                    refreshStateImageView.setVisibility(View.GONE);
                    refreshStateTextView.setText(R.string.pull_to_refresh);
                    pullDownView.setVisibility(View.VISIBLE);
                } else {
                    pullUpView.startAnimation(reverseDownAnimation);
                    loadStateImageView.setVisibility(View.GONE);
                    loadStateTextView.setText(R.string.pullup_to_load);
                    pullUpView.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                //显示释放刷新提示
                refreshStateTextView.setText(R.string.release_to_refresh);
                //显示箭头向上的动画
                pullDownView.startAnimation(reverseUpAnimation);
                break;
            // The arrow is set INVISIBLE rather than GONE, so it keeps its space in the layout
            // while the spinner rotates.
            case 2:
                //停止箭头动画
                pullDownView.clearAnimation();
                //显示加载图标
                refreshingView.setVisibility(View.VISIBLE);
                //隐藏向下拉箭头
                pullDownView.setVisibility(View.INVISIBLE);
                //显示加载动画
                refreshingView.startAnimation(refreshingAnimation);
                refreshStateTextView.setText(R.string.refreshing);
                break;
            case 3:
                //显示释放加载提示
                loadStateTextView.setText(R.string.release_to_load);
                //显示箭头向上的动画
                pullUpView.startAnimation(reverseUpAnimation);
                break;
            // Footer counterpart of case 2, using the same refreshing rotation on the loading
            // icon.
            case 4:
                //停止箭头动画
                pullUpView.clearAnimation();
                //显示加载图标
                loadingView.setVisibility(View.VISIBLE);
                //隐藏上拉箭头
                pullUpView.setVisibility(View.INVISIBLE);
                //显示加载动画
                loadingView.startAnimation(refreshingAnimation);
                loadStateTextView.setText(R.string.loading);
                break;
            case 5:
                setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing here; this view does not track the refresh distance.
     */
    public void setHeight(float refreshDist) {

    }

    /**
     * Applies to the inflated child, not to this RelativeLayout, so the outer layout stays visible
     * whatever value is passed.
     */
    @Override
    public void setVisibility(int visible) {
        if (isHead)
            defaultRefreshView.setVisibility(visible);
        else defaultLoadmoreView.setVisibility(visible);
    }

    /**
     * 动画
     */
    private RotateAnimation refreshingAnimation;
    private RotateAnimation reverseUpAnimation;
    private RotateAnimation reverseDownAnimation;

    /**
     * Stops any arrow rotation in whichever group this instance uses.
     */
    @Override
    public void setAnimUpDownEnd() {
        if (isHead)
            pullDownView.clearAnimation();
        else pullUpView.clearAnimation();
    }

    /**
     * Null means no pull-progress callbacks reach this view.
     */
    @Override
    public OnPullProcessListener getOnPullProcessListener() {
        return null;
    }

    @Override
    public void setText(String text) {

    }

}
